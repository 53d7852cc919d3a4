/*
 * Enables the Spanish (Spain) engine, slot 1, once it has initialized.
 */
package net.evdaro;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class SpanishTtsInitListener implements TextToSpeech.OnInitListener {

	public void onInit(int status) {

		SoundManager.ttsReady[1] = false;
		// A result of LANG_AVAILABLE or higher also accepts country matches; negative results
		// leave the flag false.
		if((status == TextToSpeech.SUCCESS) && (SoundManager.ttsEngines[1].isLanguageAvailable(new Locale("es", "ES")) >= TextToSpeech.LANG_AVAILABLE)) {
			SoundManager.ttsEngines[1].setLanguage(new Locale("es", "ES"));
			SoundManager.ttsReady[1] = true;
		}
	}
}
