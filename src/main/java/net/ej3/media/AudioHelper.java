package net.ej3.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

/**
 * static holders for looping music tracks, sound effects and text-to-speech engines.
 */
public abstract class AudioHelper {
	protected static boolean soundsLoaded = false;
	public static Vibrator vibrator = null;
	
	/**
	 * looping music tracks; only one plays at a time.
	 */
	protected static MediaPlayer[] mediaPlayers = null;
	/**
	 * -1 means no track is current. Otherwise this is an index into mediaPlayers.
	 */
	protected static int currentTrack = -1;
	protected static float volume = 1;
	
	protected static int[] soundIds = null;
	protected static SoundPool soundPool = null;
	protected static float soundVolume = 1;
	protected static float soundRate = 1F;
	
	public static TextToSpeech[] ttsEngines = null;
	public static boolean[] ttsReady = null;
	
	public static int playMusic (int index) {
		// asking for the current track is a no-op, so a playing track is not restarted.
		if (index == currentTrack) return currentTrack;
		if (currentTrack != -1 && mediaPlayers[currentTrack].isPlaying()) {
			mediaPlayers[currentTrack].pause();
		}
		mediaPlayers[index].setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayers[index].setVolume(volume, volume);
		mediaPlayers[index].setLooping(true);
		mediaPlayers[index].start();
		// if start does not leave the player playing, currentTrack keeps its previous value, which
		// may be the track just paused.
		if (mediaPlayers[index].isPlaying()) {
			currentTrack = index;
		}
		return currentTrack;
	}
	
	public static void pauseMusic() {
		if (currentTrack != -1) {
			mediaPlayers[currentTrack].pause();
			// the track is dropped only after the pause has actually stopped it.
			if (!mediaPlayers[currentTrack].isPlaying()) {
				currentTrack = -1;
			}
		}
	}
	
	/**
	 * @param index TTS engine index
	 * @param speechRate applied only when positive
	 * @param speechPitch applied only when positive
	 */
	public static void setSpeechRateAndPitch (int index, float speechRate, float speechPitch) {
		// zero or negative leaves the engine's current setting.
		if (speechRate > 0) ttsEngines[index].setSpeechRate(speechRate);
		if (speechPitch > 0) ttsEngines[index].setPitch(speechPitch);
	}
	
	/**
	 * @param index index into soundIds of the sound to play
	 * @param loopCount loop count passed to SoundPool
	 */
	public static void playSound (int index, int loopCount) {
		if (soundPool != null) {
			// priority is 0. With no soundPool the call does nothing.
			soundPool.play(soundIds[index], soundVolume, soundVolume, 0, loopCount, soundRate);
		}
	}
	
	/** 
	 * @param index TTS engine index; ignored unless that engine is ready
	 */
	public static void speak (int index, String text) {
		// QUEUE_FLUSH drops any speech still queued on that engine.
		if (ttsReady[index]) ttsEngines[index].speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}
	
}
