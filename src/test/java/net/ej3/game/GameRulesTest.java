/*
 * Drives GameScene, GameClock, HitCounter and IntegrityChecker directly from a fresh process
 * state. The tests check scores under the fps penalty in each mode, when a round ends, how the
 * clock counts time, and that a changed product list fails verifyChecksum while the main screen
 * still shows no tamper dialog.
 */
package net.ej3.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;

import net.ej3.media.GameConfig;
import net.evdaro.ActMain;
import net.evdaro.AppManager;
import net.evdaro.IntegrityChecker;
import net.evdaro.R;
import net.rendalix.gameengine.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules a round rests on: the frame-rate penalty, the end rules, the tamper check.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Test
	public void slowFramesShrinkOnlyStressAndEraserScores() {
		Fixtures.newProcess();
		// A 20,000 ms clock plus a 1,000 ms bonus gives 21,000 before any penalty.
		GameClock.setTime(20000L);
		GameScene.bonusTime = 1000L;

		// Stress: bonus plus clock, times the penalty (an average of 9 fps against 0.6 * 30 halves it).
		AppManager.modeIndex = 2;
		IntegrityChecker.startChecks();
		// Readings of 30 and 31 fps are at or above the threshold, so no penalty applies.
		IntegrityChecker.verifyFps(30.0F);
		IntegrityChecker.verifyFps(31.0F);
		assertEquals(21000, GameScene.computeScore());
		// Mode 2 shows milliseconds as seconds with three decimals in the default locale, which is
		// why the expected text comes from String.format.
		assertEquals(String.format("%.3f s.", 21.0f), GameScene.formatValue(21000, 2));
		IntegrityChecker.startChecks();
		IntegrityChecker.verifyFps(9.0F);
		assertEquals(10500, GameScene.computeScore());

		// Eraser: 80600 ms in all maps to 50 %, halved at 9 fps.
		AppManager.modeIndex = 3;
		GameScene.bonusTime = 60600L;
		// 60,600 ms bonus plus the 20,000 ms clock is 80,600 ms; the 9 fps reading still in force
		// halves 50,000 to 25,000.
		assertEquals(25000, GameScene.computeScore());

		// 30 taps: the time, whatever the frame rate.
		AppManager.modeIndex = 0;
		// The 60,600 ms bonus set above is not counted in this mode.
		assertEquals(20000, GameScene.computeScore());
	}

	@Test
	public void roundsEndOnTheirClockOrCounter() {
		Fixtures.newProcess();
		AppManager.modeIndex = 2;
		// In mode 2 the round ends only when the countdown reaches 0; with 1 ms left it is still
		// running.
		HitCounter.setLimit(10);
		GameClock.setTime(1L);
		assertFalse(GameScene.isRoundOver());
		GameClock.setTime(0L);
		assertTrue(GameScene.isRoundOver());

		AppManager.modeIndex = 0;
		GameClock.restart();
		// Mode 0 ends once 100,000 ms have elapsed, with 99,999 still running; a limit of 0 ends
		// the round at once, even with nothing elapsed.
		GameClock.elapsed = 99999L;
		assertFalse(GameScene.isRoundOver());
		GameClock.elapsed = 100000L;
		assertTrue(GameScene.isRoundOver());
		HitCounter.setLimit(0);
		GameClock.elapsed = 0L;
		assertTrue(GameScene.isRoundOver());
	}

	@Test
	public void clockCountsOnlyWhileItRuns() {
		Fixtures.newProcess();
		GameClock.restart();
		GameClock.start();
		// Robolectric's SystemClock.sleep advances the paused clock, so exactly 1000 ms pass
		// between start and stop.
		SystemClock.sleep(1000);
		GameClock.stop();
		assertEquals(1000L, GameClock.elapsed());
		// A countdown set and stopped before it ran keeps its time.
		GameClock.setTime(5000L);
		SystemClock.sleep(2000);
		GameClock.stop();
		assertEquals(5000L, GameClock.elapsed());
	}

	@Test
	public void changedProductsFailTheChecksumButAloneOpenNoTamperDialog() {
		Fixtures.newProcess();
		assertTrue(IntegrityChecker.verifyChecksum());
		int product = GameConfig.collectionProducts[1];
		// Restored in finally because collectionProducts is static and later tests share it.
		GameConfig.collectionProducts[1] = -1;
		try {
			assertFalse(IntegrityChecker.verifyChecksum());
			assertTrue(GameConfig.adsConfigValid);
			Robolectric.buildActivity(ActMain.class).setup();
			String hacked = RuntimeEnvironment.getApplication().getString(R.string.dialog_hacked);
			// Every shown dialog is compared by its message; none may carry the tamper text.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				assertNotEquals(hacked, shadowOf((AlertDialog)dialog).getMessage().toString());
			}
		} finally {
			GameConfig.collectionProducts[1] = product;
		}
	}
}
