/*
 * Shows a centred countdown box with the collection name and a white bar, labelled with
 * getReadyLabel, that shrinks and fades as time runs out. start() runs FadeText.init(), sets a
 * countdown of 3000 ms worth of frames and enters state 2. tick() counts it down, and isFinished()
 * turns true one tick after it reaches 0.
 */
package net.ej3.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.ej3.media.CanvasDrawer;
import net.ej3.media.TextDrawer;

public class TimerPanel {

	public static int state = 0;

	public static int centerX = 0;
	public static int centerY = 0;
	public static int width = 0;
	public static int height = 0;
	public static int strokeWidth = 0;
	public static int gap = 0;

	private static int maxTime = 0;
	private static int timeLeft = 0;

	/**
	 * Layout constants and dimensions.
	 */
	public static void layout() {
		centerX = GameScene.viewWidth >> 1;
		centerY = GameScene.viewHeight >> 1;
		width = Math.round(0.90f * GameScene.viewWidth);
		height = Math.round(0.18f * GameScene.viewHeight);
		strokeWidth = Math.round(0.025f * height);
		gap = Math.round(0.06f * GameScene.viewHeight);
	}

	/**
	 * Drawing logic.
	 */
	public static void draw(Canvas canvas) {
		switch (state) {
		// State 1 still draws the box, with an empty bar and fully transparent text.
		case 1:
		case 2: {
			int top = centerY;
			CanvasDrawer.fillRoundRect(canvas, centerX, top, width, height, strokeWidth << 3, strokeWidth << 3, 8, 0x000000, 0xaa, Region.Op.REPLACE);

			top += strokeWidth << 2;
			TextDrawer.drawText(canvas, 4, AppStrings.collectionNames[AppManager.collectionIndex], centerX, top, gap, 8, 0xffffff);

			top += gap + (strokeWidth << 2);

			// Horizontal separator line
			CanvasDrawer.drawLine(canvas, centerX - (width >> 1) + (strokeWidth << 2), top, centerX + (width >> 1) - (strokeWidth << 2), top, Math.round(2f * CanvasDrawer.scale), 0xffffff, 0xff, Region.Op.REPLACE);

			top += strokeWidth << 1;

			// Progress Bar
			int timerHeight = height - (top - centerY) - strokeWidth;
			// Both this width and the text alpha below scale with timeLeft / maxTime, so half the
			// time left gives half the width and alpha 127. draw() divides by maxTime, so start()
			// must run before the state leaves 0.
			CanvasDrawer.fillRoundRect(canvas, centerX, top, Math.round((width - strokeWidth) * timeLeft / maxTime), timerHeight, timerHeight >> 1, timerHeight >> 1, 8, 0xffffff, 0xff, Region.Op.REPLACE);

			// Bar Text with dynamic alpha based on time remaining
			TextDrawer.drawTextBounds(canvas, 4, AppStrings.getReadyLabel, centerX, top + (timerHeight >> 1), timerHeight >> 1, 5, 0x000000, 0x000000, Math.round((timeLeft * 0xff) / maxTime), true, false, true, Paint.Style.FILL, 0x00000000);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Initializes the timer, resets time, and starts the display logic.
	 */
	public static void start() {
		FadeText.init();
		// A frameInterval of 20 gives 150 frames.
		maxTime = Math.round(3000L / GameScene.frameInterval);
		timeLeft = maxTime;
		state = 2;
	}

	/**
	 * Returns true once the countdown has finished.
	 */
	public static boolean isFinished() {
		return state == 1;
	}

	/**
	 * Frame-by-frame logic.
	 */
	public static void tick() {
		switch (state) {
		case 2:
			if (timeLeft <= 0) {
				state = 1;
			}
			if (timeLeft > 0) {
				timeLeft--;
			}
			break;
		default:
			break;
		}
	}
}
