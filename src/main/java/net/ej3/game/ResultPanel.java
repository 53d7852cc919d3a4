/*
 * Shows the end-of-run result as two translucent boxes, one with the collection and mode and one
 * with the score or a game-over message, followed by retry and continue buttons. layout() must run
 * before start(). start() parks the boxes off screen above and below, clears both buttons and
 * enters state 2. In state 2, draw() moves each box toward its shown position every frame, and
 * tick() switches to state 1 once both arrive. Only state 1 draws the boxes at rest and sets
 * GameScene.retryButton and menuButton again.
 */
package net.ej3.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import net.ej3.media.ArrayUtils;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.ShowroomBitmaps;
import net.ej3.media.CanvasDrawer;
import net.ej3.media.TextDrawer;

public class ResultPanel {

	public static int state = 0;

	private static int originX = 0;
	private static int topY = 0;
	private static int hiddenTopY = 0;
	private static int shownTopY = 0;
	private static int bottomY = 0;
	private static int hiddenBottomY = 0;
	private static int shownBottomY = 0;
	private static int width = 0;
	private static int height = 0;
	private static int border = 0;
	private static int labelSize = 0;
	private static int textSize = 0;
	private static int gap = 0;
	/**
	 * Shared alpha for the box fills and the outlined text.
	 */
	private static int alpha = 0xaa;
	private static int timer = 0;
	private static int timerLeft = 0;

	/**
	 * Layout constants and geometry.
	 */
	public static void layout() {
		originX = GameScene.viewWidth >> 1;
		width = Math.round(0.90f * GameScene.viewWidth);
		height = Math.round(0.18f * GameScene.viewHeight);
		border = Math.round(0.025f * height);
		labelSize = Math.round(0.060f * GameScene.viewHeight);
		textSize = Math.round(0.040f * GameScene.viewHeight);
		// gap serves as the tag height and as the button height added to labelSize.
		gap = textSize - border;

		// The hidden positions sit four box heights past either screen edge.
		hiddenTopY = 0 - (height << 2);
		// viewHeight 1000 gives height 180 and labelSize 60, so the top box rests at 500 - 198 -
		// 90 = 212 and the bottom box 1.1 heights lower, at 410.
		shownTopY = (GameScene.viewHeight >> 1) - Math.round(height * 1.10f) - Math.round(1.5f * labelSize);
		hiddenBottomY = GameScene.viewHeight + (height << 2);
		shownBottomY = shownTopY + Math.round(height * 1.1f);
	}

	/**
	 * Drawing logic.
	 */
	public static void draw(Canvas canvas) {
		int top = 0;

		switch (state) {
		case 1:
			// Both panels have reached their final positions
			drawTop(canvas, shownTopY);
			drawBottom(canvas, shownBottomY);

			// Buttons start 0.2 box heights below the bottom box and are 60% of its width.
			top = shownBottomY + height + Math.round(0.2f * height);
			// Retry is drawn unless the run both was submitted and ranked in the top 3. When retry
			// is drawn, continue moves down by 0.7 heights.
			if (!AppManager.lastRecord.submit || !AppManager.lastRecord.isHighScore) {
				GameScene.retryButton = ShowroomBitmaps.drawTextButton(canvas, AppStrings.retryLabel, originX, top + (labelSize >> 1), Math.round(width * 0.60f), labelSize + gap);
				top += Math.round(0.70f * height);
			}
			GameScene.menuButton = ShowroomBitmaps.drawTextButton(canvas, AppStrings.continueLabel, originX, top + (labelSize >> 1), Math.round(width * 0.60f), labelSize + gap);
			break;

		case 2:
			// topY and bottomY persist between frames, so each call moves them further through
			// ArrayUtils.stepToward.
			topY = ArrayUtils.stepToward(topY, shownTopY, 1, 4);
			drawTop(canvas, topY);
			bottomY = ArrayUtils.stepToward(bottomY, shownBottomY, 1, 4);
			drawBottom(canvas, bottomY);
			break;

		default:
			break;
		}
	}

	/**
	 * Draws the top information box (Collection and Mode info).
	 */
	private static void drawTop(Canvas canvas, int top) {
		// The corner radius is eight borders; the text and divider below step down from the box's
		// top edge.
		CanvasDrawer.fillRoundRect(canvas, originX, top, width, height, border << 3, border << 3, 8, 0x000000, alpha, Region.Op.REPLACE);

		top += border << 2;
		TextDrawer.drawText(canvas, 4, AppStrings.collectionNames[AppManager.collectionIndex], originX, top, labelSize, 8, 0xffffff);
		top += labelSize + (border << 2);
		// The divider is inset four borders from each side of the box.
		CanvasDrawer.drawLine(canvas, originX - (width >> 1) + (border << 2), top, originX + (width >> 1) - (border << 2), top, Math.round(2f * CanvasDrawer.scale), 0xffffff, 0xff, Region.Op.REPLACE);
		top += border << 1;
		TextDrawer.drawText(canvas, 4, AppStrings.modePhrases[AppManager.modeIndex].toUpperCase(), originX, top, textSize, 8, 0xffffff);
	}

	/**
	 * Draws the bottom result box (Score or Game Over info).
	 */
	private static void drawBottom(Canvas canvas, int top) {
		CanvasDrawer.fillRoundRect(canvas, originX, top, width, height, border << 3, border << 3, 8, 0x000000, alpha, Region.Op.REPLACE);

		// A submitted record shows the score. A top-3 record also gets a position tag coloured
		// from tagColors; any other gets positionNames[3].
		if (AppManager.lastRecord.submit) {
			top += border << 1;
			TextDrawer.drawText(canvas, 4, AppManager.lastRecord.isHighScore ? AppStrings.newHighScoreLabel : AppStrings.scoreLabel, originX, top, textSize, 8, 0xffffff);

			top += textSize + (border << 1);
			CanvasDrawer.drawLine(canvas, originX - (width >> 1) + (border << 2), top, originX + (width >> 1) - (border << 2), top, Math.round(2f * CanvasDrawer.scale), 0xffffff, 0xff, Region.Op.REPLACE);

			TextDrawer.drawStyledText(canvas, 4, GameScene.formatTime(AppManager.lastRecord.score), originX, top, labelSize, 8, 0xffffff, 0x000000, alpha, true, false, false, Paint.Style.FILL, 0x00000000);

			top += labelSize + (border << 1);
			if (AppManager.lastRecord.isHighScore) {
				// lastRecord.position must index both tagColors and positionNames; the tag is half
				// the box wide and gap high.
				CanvasDrawer.fillRoundRect(canvas, originX, top + (gap >> 1), width >> 1, gap, border << 2, border << 2, 5, ShowroomBitmaps.tagColors[AppManager.lastRecord.position], 0xff, Region.Op.REPLACE);
				TextDrawer.drawTextBounds(canvas, 4, AppStrings.positionNames[AppManager.lastRecord.position], originX, top + (gap >> 1), gap, 5, 0x000000, 0x000000, alpha, true, false, false, Paint.Style.FILL, 0x00000000);
			}
			else {
				// Runs outside the top 3 get an outlined tag instead of a filled one.
				CanvasDrawer.strokeRoundRect(canvas, originX, top + (gap >> 1), width >> 1, gap, border << 1, border << 1, border, 5, 0xffffff, alpha, Region.Op.REPLACE);
				TextDrawer.drawTextBounds(canvas, 4, AppStrings.positionNames[3], originX, top + (gap >> 1), gap, 5, 0xffffff, 0x000000, alpha, true, false, false, Paint.Style.FILL, 0x00000000);
			}
		}
		else {
			// Unsubmitted runs repeat drawTop()'s spacing with the game-over and try-again text.
			top += border << 2;
			TextDrawer.drawText(canvas, 4, AppStrings.gameOverLabel, originX, top, labelSize, 8, 0xffffff);
			top += labelSize + (border << 2);
			CanvasDrawer.drawLine(canvas, originX - (width >> 1) + (border << 2), top, originX + (width >> 1) - (border << 2), top, Math.round(2f * CanvasDrawer.scale), 0xffffff, 0xff, Region.Op.REPLACE);
			top += border << 1;
			TextDrawer.drawText(canvas, 4, AppStrings.tryAgainLabel, originX, top, textSize, 8, 0xffffff);
		}
	}

	/**
	 * Prepares for animation.
	 */
	public static void start() {
		// Cleared so that no button from an earlier result stays set during the slide-in.
		GameScene.retryButton = null;
		GameScene.menuButton = null;
		topY = hiddenTopY;
		bottomY = hiddenBottomY;
		timer = Math.round(500L / GameScene.frameInterval);
		timerLeft = timer;
		state = 2;
	}

	/**
	 * Frame-by-frame tick.
	 */
	public static void tick() {
		if (state == 2) {
			// The state changes on the tick after both boxes reach their targets; until then
			// draw() keeps stepping them.
			if ((topY == shownTopY) && (bottomY == shownBottomY)) {
				state = 1;
			}
			if (timerLeft > 0) {
				timerLeft--;
			}
		}
	}
}
