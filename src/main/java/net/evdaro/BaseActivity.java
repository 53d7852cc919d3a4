/*
 * Every screen's onCreate runs the shared setup in order: settings first, because the music choice
 * and the score server URL used below come from them, then strings, bitmaps, sounds, scores and
 * products. onResume points DialogHelper back at whichever screen comes to the front.
 */
package net.evdaro;

import android.app.Activity;
import android.os.Bundle;

import net.rendalix.gameengine.ScoreManager;

/**
 * Base of every screen. The first screen created sets up the shared state; each part loads once
 * until ActMain releases it.
 */
public class BaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.loadSettings(this);
		AppStrings.loadStrings(this);
		ShowroomBitmaps.loadBitmaps(this);
		SoundManager.initSounds(this);
		if (AppManager.musicEnabled) SoundManager.playMusic(0);
		ScoreManager.getInstance(this, AppManager.scoreServerUrl, 7);
		ProductCatalog.init(this);
		DialogHelper.currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		DialogHelper.currentActivity = this;
	}
}
