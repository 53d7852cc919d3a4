/*
 * Runs one process-wide clock in static fields. phase is 0 after restart or setTime, 1 after stop
 * and 2 while running, and state picks count-up or countdown. Outside phase 2 the reading is the
 * stored elapsed; while running, elapsed() adds or subtracts the uptime since start. reset() must
 * run once the layout is known and before draw, which is called every frame and eases the dial arc
 * toward a mode-dependent angle, colored from that same sweep.
 */
package net.ej3.game;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.SystemClock;

import net.ej3.media.ArrayUtils;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.ShowroomBitmaps;

/**
 * This class keeps the time of the current game, counting up or down, and
 * draws it as a dial with the time in seconds. A LightingColorFilter tints
 * the background bitmap with the current dial color.
 */
public class GameClock {
	
	/** 0 counts up, 1 counts down. */
	public static int state = 0;
	/**
	 * Milliseconds: time counted so far when counting up, or time left when counting down; stop()
	 * and addTime write it.
	 */
	public static long elapsed = 0;
	/** 2 while the clock runs. */
	public static int phase = 0;
	/**
	 * startTime holds the uptime when start() last ran; stop() stores the stop moment in
	 * stopTime and folds the run length into elapsed.
	 */
	public static long stopTime = 0;
	public static long startTime = 0;
	/**
	 * These layout values stay 0 until reset() copies or derives them.
	 */
	public static int centerX = 0;
	public static int centerY = 0;
	public static int valueTextSize = 0;
	public static int labelTextSize = 0;
	public static int radius = 0;
	public static int barHeight = 0;
	public static int color = 0;
	/**
	 * 32 entries built from three ARGB stops; computeColor clamps its index to 0..31.
	 */
	public static int[] colors = ShowroomBitmaps.makeGradientColors(32, 0xff00ff00, 0xffffff00,
			0xffff0000);
	/**
	 * These are fixed when the class loads, so ShowroomBitmaps.unit must be set first; reset() does
	 * not recompute them.
	 */
	public static int dialRadius = Math.round(0.85f * ShowroomBitmaps.unit);
	public static int dialStroke = Math.round(0.1f * ShowroomBitmaps.unit);
	/**
	 * angle is the target computed each frame; sweep is the drawn arc length that chases it.
	 */
	public static int angle = 0;
	public static int sweep = 0;
	public static Paint paint = new Paint();
	public static Paint colorPaint = new Paint();
	private static String displayText;

	/**
	 * For example, a unit of 200 gives value text 60, label text 30, radius 100 and bar height 33.
	 */
	public static void reset() {
		paint.setAntiAlias(true);
		paint.setTypeface(AppStrings.typefaces[4]);
		paint.setFakeBoldText(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setShadowLayer(0, 0, 0, 0);
		centerX = GameScene.clockCenterX;
		centerY = GameScene.clockCenterY;
		valueTextSize = Math.round(0.3f * ShowroomBitmaps.unit);
		labelTextSize = Math.round(0.15f * ShowroomBitmaps.unit);
		radius = Math.round(0.5f * ShowroomBitmaps.unit);
		barHeight = Math.round(labelTextSize * 1.1f);
	}

	/**
	 * While running, the value moves the start mark, so positive milliseconds lower a count-up
	 * reading and raise a countdown one; otherwise they go straight into elapsed.
	 */
	public static void addTime(int milliseconds) {
		if (phase == 2) {
			startTime += milliseconds;
		} else {
			elapsed += milliseconds;
		}
	}

	/**
	 * Switches to countdown from the given milliseconds without starting; start() must follow for
	 * the clock to run.
	 */
	public static void setTime(long elapsed) {
		state = 1;
		GameClock.elapsed = elapsed;
		phase = 0;
	}

	public static void draw(Canvas c) {
		angle = computeAngle();
		sweep = ArrayUtils.stepToward(sweep, angle, 1, 2);
		color = computeColor();
		// The filter multiplies the orb bitmap's RGB by the dial color, and the add value 1 raises
		// only the blue channel by one.
		colorPaint.setColorFilter(new LightingColorFilter(computeColor(), 1));
		c.drawBitmap(ShowroomBitmaps.orbBitmap, centerX - ShowroomBitmaps.unit, -ShowroomBitmaps.unit,
				colorPaint);
		ShowroomBitmaps.drawArc(c, centerX, centerY, dialRadius,
				dialStroke, 90.0f, 90.0f, 0x0, 0x33,
				Region.Op.REPLACE);
		// The arc is centred on 135 degrees; a sweep of 90 covers 90..180, the same span as the
		// background arc.
		ShowroomBitmaps.drawArc(c, centerX, centerY, dialRadius,
				dialStroke, 135 - (sweep >> 1), sweep,
				computeColor(), 0x99, Region.Op.REPLACE);
		// The bar is 2 * radius + barHeight wide and 2 * barHeight high, e.g. 233 by 66 for a unit
		// of 200; a white pass goes under the dial-colored one.
		ShowroomBitmaps.fillRoundRect(c, centerX, centerY,
				(radius << 1) + barHeight, barHeight << 1, barHeight, barHeight,
				5, 0xffffff, 0xaa,
				Region.Op.REPLACE);
		ShowroomBitmaps.fillRoundRect(c, centerX, centerY,
				(radius << 1) + barHeight, barHeight << 1, barHeight, barHeight,
				5, color, 0xaa,
				Region.Op.REPLACE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(labelTextSize);
		paint.setColor(0xff000000);
		paint.setAlpha(0xff);
		// The label sits radius/2 left of center, and HitCounter mirrors it to the right.
		AppStrings.drawAlignedText(c, paint, AppStrings.timeLabel, centerX
				- (radius >> 1), centerY + (barHeight >> 1),
				1, Region.Op.REPLACE, 0);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSize(valueTextSize);
		paint.setColor(color);
		// 12345 ms shows as "12.3"; String.format uses the default locale, so the decimal
		// separator can differ.
		displayText = String.format("%.1f", Math.abs(elapsed() * 0.001f));
		// The value is right-aligned at the center, drawn in the dial color and then again in
		// translucent white at the same spot.
		AppStrings.drawAlignedText(c, paint, displayText, centerX, centerY
				+ (valueTextSize >> 1), 3,
				Region.Op.REPLACE, 0);
		paint.setColor(0xffffffff);
		paint.setAlpha(0xaa);
		AppStrings.drawAlignedText(c, paint, displayText, centerX, centerY
				+ (valueTextSize >> 1), 3,
				Region.Op.REPLACE, 0);
	}

	public static void restart() {
		// Returns to counting up from zero, not running.
		state = 0;
		elapsed = 0;
		phase = 0;
	}

	public static void stop() {
		// Only a running clock (phase 2, marked by start) has a stretch to add; the phase check also
		// keeps a second stop from adding the same run twice.
		if (phase == 2) {
			// uptimeMillis does not advance in deep sleep, so time asleep is never counted.
			stopTime = SystemClock.uptimeMillis();
			phase = 1;
			switch (state) {
			case 0:
				// For example, a 4000 ms run adds 4000 when counting up, or takes a 60000 ms
				// countdown down to 56000.
				elapsed += (stopTime - startTime);
				break;
			case 1:
				elapsed -= (stopTime - startTime);
				break;
			}
		}
	}

	public static void start() {
		// A repeat start while running keeps the current startTime; from stopped it opens a new
		// stretch on top of the folded elapsed.
		if (phase != 2) {
			startTime = SystemClock.uptimeMillis();
			phase = 2;
		}
	}

	/**
	 * Only the running value is clamped at 0; the stored value is returned as is, and draw shows
	 * its absolute value.
	 */
	public static long elapsed() {
		if (phase != 2) {
			return elapsed;
		}
		switch (state) {
		case 0:
			return Math.max(0, elapsed
					+ (SystemClock.uptimeMillis() - startTime));
		case 1:
			return Math.max(0, elapsed
					- (SystemClock.uptimeMillis() - startTime));
		}
		// Reached only for a state other than 0 or 1 while running.
		return 0;
	}

	private static int computeAngle() {
		// Modes 0, 1 and 3 share one formula: 90 degrees right at a tick, falling to 0 once 3000
		// ms have passed since GameScene.lastTickTime.
		if (phase == 2 || AppManager.modeIndex == 2) {
			switch (AppManager.modeIndex) {
			case 0:
				// 1500 ms since the last tick gives 90 * 1500 / 3000 = 45 degrees, clamped to
				// 0..90.
				return Math.max(0, Math.min(Math.round(90L
						* (3000L - (GameScene.frameStartTime - GameScene.lastTickTime))
						/ 3000L), 90));
			case 1:
				return Math.max(0, Math.min(Math.round(90L
						* (3000L - (GameScene.frameStartTime - GameScene.lastTickTime))
						/ 3000L), 90));
			case 2:
				// 50000 ms gives 90 degrees. Outside the running phase, only mode 2 gives a
				// nonzero angle.
				return Math.max(0, Math.min(Math.round(0.0018f * elapsed()), 90));
			case 3:
				return Math.max(0, Math.min(Math.round(90L
						* (3000L - (GameScene.frameStartTime - GameScene.lastTickTime))
						/ 3000L), 90));
			}
		}
		return 0;
	}

	private static int computeColor() {
		if (phase == 2 || AppManager.modeIndex == 2) {
			// The index follows the animated sweep, so the color eases along with the arc; a sweep
			// of 45 gives round(15.525) = 16.
			switch (AppManager.modeIndex) {
			case 0:
				// 0.345 maps a sweep of 0..90 onto gradient indices 0..31 (90 * 0.345 = 31.05).
				return colors[Math.max(0, Math
						.min(Math.round(0.345f * sweep), 31))];
			case 1:
				return colors[Math.max(0, Math.min(Math
						.round(0.345f * sweep), 31))];
			case 2:
				return colors[Math.max(0, Math.min(Math
						.round(0.345f * sweep), 31))];
			case 3:
				return colors[Math.max(0, Math.min(Math
						.round(0.345f * sweep), 31))];
			}
			// An unknown mode while running gets the first gradient color.
			return colors[0];
		}
		// A white multiplier leaves the orb bitmap's colors unchanged.
		return 0xffffff;
	}

}
