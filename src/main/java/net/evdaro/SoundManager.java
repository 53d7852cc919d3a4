/*
 * Sets up and tears down the app's audio in static fields: one music player, six effects in a
 * SoundPool, a vibrator and two speech engines. initSounds does its work once, until releaseSounds
 * frees everything and clears the loaded flag. playSoundIfEnabled plays an effect only when sound
 * is on in AppManager.
 */
package net.evdaro;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import net.ej3.media.AudioHelper;

public class SoundManager  extends AudioHelper {

	public static void initSounds(Context context) {

		if(!SoundManager.soundsLoaded) {
			// "vibrator" is the value of Context.VIBRATOR_SERVICE.
			vibrator = (Vibrator)context.getSystemService("vibrator");
			mediaPlayers = new MediaPlayer[1];
			mediaPlayers[0] = MediaPlayer.create(context, R.raw.music_main);
			soundIds = new int[6];
			// The pool can play as many streams at once as there are effects.
			SoundManager.soundPool = new SoundPool(soundIds.length, AudioManager.STREAM_MUSIC, 0);
			soundIds[0] = SoundManager.soundPool.load(context, R.raw.fx_correct_normal, 1);
			soundIds[1] = SoundManager.soundPool.load(context, R.raw.fx_correct_highlight, 1);
			soundIds[2] = SoundManager.soundPool.load(context, R.raw.fx_wrong, 1);
			soundIds[3] = SoundManager.soundPool.load(context, R.raw.fx_alarm, 1);
			soundIds[4] = SoundManager.soundPool.load(context, R.raw.fx_gameover, 1);
			soundIds[5] = SoundManager.soundPool.load(context, R.raw.fx_timeout, 1);
			// Slot 0 is English and slot 1 is Spanish. ttsReady is created before the engines
			// because their init listeners write into it, and a flag turns true only when that
			// engine's onInit succeeds.
			ttsEngines = new TextToSpeech[2];
			ttsReady = new boolean[2];
			ttsEngines[0] = new TextToSpeech(context, new EnglishTtsInitListener());
			ttsEngines[1] = new TextToSpeech(context, new SpanishTtsInitListener());
			SoundManager.setSpeechRateAndPitch(0, 1.1F, 0.0F);
			SoundManager.setSpeechRateAndPitch(1, 1.1F, 0.0F);
			SoundManager.soundsLoaded = true;
		}
	}

	public SoundManager() {

		super();
	}

	public static void releaseSounds() {

		if(SoundManager.soundsLoaded) {
			// Music is paused before its players are released.
			SoundManager.pauseMusic();
			int index;
			for(index = 0; index < mediaPlayers.length; ++index) {
				if(mediaPlayers[index] == null) {
					continue;
				}

				mediaPlayers[index].release();
				mediaPlayers[index] = null;
			}

			if(SoundManager.soundPool != null) {
				// autoPause stops any playing streams before release frees the pool.
				SoundManager.soundPool.autoPause();
				SoundManager.soundPool.release();
				SoundManager.soundPool = null;
			}

			for(index = 0; index < ttsEngines.length; ++index) {
				if(ttsEngines[index] == null) {
					continue;
				}

				ttsEngines[index].shutdown();
				ttsEngines[index] = null;
			}

			// Clearing the flag lets the next initSounds call rebuild everything.
			SoundManager.soundsLoaded = false;
		}
	}

	public static void playSoundIfEnabled(int sound, int repeat) {

		if(AppManager.soundEnabled) {

			AudioHelper.playSound(sound, repeat);
		}
	}
}
