/*
 * Runs a symbol-matching round on a game thread: a grid of tiles shows symbols taken from a
 * precomputed 128-entry sequence, and the player taps the tile whose symbol equals the current
 * target, which can also be spoken. The state field drives everything: updateLogic reads input,
 * updateEffects animates and reveals tiles, processInput detects the end of a round, and onDraw
 * renders by state. Most state is public static. setSurfaceSize must run before play because it
 * builds the touch hit map, and initGame prepares each round and leaves the scene in the menu
 * state.
 */
package net.ej3.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.SystemClock;
import android.view.SurfaceView;

import net.rendalix.gameengine.DeviceIdentity;
import net.rendalix.gameengine.GameThread;
import net.rendalix.gameengine.InputQueue;
import net.rendalix.gameengine.ScoreRecord;
import net.ej3.media.ArrayUtils;
import net.ej3.media.Constants;
import net.ej3.media.GameConfig;
import net.ej3.media.Tools;
import net.evdaro.ActGame;
import net.evdaro.ActHighScores;
import net.evdaro.ActNewRecord;
import net.evdaro.ActShowroom;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.IntegrityChecker;
import net.evdaro.ProductCatalog;
import net.evdaro.Scorer;
import net.evdaro.ShowroomBitmaps;
import net.evdaro.SoundManager;
import net.ej3.views.PromoAdsView;

public class GameScene extends GameThread
{
	public static int centerX = 0;
	public static int gridTop = 0;
	public static int gridLeft = 0;
	public static int gridOffsetY = 0;
	/**
	 * Half-resolution hit map rebuilt by each setSurfaceSize; the blue channel of a pixel gives
	 * the tile index under it, and the white background gives 255, meaning no tile.
	 */
	public static Bitmap offscreenBitmap = null;
	public static int clockCenterY = 0;
	public static int clockCenterX = 0;
	/**
	 * Hit rectangles tested against touch coordinates in updateLogic, each only in the states that
	 * check it; a null rectangle is skipped.
	 */
	public static android.graphics.Rect menuButton = new Rect();
	public static android.graphics.Rect showroomButton = new Rect();
	public static android.graphics.Rect musicButton = new Rect();
	public static android.graphics.Rect soundButton = new Rect();
	public static android.graphics.Rect speechButton = new Rect();
	public static android.graphics.Rect vibrateButton = new Rect();
	public static android.graphics.Rect shareButton = new Rect();
	public static android.graphics.Rect highScoresButton = new Rect();
	public static android.graphics.Rect retryButton = new Rect();

	/**
	 * Blue channel read from the hit map on the last touch during play; a tile is checked only
	 * when this is below cellCount.
	 */
	private static int hitTile = 0xFFFFFF;

	/**
	 * Ring of 128 symbol indices: sequenceIndex is the symbol the player must find now, and
	 * nextSequenceIndex is the next symbol to be put on a tile; both wrap with & 127.
	 */
	public static int[] sequence = new int[128];
	public static int sequenceIndex = 0;
	public static int nextSequenceIndex = 0;
	
	public static int counterCenterX = 0;
	private static Tile[] tiles = null;
	public static int hudWidth = 0;
	public static int hudHeight = 0;
	
	/**
	 * Count of tiles whose state is not 0, recounted every play frame; it sets the mode 3 reveal
	 * pace and ends mode 3 at one or fewer.
	 */
	private static int openTileCount = 0;
	public static long startTime = 0L;
	public static long flipInterval = 0L;
	public static long lastFlipTime = 0L;
	/**
	 * Frame time of the last tick() or of the start of play; the hint in updateEffects fires 3 s
	 * after it.
	 */
	public static long lastTickTime = 0L;
	public static long frameDelta = 0L;
	/**
	 * Milliseconds added by tick and applyPenalty in modes 2 and 3 and folded into computeScore.
	 */
	public static long bonusTime = 0L;
	
	public static int counterCenterY = 0;
	/**
	 * 0 menu, 1 timer panel before play, 2 play, 3 pause overlay, 4 results, as read by onDraw and
	 * the update methods.
	 */
	public static int state = 0;
	public GameScene(SurfaceView surfaceView, boolean useInvalidate)
	{
		super(surfaceView, useInvalidate);
		
		this.setFps(30);
		this.measureFps = true;
		
		// tiles is static, so the first scene builds them (column i & 3, row i >> 2, centred in
		// the cell; i = 5 gives column 1, row 1) and initGame rebuilds them each round.
		if (tiles == null) 
		{
			tiles = new Tile[SymbolCache.cellCount];
			for (int i = SymbolCache.cellCount; --i >= 0; ) {
				tiles[i] = 
					new Tile(
							((i & 3) * SymbolCache.cellSize) + (SymbolCache.cellSize >> 1), 
							((i >> 2) * SymbolCache.cellSizeVertical) + (SymbolCache.cellSizeVertical >> 1));
			}
		}
	}

	/**
	 * A score of -1 makes formatValue compute the live score.
	 */
	public static String formatTime(int score) {
		return formatValue(score, AppManager.modeIndex);
	}
	
	@SuppressLint("DefaultLocale")
	public static String formatValue(int score, int modeIndex)
	{
		String string = null;
		if (score == -1) {
			score = computeScore();
		}
		
		switch (modeIndex)
		{
		case 3:
			string = String.format("%.3f %%", 0.001F * score);
			break;
		case 1:
			string = String.format("%.3f t/s", 0.001F * score);
			break;
		case 2:
		case 0:
			string = String.format("%.3f s.", 0.001F * score);
		}

		return string;
	}

	public static boolean isRoundOver()
	{
		// Mode 3 ends when one tile or none is still open, after 100 counter steps, or at 100 s;
		// mode 2 when the counter or the falling clock reaches zero; mode 1 when the clock runs
		// out; mode 0 when the counter hits zero or at 100 s. Other modes never end.
		boolean isOver = false;
		
		switch (AppManager.modeIndex)
		{
		case 3:
			isOver = openTileCount <= 1 || HitCounter.count >= 100 || GameClock.elapsed() >= 100000L;
			break;
		case 2:
			isOver = HitCounter.count <= 0 || GameClock.elapsed() <= 0L;
			break;
		case 1:
			isOver = GameClock.elapsed() <= 0L;
			break;
		case 0:
			isOver = HitCounter.count <= 0 || GameClock.elapsed() >= 100000L;
			break;
		}
		
		return isOver;
	}

	/**
	 * Every mode but 2 shows the 3-second hint for the target tile.
	 */
	public static boolean isTimed() {
		return AppManager.modeIndex != 2;
	}

	public static void tick()
	{
		// frameDelta is the time taken to answer, since the previous tick or the start of play.
		frameDelta = frameStartTime - lastTickTime;
		lastTickTime = frameStartTime;
		// Advances the target to the next symbol in the ring.
		sequenceIndex = (1 + sequenceIndex) & 127;
		
		switch (AppManager.modeIndex)
		{
		case 3:
			HitCounter.step(1);
			bonusTime += 500L;
			break;
		case 2:
			HitCounter.step(-1);
			GameClock.addTime(2000);
			
			// The clock is capped at 50 s, and start() is called again after setTime.
			if (GameClock.elapsed() > 50000L) {
				GameClock.setTime(50000L);
				GameClock.start();
			}
			
			// Faster answers earn more, clamped to 0..1000: 600 ms or less gives 1000, 1000 ms
			// gives 600, 1600 ms or more gives 0.
			bonusTime += Math.max(0L, Math.min(1600L - frameDelta, 1000L));
			break;
		case 1:
			HitCounter.step(1);
			break;
		case 0:
			HitCounter.step(-1);
			break;
		}

		FadeText.start();
		
		// The next symbol is not spoken once the round is already over.
		if (AppManager.speechEnabled && !isRoundOver()) {
			SoundManager.speak(AppManager.languageIndex, SymbolCache.glyphNames[AppManager.languageIndex][sequence[sequenceIndex]]);
		}
	}

	public static void applyPenalty()
	{
		// Mode 3 adds 1000 ms to bonusTime, which lowers its score; mode 2 takes 1 s off the
		// clock; mode 1 removes a hit; mode 0 has no penalty.
		switch (AppManager.modeIndex)
		{
		case 3:
			HitCounter.step(1);
			bonusTime += 1000L;
			break;
		case 2:
			GameClock.addTime(-1000);
			break;
		case 1:
			HitCounter.step(-1);
		}
	}

	public static int computeScore()
	{
		int score = -1;
		
		switch (AppManager.modeIndex)
		{
		case 3:
			// Time plus bonus is mapped linearly so that 11200 ms gives 100000 (100 %) and 150000
			// ms gives 0, clamped to that range, then scaled by the fps penalty.
			score = Math.round(IntegrityChecker.fpsPenalty(30.0F, 0.6F) * Math.max(0, Math.min(
					Math.round(100000.0F - (bonusTime + GameClock.elapsed() - 11200L) * 100000.0F / 138800.0F), 
					100000)));
			break;
		case 2:
			// Mode 2 scores the remaining clock plus the earned bonus.
			score = Math.round(IntegrityChecker.fpsPenalty(30.0F, 0.6F) * (bonusTime + GameClock.elapsed()));
			break;
		case 1:
			// Hits per 1000 s: the span ends at the last flip if that was under 3 s ago, else at
			// the current frame; 30 hits over 60000 ms give 500, shown as "0.500 t/s".
			score = Math.round(1000000.0F * HitCounter.count / ((frameStartTime - lastFlipTime < 3000L ? lastFlipTime : frameStartTime) - startTime));
			break;
		case 0:
			// Mode 0 scores the elapsed time in ms.
			score = (int)GameClock.elapsed();
		}

		return score;
	}

	/**
	 * Pipe-separated diagnostics (fps, fps penalty, language, SDK, build fields and device id)
	 * stored with each score record.
	 */
	private String buildDebugInfo() {
		return ("fps:" + String.format("%.1f", IntegrityChecker.currentFps()) 
				+ "|fpsPenalty:" + IntegrityChecker.fpsPenalty(30.0F, 0.6F) 
				+ "|lang:" + GameConfig.languageCodes[AppManager.languageIndex] 
				+ "|sdk:" + Build.VERSION.SDK_INT 
				+ "|device:" + Build.BRAND + "#" + Build.DEVICE + "#" + Build.DISPLAY + "#" + Build.MANUFACTURER + "#" + Build.MODEL + "#" + Build.PRODUCT
				+ "|uDeviceID:" + DeviceIdentity.getDeviceId(AppManager.appContext)
				);
	}

	@Override
	public void setSurfaceSize(int format, int width, int height)
	{
		super.setSurfaceSize(format, width, height);
		
		// Without product 0 the drawable height leaves room for the promo banner.
		if (!ProductCatalog.isOwned(0)) {
			this.viewHeight = this.height - PromoAdsView.bannerHeight;
		}
		
		Rect rect = AppStrings.measureTextBounds(
				4, AppStrings.modeNames[AppManager.modeIndex], Math.round(12.0F * ShowroomBitmaps.scale), 
				true, false, false, 
				Paint.Style.FILL);
		// The HUD pill is sized from the mode name's text bounds: 1.4 times its width and 2.6
		// times its height.
		hudWidth = Math.round(1.4F * rect.width());
		hudHeight = Math.round(2.6F * rect.height());
		counterCenterX = 0;
		counterCenterY = 0;
		HitCounter.reset();
		clockCenterX = this.viewWidth;
		clockCenterY = 0;
		GameClock.reset();
		
		gridLeft = 0;
		// Large screens centre a square grid in the free height, but at least half the orb bitmap
		// high: viewHeight 1200 and viewWidth 800 give 200. Small screens without product 0 push
		// the grid to the bottom.
		if (ShowroomBitmaps.screenSize > 480) {
			gridOffsetY = Math.max(
					Math.round(0.5F * ShowroomBitmaps.orbBitmap.getHeight()), (this.viewHeight - this.viewWidth) >> 1);
		}
		else {
			if (ProductCatalog.isOwned(0))
				gridOffsetY = Math.max(
						Math.round(0.5F * ShowroomBitmaps.orbBitmap.getHeight()), (this.viewHeight - this.viewWidth) >> 1);
			else
				gridOffsetY = this.viewHeight - this.viewWidth;
		}
		
		centerX = this.viewWidth >> 1;
		gridTop = gridOffsetY;
		
		FadeText.init();
		if (ShowroomBitmaps.screenSize > 480) RankHud.setup();
		MenuPanel.layout();
		TimerPanel.layout();
		ResultPanel.layout();
		
		// The old hit map is recycled before the new one is created so that its pixel memory is
		// freed.
		if (offscreenBitmap != null) {
			offscreenBitmap.recycle();
			offscreenBitmap = null;
		}
		
		// Half-size hit map: each cell is painted with its index as colour, so a touch
		// is mapped to a tile by reading the blue channel of the pixel under it.
		offscreenBitmap = Bitmap.createBitmap(this.width >> 1, this.height >> 1, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(offscreenBitmap);
		// White background, so a touch outside every cell reads blue 255.
		ShowroomBitmaps.fillRect(
				canvas, 0.0F, 0.0F, this.width >> 1, this.height >> 1, 
				7, 0xFFFFFF, 255, Region.Op.REPLACE);

		// Each cell is painted in its own index, halved like the map; this works only while
		// indices stay within the blue channel's 0..255.
		for (int i = 0; i < SymbolCache.cellCount; i++) {
			ShowroomBitmaps.fillRect(
				canvas, 
				(gridLeft + ((i % SymbolCache.gridSize) * SymbolCache.cellSize)) >> 1, 
				(gridOffsetY + ((i / SymbolCache.gridSize) * SymbolCache.cellSizeVertical)) >> 1, 
				SymbolCache.cellSize >> 1, SymbolCache.cellSizeVertical >> 1, 
				7, i, 255, Region.Op.REPLACE);
		}
	}

	@Override
	public void onTimestep(long time) {
	}

	/**
	 * Common HUD first, then per state: tiles are drawn only in play and results, and the pause
	 * overlay only in state 3.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		ShowroomBitmaps.drawBitmapAligned(
				canvas, ShowroomBitmaps.background, 0, 0, 
				7, 255, Region.Op.REPLACE);

		ShowroomBitmaps.fillRoundRect(
				canvas, 
				this.width >> 1, 0.0F, 
				hudWidth, hudHeight, 
				hudHeight >> 1, hudHeight >> 1, 
				5, 0xFFFFFF, 170, Region.Op.REPLACE);

		AppStrings.drawStyledText(
				canvas, 
				4, AppStrings.modeNames[AppManager.modeIndex], this.width >> 1, hudHeight >> 2, 
				Math.round(12.0F * ShowroomBitmaps.scale), 
				5, 0, 0, 255, 
				true, false, false, 
				Paint.Style.FILL, 0);
		
		HitCounter.draw(canvas);
		GameClock.draw(canvas);
		RankHud.draw(canvas);
		
		switch (state)
		{
		case 1:
			FadeText.draw(canvas);
			TimerPanel.draw(canvas);
			break;
		case 0:
			MenuPanel.draw(canvas);
			break;
		case 2:
			FadeText.draw(canvas);
			for (int i = SymbolCache.cellCount; --i >= 0; ) {
				tiles[i].draw(canvas);
			}
			break;
		case 3:
			ShowroomBitmaps.fillRoundRect(
					canvas, 
					this.width >> 1, this.height >> 1, 
					Math.round(0.8F * this.width), Math.round(0.3F * this.height), 
					SymbolCache.borderWidth, SymbolCache.borderWidth, 
					5, 0, 170, 
					Region.Op.REPLACE);

			AppStrings.drawText(
					canvas, 
					4, "PAUSE", this.width >> 1, this.height >> 1, 64, 
					2, 0xFFFFFF);
			AppStrings.drawText(
					canvas, 
					4, "Tap to continue", this.width >> 1, this.height >> 1, 48, 
					8, 0xFFFFFF);
			break;
		case 4:
			for (int i = SymbolCache.cellCount; --i >= 0; ) {
				tiles[i].draw(canvas);
			}
			ResultPanel.draw(canvas);
			break;
		}

		// Debug overlay: average sleep per frame and measured against target fps.
		if (GameConfig.debugEnabled && this.measureFps)
		{
			AppStrings.drawText(
					canvas, 4, 
					String.format("[%dms]: %.1fms", this.frameInterval, 1.0F * this.totalSleepDelay / this.frameCount), 
					this.width >> 1, 16.0F, 16, 8, 0xFFFFFF);

			AppStrings.drawText(
					canvas, 4, 
					String.format("%.1f/%dfps: %d", this.measuredFps, this.targetFps, this.frameCount), 
					this.width >> 1, 32.0F, 16, 8, 0xFFFFFF);
		}
	}

	@Override
	public void postRender() {
	}

	@Override
	public void onFrameEnd() {
	}

	public void setState(int newState)
	{
		// Entering play records its start time, starts the clock, and resets lastTickTime so the
		// answer time and the hint delay count from now; it also speaks the first target.
		if (newState == 1) {
			TimerPanel.start();
		}
		else if (newState == 2) {
			startTime = SystemClock.uptimeMillis();
			GameClock.start();
			lastTickTime = frameStartTime;
			if (AppManager.speechEnabled) {
				SoundManager.speak(AppManager.languageIndex, SymbolCache.glyphNames[AppManager.languageIndex][sequence[sequenceIndex]]);
			}
		}

		// Drops input queued under the previous state so it is not applied to the new one.
		InputQueue.reset();
		state = newState;
	}

	/**
	 * Scans backwards from sequenceIndex over at most count entries without wrapping below 0; with
	 * sequenceIndex 5 and count 3 it checks 5, 4 and 3.
	 */
	public boolean containsInLast(int symbol, int count)
	{
		for (int i = sequenceIndex; i >= 0 && i > sequenceIndex - count; i--) {
			if (sequence[i] == symbol) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills all 128 slots from shuffled pools of 512 values (i % range, so range must be
	 * positive), taking from the pool's end and skipping any symbol seen in the last max(cellCount
	 * + 2, range / 2) entries; with range 40 and 16 cells the window is 20. The pool is refilled
	 * when used up.
	 */
	public void generateSequence(int range) {
		int[] pool = new int[512];
		sequenceIndex = 0;
		while (sequenceIndex < 128)
		{
			for (int i = pool.length; --i >= 0; ) {
				pool[i] = (i % range);
			}
			ArrayUtils.shuffleInts(pool, 0L);

			for (int i = pool.length; (--i >= 0) && (sequenceIndex < 128); ) {
				if (!containsInLast(pool[i], Math.max(SymbolCache.cellCount + 2, range >> 1))) {
					sequence[(sequenceIndex++)] = pool[i];
				}
			}
		}
	}

	@Override
	public void initGame()
	{
		generateSequence(SymbolCache.glyphCount);
		sequenceIndex = 0;
		// The first cellCount symbols go onto the tiles below, so the next reveal uses the entry
		// after them.
		nextSequenceIndex = SymbolCache.cellCount;

		tiles = new Tile[SymbolCache.cellCount];
		for (int i = SymbolCache.cellCount; --i >= 0;) {
			tiles[i] = 
				new Tile(
						((i % SymbolCache.gridSize) * SymbolCache.cellSize) + (SymbolCache.cellSize >> 1), 
						((i / SymbolCache.gridSize) * SymbolCache.cellSizeVertical) + (SymbolCache.cellSizeVertical >> 1));
		}

		// The starting symbols are placed on a shuffled order of tiles, all in tile state 2, the
		// state the hint searches for.
		int[] order = new int[SymbolCache.cellCount];
		for (int i = SymbolCache.cellCount; --i >= 0; ) order[i] = i;
		ArrayUtils.shuffleInts(order, 0L);
		for (int i = SymbolCache.cellCount; --i >= 0; ) {
			tiles[order[i]].imageIndex = sequence[i];
			tiles[order[i]].state = 2;
		}
		RankHud.load();
		IntegrityChecker.startChecks();
		// Per mode: counter limits of 30, 50 or 0, a clock set to 50 s or 60 s or restarted, and
		// the bonus cleared where it scores.
		switch (AppManager.modeIndex)
		{
		case 0:
			HitCounter.setLimit(30);
			GameClock.restart();
			break;
		case 2:
			HitCounter.setLimit(50);
			GameClock.setTime(50000L);
			bonusTime = 0L;
			break;
		case 1:
			HitCounter.setLimit(0);
			GameClock.setTime(60000L);
			break;
		case 3:
			HitCounter.setLimit(0);
			GameClock.restart();
			bonusTime = 0L;
		}
		setState(0);
	}

	@Override
	public void processInput() {
		if (state == 1) {
			if (TimerPanel.isFinished()) {
				setState(2);
			}
		} else if (state == 2)
		{
			// A round ends only here, once per frame, after the tiles have been updated.
			if (isRoundOver()) {
				// A clock that ran below zero is shown as 0. Otherwise the clock is
				// stopped.
				if (GameClock.elapsed() < 0L) {
					GameClock.setTime(0L);
				} else {
					GameClock.stop();
				}
				// Mode 3 clears tiles to state 0 directly; other modes dismiss them.
				if (AppManager.modeIndex == 3) {
					for (int i = SymbolCache.cellCount; --i >= 0; ) {
						tiles[i].setState(0);
					}
				} else {
					for (int i = SymbolCache.cellCount; --i >= 0; ) {
						tiles[i].dismiss();
					}
				}
				AppManager.lastRecord = null;
				AppManager.lastRecord = 
					new ScoreRecord(
							AppManager.email, 
							AppManager.userName, 
							AppManager.collectionIndex, 
							AppManager.modeIndex, 
							computeScore(), 
							Tools.nowSeconds(), 
							130, 
							AppManager.latitude, 
							AppManager.longitude, 
							AppManager.country, 
							("Android " + Build.VERSION.SDK_INT), 
							buildDebugInfo());

				// A record is ranked only for a round that truly finished: mode 3 must end with
				// the board cleared rather than by count or time, mode 2 needs a positive score,
				// mode 1 a hit, and mode 0 an empty counter rather than a 100 s timeout.
				AppManager.lastRecord.submit = true;
				switch (AppManager.modeIndex)
				{
				case 3:
					if (openTileCount > 1) {
						AppManager.lastRecord.submit = false;
					}
					break;
				case 2:
					if (AppManager.lastRecord.score <= 0) {
						AppManager.lastRecord.submit = false;
					}
					break;
				case 1:
					if (HitCounter.count == 0) {
						AppManager.lastRecord.submit = false;
					}
					break;
				case 0:
					if (HitCounter.count > 0) {
						AppManager.lastRecord.submit = false;
					}
				}

				if (AppManager.lastRecord.submit) {
					Scorer.rankScore(AppManager.collectionIndex, AppManager.modeIndex, AppManager.lastRecord);
				}
				ResultPanel.start();
				setState(4);
				SoundManager.playSoundIfEnabled(4, 0);
			}
		}
	}

	@Override
	public void updateLogic() {
		// Drains every queued event; only events of type 1 are acted on, by state.
		while (InputQueue.pollEvent()) {
			if (InputQueue.currentType == 1) {
				switch (state) {
				// In the menu, buttons are tested in order and the first that contains the touch
				// wins.
				case 0:
					if ((menuButton != null) && (menuButton.contains(
							(int)InputQueue.currentMotionEvent.getX(), 
							(int)InputQueue.currentMotionEvent.getY()))) {
						SoundManager.playSoundIfEnabled(1, 0);
						AppManager.sendGameStart();
						setState(1);
					}
					else if ((showroomButton != null) && (showroomButton.contains(
							(int)InputQueue.currentMotionEvent.getX(), 
							(int)InputQueue.currentMotionEvent.getY()))) {
						SoundManager.playSoundIfEnabled(1, 0);
						// Stops this game loop before leaving for the showroom.
						running = false;
						ActGame.activeGame.finish();
						ActGame.activeGame.startActivity(new Intent(AppManager.appContext, ActShowroom.class));
					} else if ((musicButton != null) && (musicButton.contains(
							(int)InputQueue.currentMotionEvent.getX(), 
							(int)InputQueue.currentMotionEvent.getY()))) {
						AppManager.musicEnabled = (!AppManager.musicEnabled);
						if (AppManager.musicEnabled) {
							SoundManager.playMusic(0);
						} else {
							SoundManager.pauseMusic();
						}
						SoundManager.playSoundIfEnabled(1, 0);
						AppManager.saveSettings();
					} else if ((soundButton != null) && (soundButton.contains(
							(int)InputQueue.currentMotionEvent.getX(), 
							(int)InputQueue.currentMotionEvent.getY()))) {
						AppManager.soundEnabled = (!AppManager.soundEnabled);
						SoundManager.playSoundIfEnabled(1, 0);
						AppManager.saveSettings();
					} else if ((speechButton != null) && (speechButton.contains(
							(int)InputQueue.currentMotionEvent.getX(), 
							(int)InputQueue.currentMotionEvent.getY()))) {
						AppManager.speechEnabled = (!AppManager.speechEnabled);
						SoundManager.playSoundIfEnabled(1, 0);
						AppManager.saveSettings();
					} else if ((vibrateButton != null) && (vibrateButton.contains(
							(int)InputQueue.currentMotionEvent.getX(), 
							(int)InputQueue.currentMotionEvent.getY()))) {
						AppManager.vibrateEnabled = (!AppManager.vibrateEnabled);
						SoundManager.playSoundIfEnabled(1, 0);
						AppManager.saveSettings();
					}
					else if ((shareButton != null) && (shareButton.contains(
							(int)InputQueue.currentMotionEvent.getX(), 
							(int)InputQueue.currentMotionEvent.getY()))) {
						if (Scorer.getScore(Constants.scopes[0], 
								AppManager.collectionIndex, 
								AppManager.modeIndex, 0) == null) {
							SoundManager.playSoundIfEnabled(5, 0);
						} else {
							SoundManager.playSoundIfEnabled(1, 0);
							AppManager.lastRecord = 
									Scorer.getScore(
											Constants.scopes[0], 
											AppManager.collectionIndex, 
											AppManager.modeIndex, 0);
							// The share dialog is shown on the UI thread, as Android dialogs
							// require.
							ActGame.activeGame.runOnUiThread(new ShowDialogTask(this));
						}
					} else if ((highScoresButton != null) && (highScoresButton.contains(
							(int)InputQueue.currentMotionEvent.getX(), 
							(int)InputQueue.currentMotionEvent.getY()))) {
						SoundManager.playSoundIfEnabled(1, 0);
						ActGame.activeGame.startActivity(new Intent(AppManager.appContext, ActHighScores.class));
					}
					break;
				case 2:
					// Coordinates are halved to match the half-size hit map.
					hitTile = Color.blue(offscreenBitmap.getPixel(
							(int)InputQueue.currentMotionEvent.getX() >> 1, 
							(int)InputQueue.currentMotionEvent.getY() >> 1));

					if (hitTile < SymbolCache.cellCount) {
						// The frame rate is checked before each tile check.
						IntegrityChecker.verifyFps(measuredFps);
						tiles[hitTile].check();
					}
					break;
				case 4:
					if ((retryButton != null) && (retryButton.contains(
							(int)InputQueue.currentMotionEvent.getX(), 
							(int)InputQueue.currentMotionEvent.getY()))) {
						SoundManager.playSoundIfEnabled(1, 0);
						// initGame leaves state 0, so setState(1) afterwards goes straight to the
						// timer panel.
						initGame();
						setState(1);
					} else if ((menuButton != null) && (menuButton.contains(
							(int)InputQueue.currentMotionEvent.getX(), 
							(int)InputQueue.currentMotionEvent.getY()))) {
						SoundManager.playSoundIfEnabled(1, 0);
						running = false;
						// A high score opens the new-record screen; otherwise the activity
						// finishes.
						if (AppManager.lastRecord.isHighScore) {
							if (AppManager.lastRecord.isHighScore) {
								ActGame.activeGame.startActivity(new Intent(AppManager.appContext, ActNewRecord.class));
							}
						} else ActGame.activeGame.finish();
					}
					break;
				}
			}
		}
	}

	@Override
	public void updateEffects() {
		if (state == 1) {
			TimerPanel.tick();
		}
		else if (state == 2) {
			FadeText.tick();
			openTileCount = 0;
			for (int i = SymbolCache.cellCount; --i >= 0;) {
				tiles[i].tick();
				if (tiles[i].state != 0) {
					openTileCount++;
				}
			}

			// Mode 3 reveals more slowly as the board fills, 600 + 150 ms per open tile (4 open
			// gives 1200 ms); other modes reveal one tile per second.
			flipInterval = (AppManager.modeIndex == 3 ? 600 + 150 * openTileCount : 1000);

			if (frameStartTime - lastFlipTime > flipInterval) {
				// Probe from a random start for a free tile; skip this round if none is free.
				int i = (int)(SymbolCache.cellCount * Math.random());
				boolean found = false;
				for (int j = SymbolCache.cellCount; --j >= 0; ) {
					// The probe starts one past the random index and makes cellCount steps, so
					// every tile is tried once.
					i = (i + 1) % SymbolCache.cellCount;
					if (tiles[i].state == 0) {
						found = true;
						break;
					}
				}
				if (found) {
					tiles[i].setImage(sequence[nextSequenceIndex]);
					// Addition binds tighter than &, so this is (1 + nextSequenceIndex) & 127.
					nextSequenceIndex = (1 + nextSequenceIndex & 127);
					lastFlipTime = frameStartTime;
				}
			}

			// After 3 s without a correct answer, the first tile in state 2 that shows the target
			// is moved to state 3.
			if (GameScene.isTimed() && frameStartTime - lastTickTime > 3000L)
			{
				for (int i = SymbolCache.cellCount; --i >= 0;) 
				{
					if ((tiles[i].imageIndex == sequence[sequenceIndex]) && (tiles[i].state == 2)) {
						tiles[i].setState(3);
						break;
					}
				}
			}
		} else if (state == 4) {
			// Tiles keep animating under the result panel.
			for (int i = SymbolCache.cellCount; --i >= 0;) {
				tiles[i].tick();
			}
			ResultPanel.tick();
		}
	}
}
