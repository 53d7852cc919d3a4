package net.rendalix.gameengine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdView;

import net.ej3.billing.stub.PlayStore;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.ShowroomBitmaps;
import net.evdaro.SoundManager;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test support: a fresh process state for each test, and waiting for the app's background tasks.
 */
public class Fixtures {

	/**
	 * What a new process starts with: no score manager, no game record, an unpaid store, ads that
	 * load.
	 */
	public static void newProcess() {
		ScoreManager.instance = null;
		ShowroomBitmaps.recycleBitmaps();
		AppStrings.releaseTypefaces();
		SoundManager.releaseSounds();
		AppManager.appContext = null;
		AppManager.gameEngine = null;
		PlayStore.reset();
		AdView.failLoad = false;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * Runs the main looper until the condition holds or five seconds pass; returns the condition.
	 */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}
}
