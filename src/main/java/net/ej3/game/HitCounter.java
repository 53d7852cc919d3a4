/*
 * Keeps one static score and draws it as a dial like GameClock's, but over 0..90 degrees and
 * offset to the right. step and setLimit write count. Each draw steps displayedScore toward count,
 * then sweep toward a mode-dependent angle, and takes the color from those animated values.
 * reset() must run before draw, once GameScene's counter center and ShowroomBitmaps.unit are
 * known.
 */
package net.ej3.game;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Region;

import net.ej3.media.ArrayUtils;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.ShowroomBitmaps;

/**
 * Keeps the score and draws it as a dial with its label; the dial angle and
 * color depend on the current game mode.
 */
public class HitCounter {

	/**
	 * The target score; it is public, so other code may also write it directly.
	 */
	public static int count = 0;
	/**
	 * The value shown on screen and used for the color in modes 0, 2 and 3; it lags count while it
	 * steps.
	 */
	private static int displayedScore = 0;
	private static int centerX = 0;
	private static int centerY = 0;
	private static int valueTextSize = 0;
	private static int labelTextSize = 0;
	private static int radius = 0;
	private static int barHeight = 0;
	private static int color = 0;
	/**
	 * 32 colors, matching the 0..31 clamp used for every index.
	 */
	private static int[] colors = ShowroomBitmaps.makeGradientColors(32, 0xff00ff00, 0xffffff00,
			0xffff0000);
	private static int dialRadius = Math.round(0.85f * ShowroomBitmaps.unit);
	private static int dialStroke = Math.round(0.1f * ShowroomBitmaps.unit);
	private static int angle = 0;
	private static int sweep = 0;
	private static Paint textPaint = new Paint();
	private static Paint colorPaint = new Paint();
	private static String text;

	/**
	 * Alignment is set only here; draw changes size and color but always draws with this centered
	 * alignment.
	 */
	public static void reset() {
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(AppStrings.typefaces[4]);
		textPaint.setFakeBoldText(false);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setShadowLayer(0, 0, 0, 0);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerX = GameScene.counterCenterX;
		centerY = GameScene.counterCenterY;
		valueTextSize = Math.round(0.3f * ShowroomBitmaps.unit);
		labelTextSize = Math.round(0.15f * ShowroomBitmaps.unit);
		radius = Math.round(0.5f * ShowroomBitmaps.unit);
		barHeight = Math.round(labelTextSize * 1.1f);
	}

	public static void setLimit(int count) {
		HitCounter.count = count;
		// Setting both skips the counting animation; step changes only count, so draw steps the
		// shown value toward it.
		HitCounter.displayedScore = HitCounter.count;
	}

	public static void draw(Canvas canvas) {
		displayedScore = ArrayUtils.stepToward(displayedScore, count, 1, 2);
		angle = computeAngle();
		sweep = ArrayUtils.stepToward(sweep, angle, 1, 2);
		color = computeColor();
		// Uses this frame's dial color as the multiplier for the orb's RGB.
		colorPaint.setColorFilter(new LightingColorFilter(color, 1));
		canvas.drawBitmap(ShowroomBitmaps.orbBitmap, centerX
				- ShowroomBitmaps.unit, -ShowroomBitmaps.unit, colorPaint);
		ShowroomBitmaps.drawArc(canvas, centerX, centerY,
				dialRadius, dialStroke, 0.0f, 90.0f, 0x0, 0x33, Region.Op.REPLACE);
		// The arc is centred on 45 degrees inside the 0..90 background arc.
		ShowroomBitmaps.drawArc(canvas, centerX, centerY,
				dialRadius, dialStroke, 45 - (sweep >> 1), sweep, color, 0x99,
				Region.Op.REPLACE);
		ShowroomBitmaps.fillRoundRect(canvas, centerX, centerY,
				(radius << 1) + barHeight, barHeight << 1, barHeight, barHeight,
				5, 0xffffff, 0xaa, Region.Op.REPLACE);
		ShowroomBitmaps.fillRoundRect(canvas, centerX, centerY,
				(radius << 1) + barHeight, barHeight << 1, barHeight, barHeight,
				5, color, 0xaa, Region.Op.REPLACE);
		textPaint.setTextSize(labelTextSize);
		textPaint.setColor(0xff000000);
		textPaint.setAlpha(0xff);
		// Label and value sit radius/2 right of center, mirroring the clock's left offset.
		AppStrings.drawAlignedText(canvas, textPaint, AppStrings.scoreLabel, centerX
				+ (radius >> 1), centerY + (barHeight >> 1),
				1, Region.Op.REPLACE, 0);
		textPaint.setTextSize(valueTextSize);
		textPaint.setColor(color);
		text = "" + displayedScore;
		AppStrings.drawAlignedText(canvas, textPaint, text, centerX
				+ (radius >> 1), centerY + (valueTextSize >> 1),
				3, Region.Op.REPLACE, 0);
		// A translucent white pass over the colored value at the same spot.
		textPaint.setColor(0xffffffff);
		textPaint.setAlpha(0xaa);
		AppStrings.drawAlignedText(canvas, textPaint, text, centerX
				+ (radius >> 1), centerY + (valueTextSize >> 1),
				3, Region.Op.REPLACE, 0);
	}

	private static int computeAngle() {
		int angle = 0;
		switch (AppManager.modeIndex) {
		case 0:
			// Three degrees per point, so 30 points fill the 90-degree dial.
			angle = count * 3;
			break;
		case 1:
			// A rate of 1000 (one tap per second) gives 90 degrees.
			angle = Math.round((GameScene.state == 4 ? AppManager.lastRecord.score
					: GameScene.computeScore()) * 0.090f);
			break;
		case 2:
			// Mode 2 uses mode 0's three degrees per point.
			angle = count * 3;
			break;
		case 3:
			// The dial empties as the score rises: 50 gives 45 degrees, 100 or more gives 0.
			angle = 90 - Math.round(90f * count / 100f);
			break;
		}
		// Clamped, so mode 3 above 100 points and mode 0 above 30 points both stay within 0..90.
		return Math.max(0, Math.min(angle, 90));
	}

	private static int computeColor() {
		int index = 0;
		switch (AppManager.modeIndex) {
		case 0:
			// A shown score of 15 gives 31 - 16 = 15; from 30 up the index clamps to 0. In mode 3
			// a shown score of 100 reaches index 31.
			index = 31 - Math.round(displayedScore * 31f / 30f);
			break;
		case 1:
			// Mode 1 colors by the animated sweep: 45 degrees gives round(15.5) = 16.
			index = Math.round(sweep * 31f / 90f);
			break;
		case 2:
			index = 31 - Math.round(displayedScore * 31f / 30f);
			break;
		case 3:
			// A shown score of 50 gives round(15.5) = 16.
			index = Math.round(displayedScore * 31f / 100f);
			break;
		}
		// An unknown mode leaves 0 and so picks the first gradient index.
		return colors[Math.max(0, Math.min(index, 31))];
	}

	/**
	 * For example, count 2 with step(-5) first gives -3 and ends at 0.
	 */
	public static void step(int points) {
		count += points;
		// The count never drops below 0.
		if (count < 0) {
			count = 0;
		}
	}

}
