/*
 * Steps the game scene by hand instead of through its game thread: activities are built with
 * Robolectric, and each frame calls the scene's input, logic, effects and draw steps in turn, then
 * moves the looper clock on by a set number of milliseconds. Taps go through
 * GameSurface.onTouchEvent at the screen point of a tile read from the scene by reflection.
 * GameScene keeps its state in statics, which the helpers read between frames, and the round test
 * plays the four modes in order in one process.
 */
package net.rendalix.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.ej3.game.GameClock;
import net.ej3.game.GameScene;
import net.ej3.game.HitCounter;
import net.ej3.game.ResultPanel;
import net.ej3.game.SymbolCache;
import net.ej3.game.Tile;
import net.ej3.media.CanvasDrawer;
import net.evdaro.ActGame;
import net.evdaro.ActHighScores;
import net.evdaro.ActMain;
import net.evdaro.ActNewRecord;
import net.evdaro.ActShowroom;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.R;
import net.evdaro.Scorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays a round of each mode from the showroom through the real scene, frame by frame as the game
 * loop does, tapping tiles through the game surface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRoundTest {

	private static final int[] modeButtons = { R.id.btnShowroom30taps, R.id.btnShowroom60seconds, R.id.btnShowroomStress, R.id.btnShowroomEraser };

	private ActGame game;
	private GameSurface surface;
	private GameScene scene;
	private Bitmap screen;
	private Canvas canvas;
	/**
	 * Reset to 0 by countdown; assertWrongTap's tap is counted in wrong, so a later play's
	 * wrongTaps limit includes it.
	 */
	private int right, wrong;

	@Test
	public void eachModePlaysToItsEndAndRanksTheScore() throws Exception {
		Fixtures.newProcess();
		Robolectric.buildActivity(ActMain.class).setup();
		AppManager.collectionIndex = 0;
		SymbolCache.loadSet(0);

		// 30 taps: wrong taps cost nothing, the 30th right tap ends it, the score is the time.
		start(0);
		// HitCounter counts down from 30 in this mode, so 30 after the tap shows the wrong tap
		// took nothing.
		assertWrongTap(() -> assertEquals(30, HitCounter.count));
		snapshot("game");
		// With one wrong tap already counted, play adds one more; 3000 frames of 33 ms allow 99
		// seconds.
		play(2, true, 3000, 33);
		assertEquals(30, right);
		assertEquals(0, HitCounter.count);
		// The score is the elapsed milliseconds, so the range means 30 right taps took 10 to 60
		// seconds.
		assertEquals((int)GameClock.elapsed(), AppManager.lastRecord.score);
		assertTrue(AppManager.lastRecord.score > 10000 && AppManager.lastRecord.score < 60000);
		assertEquals(System.currentTimeMillis() / 1000d, AppManager.lastRecord.timestamp, 2);
		save(toNewRecord());

		// 60 seconds: a wrong tap takes a point back, the clock ends it, the score is taps per second.
		start(1);
		// 1000 frames of 100 ms allow 100 seconds, past the 60 the clock gives; it ends at or
		// below 0.
		play(4, true, 1000, 100);
		int count = right - wrong;
		assertEquals(count, HitCounter.count);
		assertTrue(GameClock.elapsed() <= 0);
		// For example 90 right and 4 wrong leave 86, so 86 * 1000 / 60 ≈ 1433 is expected, within
		// 5% of the stored score.
		assertEquals(count * 1000 / 60f, AppManager.lastRecord.score, 0.05f * AppManager.lastRecord.score);
		toNewRecord();
		assertEquals(0, AppManager.lastRecord.position);

		// Stress (unlocked by the 30 taps time): a wrong tap costs a second, 50 right taps end
		// it, the score is the bonus plus the clock left, at full frame rate.
		start(2);
		GameThread.measuredFps = 30;
		assertWrongTap(() -> {});
		play(3, true, 3000, 33);
		assertEquals(50, right);
		assertEquals((int)(GameScene.bonusTime + GameClock.elapsed()), AppManager.lastRecord.score);
		assertTrue(AppManager.lastRecord.isHighScore);
		// Back twice leaves the results before they settle.
		game.onBackPressed();
		game.onBackPressed();
		assertTrue(game.isFinishing());

		// Eraser (unlocked by the 60 seconds rate): 100 wrong taps end it unranked; retry, then
		// clearing the board ranks it.
		start(3);
		GameThread.measuredFps = 30;
		// Wrong taps only, one each frame until 100 are made; then play stops tapping and waits
		// for state 4.
		play(100, false, 3000, 33);
		assertEquals(100, HitCounter.count);
		// Unranked, so toNewRecord is not used; these results keep a retry button, which tap
		// asserts is set.
		assertFalse(AppManager.lastRecord.submit);
		settleResults();
		tap(GameScene.retryButton);
		frame(33);
		assertEquals(1, GameScene.state);
		countdown();
		play(12, true, 3000, 33);
		assertTrue(AppManager.lastRecord.submit);
		// In this mode each right tap adds 500 ms and each wrong tap 1000 ms to bonusTime.
		assertEquals(500L * right + 1000L * wrong, GameScene.bonusTime);
		// A straight line from 100000 when bonusTime plus the clock is 11200 down to 0 at 150000,
		// capped at 100000: a total of 80600 gives 100000 - 69400 * 100000 / 138800 = 50000.
		assertEquals(Math.min(100000, Math.round(100000f - (GameScene.bonusTime + GameClock.elapsed() - 11200) * 100000f / 138800f)), AppManager.lastRecord.score);
		toNewRecord();
		snapshot("results");
	}

	@Test
	public void hudHelpersDrawWhereTheyAreTold() {
		Fixtures.newProcess();
		Robolectric.buildActivity(ActMain.class).setup();
		Bitmap target = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Bitmap dot = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		dot.eraseColor(Color.RED);
		// Twice the size about the point given; and drawn whole with no clip op.
		CanvasDrawer.drawBitmapRotated(canvas, dot, 50, 50, 0, 2f, 255);
		// The 10 px dot doubled about (50,50) spans 40 to 60 on both axes, so (41,59) is inside
		// near a corner.
		assertEquals(Color.RED, target.getPixel(41, 59));
		CanvasDrawer.drawBitmapWithPaint(canvas, null, dot, 0, 0, null);
		assertEquals(Color.RED, target.getPixel(9, 9));

		// Style 4 centres the ascent-to-descent span on y; the clip reaches 2 px beyond both.
		Paint paint = new Paint();
		paint.setTypeface(AppStrings.typefaces[4]);
		paint.setTextSize(40);
		Rect clip = AppStrings.drawAlignedText(canvas, paint, "ace", 50, 50, 4, Region.Op.INTERSECT, 0f);
		// ascent is negative: with ascent -37 and descent 10 the baseline is 63.5, the top 63.5 -
		// 37 - 2 = 24.5 and the bottom 75.5, centred on 50; each check allows 1 px.
		float baseline = 50 - 0.5f * (paint.ascent() + paint.descent());
		assertEquals(baseline + paint.ascent() - 2, clip.top, 1);
		assertEquals(baseline + paint.descent() + 2, clip.bottom, 1);
	}

	/** Opens the mode from the showroom, builds the scene as GameSurface does and counts down. */
	private void start(int mode) {
		ActShowroom showroom = Robolectric.buildActivity(ActShowroom.class).setup().get();
		showroom.findViewById(modeButtons[mode]).performClick();
		Intent next = shadowOf(showroom).getNextStartedActivity();
		assertEquals(ActGame.class.getName(), next.getComponent().getClassName());
		game = Robolectric.buildActivity(ActGame.class, next).setup().get();
		// The surface is found as the first child of the ad view's parent, so the layout must keep
		// it at index 0.
		surface = (GameSurface)((ViewGroup)game.findViewById(R.id.adsGame).getParent()).getChildAt(0);
		// The scene is sized from the already laid-out surface before initGame, and the test steps
		// it itself.
		scene = new GameScene(surface, false);
		scene.setSurfaceSize(PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
		scene.initGame();
		screen = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(screen);
		frame(33);
		// State 0 is the menu; the menu button leads to 1, the countdown, which ends in 2, play; a
		// finished round is 4.
		assertEquals(0, GameScene.state);
		if (mode == 0) {
			// The menu's music toggle and high-scores button.
			boolean music = AppManager.musicEnabled;
			tap(GameScene.musicButton);
			tap(GameScene.highScoresButton);
			frame(33);
			assertEquals(!music, AppManager.musicEnabled);
			assertEquals(ActHighScores.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		}
		tap(GameScene.menuButton);
		frame(33);
		assertEquals(1, GameScene.state);
		countdown();
	}

	private void countdown() {
		for (int i = 0; i < 200 && GameScene.state == 1; i++) frame(33);
		assertEquals(2, GameScene.state);
		right = 0;
		wrong = 0;
	}

	/** One wrong tap with the clock stopped: check the mode's penalty. */
	private void assertWrongTap(Runnable check) {
		long clock = GameClock.elapsed();
		tapTile(tile(false));
		// frame(0) lets no looper time pass, so in mode 2 the clock differs only by the one-second
		// penalty.
		frame(0);
		if (AppManager.modeIndex == 2) assertEquals(clock - 1000, GameClock.elapsed());
		check.run();
		wrong++;
	}

	/** Taps wrongTaps wrong tiles between right ones (or alone) until the round is over. */
	private void play(int wrongTaps, boolean rightTaps, int maxFrames, long ms) {
		for (int i = 0; i < maxFrames && GameScene.state == 2; i++) {
			// With right taps, a wrong one comes only on odd frames once right leads wrong, so
			// wrongs fall between rights; without them every frame taps a wrong tile until
			// wrongTaps is reached.
			boolean tapWrong = wrong < wrongTaps && (!rightTaps || (right > wrong && (i & 1) == 1));
			Tile tile = tile(!tapWrong);
			// Nothing is tapped after the round ends, when no tile of the wanted kind is tappable,
			// or when only wrong taps are wanted and the limit is reached.
			if (!GameScene.isRoundOver() && tile != null && (tapWrong || rightTaps)) {
				tapTile(tile);
				if (tapWrong) wrong++; else right++;
			}
			frame(ms);
		}
		assertEquals(4, GameScene.state);
	}

	private void settleResults() {
		for (int i = 0; i < 200 && ResultPanel.state != 1; i++) frame(33);
		assertEquals(1, ResultPanel.state);
	}

	/** Continue from the results: a ranked score opens the new-record screen showing it. */
	private ActNewRecord toNewRecord() {
		assertTrue(AppManager.lastRecord.isHighScore);
		settleResults();
		// A ranked result has no retry button; continuing is the menu button, acted on in the next
		// frame.
		assertNull(GameScene.retryButton);
		tap(GameScene.menuButton);
		frame(33);
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(ActNewRecord.class.getName(), next.getComponent().getClassName());
		ActNewRecord record = Robolectric.buildActivity(ActNewRecord.class, next).setup().get();
		assertEquals(AppStrings.positionNames[AppManager.lastRecord.position], ((TextView)record.findViewById(R.id.txtNewRecordPosition)).getText().toString());
		assertEquals(GameScene.formatValue(AppManager.lastRecord.score, AppManager.modeIndex), ((TextView)record.findViewById(R.id.txtNewRecordScore)).getText().toString());
		return record;
	}

	/** An empty name is saved as the anonymous name, and the record is stored. */
	private void save(ActNewRecord record) {
		((EditText)record.findViewById(R.id.edtNewRecordName)).setText("  ");
		record.findViewById(R.id.btnNewRecordSave).performClick();
		assertEquals(ActShowroom.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
		ScoreRecord[] stored = Scorer.queryScores(0, 0, 3, false);
		assertEquals(1, stored.length);
		assertEquals(AppStrings.anonymousName, stored[0].name);
		assertEquals(AppManager.lastRecord.score, stored[0].score);
		assertTrue(stored[0].verifyHash());
	}

	private void frame(long ms) {
		// Same order as one game-loop frame. Idling the main looper afterwards runs posted tasks
		// and moves Robolectric's clock by ms, so the next frame stamps a time ms later; 0 moves
		// nothing.
		GameThread.frameStartTime = SystemClock.uptimeMillis();
		scene.processInput();
		scene.updateLogic();
		scene.updateEffects();
		scene.onDraw(canvas);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void tap(Rect button) {
		assertNotNull(button);
		tap(button.centerX(), button.centerY());
	}

	/** As the framework does, each event is recycled once dispatched, and the next one reuses it. */
	private void tap(int x, int y) {
		// Only the down carries the point and must be consumed; the up, sent at 0,0, must return
		// false.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		assertTrue(surface.onTouchEvent(down));
		down.recycle();
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		assertFalse(surface.onTouchEvent(up));
		up.recycle();
	}

	private void tapTile(Tile tile) {
		tap(GameScene.gridLeft + tile.offsetX, GameScene.gridOffsetY + tile.offsetY);
	}

	/** A tile that can be tapped and shows the target (or, for wrong, does not). */
	private Tile tile(boolean target) {
		try {
			java.lang.reflect.Field field = GameScene.class.getDeclaredField("tiles");
			field.setAccessible(true);
			for (Tile tile : (Tile[])field.get(null)) {
				// States 2 and 3 are taken as tappable; the target is the image
				// sequence[sequenceIndex]. The first match in array order wins; none gives null.
				if ((tile.state == 2 || tile.state == 3) && (tile.imageIndex == GameScene.sequence[GameScene.sequenceIndex]) == target) return tile;
			}
			return null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void snapshot(String name) throws Exception {
		new File("target/screens").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
		assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
		out.close();
	}
}
