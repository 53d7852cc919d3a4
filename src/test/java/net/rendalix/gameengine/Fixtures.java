/*
 * Puts back the static state the app keeps across activities, as tests share one JVM, and drives
 * the main looper by hand, since under Robolectric nothing posted to it runs until a test idles
 * it.
 */
package net.rendalix.gameengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
		// Statics set by an earlier test in this JVM would otherwise carry into the next one.
		ScoreManager.instance = null;
		ShowroomBitmaps.recycleBitmaps();
		AppStrings.releaseTypefaces();
		SoundManager.releaseSounds();
		AppManager.appContext = null;
		AppManager.lastRecord = null;
		PlayStore.reset();
		AdView.failLoad = false;
		// Any media source gets empty default info, so ShadowMediaPlayer accepts every sound the
		// app loads instead of throwing on an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * Draws the activity's window and writes it to target/screens/<name>.png.
	 */
	public static void screenshot(Activity activity, String name) throws IOException {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException(name);
		}
	}

	/**
	 * Runs the main looper until the condition holds or five seconds pass; returns the condition.
	 */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 100 rounds with a 50 ms sleep make the five seconds; the condition is tested after each
		// idle, so a result posted to the main looper counts on that round.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}
}
