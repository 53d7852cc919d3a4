/*
 * Enables the US English engine, slot 0, once it has initialized.
 */
package net.evdaro;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class EnglishTtsInitListener implements TextToSpeech.OnInitListener {

	public void onInit(int status) {

		SoundManager.ttsReady[0] = false;
		// A result of LANG_AVAILABLE or higher also accepts country matches; negative results
		// leave the flag false.
		if((status == TextToSpeech.SUCCESS) && (SoundManager.ttsEngines[0].isLanguageAvailable(Locale.US) >= TextToSpeech.LANG_AVAILABLE)) {
			SoundManager.ttsEngines[0].setLanguage(Locale.US);
			SoundManager.ttsReady[0] = true;
		}
	}
}
