/*
 * On tap, speaks the glyph name at index in the current language through SoundManager.
 */
package net.evdaro;

import android.view.View;

import net.ej3.game.SymbolCache;

class ShowroomModeClickListener implements View.OnClickListener {

	ShowroomModeClickListener(ActShowroom showroom, int index) {
		this.showroom = showroom;
		this.index = index;
	}

	public void onClick(View view) {
		SoundManager.speak(AppManager.languageIndex, SymbolCache.glyphNames[AppManager.languageIndex][index]);
	}

	private final int index;

	final ActShowroom showroom;
}
