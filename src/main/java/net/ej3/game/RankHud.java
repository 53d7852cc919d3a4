/*
 * Draws the strip under the grid that compares the current run with up to three stored scores for
 * the current collection and mode. load() reads the records, builds a label bitmap per rank and
 * places the rank markers, calling setup() first if padding is still 0. Each draw() then picks the
 * rank label to show, maps the current score onto the markers' horizontal scale, colours the fill
 * from that position and draws the bar, markers and current time. The current score is
 * lastRecord's in GameScene state 4 and GameScene.computeScore() otherwise.
 */
package net.ej3.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import net.rendalix.gameengine.ScoreRecord;
import net.ej3.media.Constants;
import net.evdaro.AppManager;
import net.ej3.media.CanvasDrawer;
import net.evdaro.Scorer;
import net.evdaro.ShowroomBitmaps;
import net.ej3.media.TextDrawer;

public class RankHud {

	public static boolean compact = false;
	public static int originX = 0;
	public static int originY = 0;
	public static int width = 0;
	public static int cellSize = 0;
	public static int color = 0;
	public static int textSize = 0;
	public static int barHeight = 0;
	public static int padding = 0;
	public static int spare = 0;

	private static String label = null;
	private static int labelOffset = 0;
	private static Paint paint = new Paint();
	private static int count = 0;
	private static int[] scores = new int[3];
	private static int[] positions = new int[3];
	private static String[] labels = new String[3];
	private static String[] texts = new String[3];
	private static Bitmap[] icons = new Bitmap[3];

	private static int selected = 0;
	/**
	 * 32 gradient steps; pickColor() indexes them from the marker position.
	 */
	private static int[] colors = CanvasDrawer.makeGradientColors(32, 0xff00ff00, 0xffffff00, 0xff9900);
	private static int markerPos = 0;

	public static int drawCurrent(Canvas canvas, int left, int top) {
		int width = 0;
		label = GameScene.formatTime(GameScene.state == 4 ? AppManager.lastRecord.score : -1);
		width = (int)paint.measureText(label) + (padding >> 1);
		// The translucent black rect is 2 * scale larger than the body and drawn first, so
		// it shows as a rim behind it.
		CanvasDrawer.fillRoundRect(canvas, left + ((width + padding) >> 1), (padding >> 1) + top, width + Math.round(2f * CanvasDrawer.scale), padding + Math.round(2f * CanvasDrawer.scale), padding >> 2, padding >> 2, 5, 0x000000, 0x66, Region.Op.REPLACE);
		CanvasDrawer.fillRoundRect(canvas, left + ((width + padding) >> 1), top, width, padding, padding >> 2, padding >> 2, 8, color, 0xcc, Region.Op.REPLACE);
		// White text only on the red fill that pickColor() returns, black otherwise.
		paint.setColor(color == 0xff0000 ? 0xffffffff : 0xff000000);
		TextDrawer.drawAlignedText(canvas, paint, label, left + ((width + padding) >> 1), top + labelOffset, 2, Region.Op.REPLACE, 0f);
		return width;
	}

	public static int drawLabel(Canvas canvas, String label, int left, int top) {
		int labelWidth = 0;

		if (label == null)
			return 0;
		labelWidth = (int)paint.measureText(label) + (padding >> 1);
		// A left of 0 is replaced by (labelWidth + padding) / 2; any other value is passed on as
		// is.
		CanvasDrawer.fillRoundRect(canvas, (left == 0 ? ((labelWidth + padding) >> 1) : left), (padding >> 1) + top, labelWidth + Math.round(2f * CanvasDrawer.scale), padding + Math.round(2f * CanvasDrawer.scale), padding >> 2, padding >> 2, 5, 0x000000, 0x66, Region.Op.REPLACE);
		CanvasDrawer.fillRoundRect(canvas, (left == 0 ? ((labelWidth + padding) >> 1) : left), top, labelWidth, padding, padding >> 2, padding >> 2, 8, 0xffffff, 0xcc, Region.Op.REPLACE);
		paint.setColor(0xff000000);
		TextDrawer.drawAlignedText(canvas, paint, label, (left == 0 ? ((labelWidth + padding) >> 1) : left), top + (padding >> 1), 1, Region.Op.REPLACE, 0f);
		// The returned width includes the 2 * scale rim, so callers can advance by it.
		return labelWidth + Math.round(2f * CanvasDrawer.scale);
	}

	public static void setup() {
		// Space left under the square grid, which spans viewWidth down from gridOffsetY; originY
		// centres one cell in it, 2 pixels lower.
		int available = GameScene.viewHeight - (GameScene.gridOffsetY + GameScene.viewWidth);
		width = GameScene.viewWidth;
		cellSize = Math.round(0.075f * GameScene.viewHeight);
		compact = cellSize <= available;
		originX = 0;
		originY = GameScene.gridOffsetY + GameScene.viewWidth + ((available - cellSize) >> 1) + 2;
		barHeight = Math.round(0.5f * cellSize);
		padding = Math.round(0.4f * cellSize);
		textSize = Math.round(0.3f * cellSize);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setShadowLayer(0f, 0f, 0f, 0x00000000);
		paint.setTypeface(TextDrawer.typefaces[4]);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		paint.setAlpha(0xff);
	}

	public static void draw(Canvas canvas) {
		int left = 0;
		int top = 0;

		// count stays 0 until load() finds a record; returning here keeps positions[count - 1] in
		// updateMarker() and pickColor() in range.
		if (count == 0)
			return;
		left = originX;
		top = originY;

		// updateMarker() must run before pickColor(), which reads markerPos.
		updateSelection();
		updateMarker();
		color = pickColor();

		CanvasDrawer.drawBitmap(canvas, ShowroomBitmaps.barBitmap, left, top + barHeight, width, barHeight, 7, Region.Op.REPLACE);
		CanvasDrawer.fillRect(canvas, originX, top + barHeight + (barHeight >> 1), markerPos, padding, 4, color, 0xaa, Region.Op.REPLACE);

		if (count > 0) {
			left += drawLabel(canvas, texts[selected], left, top);
			// Draw order of the rank markers depends on the mode
			if (AppManager.modeIndex == 0) {
				// Mode 0 draws the last marker first, so marker 0 lands on top; other modes leave
				// the last one on top.
				for (int i = count - 1; i >= 0; i--) {
					CanvasDrawer.drawBitmapWithPaint(canvas, null, icons[i], positions[i] - (icons[i].getWidth() >> 1), top, Region.Op.REPLACE);
					CanvasDrawer.drawLine(canvas, positions[i], top + padding, positions[i], top + cellSize, Math.round(2f * CanvasDrawer.scale), 0xffffff, 0xaa, Region.Op.REPLACE);
				}
			}
			else {
				for (int i = 0; i < count; i++) {
					CanvasDrawer.drawBitmapWithPaint(canvas, null, icons[i], positions[i] - (icons[i].getWidth() >> 1), top, Region.Op.REPLACE);
					CanvasDrawer.drawLine(canvas, positions[i], top + padding, positions[i], top + cellSize, Math.round(2f * CanvasDrawer.scale), 0xffffff, 0xaa, Region.Op.REPLACE);
				}
			}
		}

		if (GameScene.state != 0)
			drawCurrent(canvas, left + (padding >> 1), top);
	}

	public static void load() {
		int valueWidth = 0;
		Canvas canvas = null;

		// setup() runs here while padding is still 0.
		if (padding == 0)
			setup();

		markerPos = 0;
		selected = 0;
		count = 0;
		valueWidth = (int)paint.measureText("88") + (padding >> 1);
		labelOffset = 0;

		canvas = new Canvas();
		// i runs 2, 1, 0. Mode 0 asks for ranks 0, 1, 2 in that order and other modes for 2, 1, 0;
		// missing records are skipped without leaving gaps.
		for (int i = 3; --i >= 0; ) {
			ScoreRecord record = Scorer.getScore(Constants.scopes[0], AppManager.collectionIndex, AppManager.modeIndex, AppManager.modeIndex == 0 ? 3 - i - 1 : i);

			if (record == null)
				continue;
			scores[count] = record.score;
			labels[count] = String.format("#%d", AppManager.modeIndex == 0 ? 3 - i - 1 + 1 : i + 1);
			texts[count] = labels[count] + ": " + GameScene.formatTime(scores[count]);

			// Recycles the bitmap left from the previous load() before replacing it.
			if (icons[count] != null) {
				icons[count].recycle();
				icons[count] = null;
			}

			icons[count] = Bitmap.createBitmap(valueWidth, padding + Math.round(2f * CanvasDrawer.scale), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(icons[count]);
			CanvasDrawer.fillRoundRect(canvas, valueWidth >> 1, icons[count].getHeight() >> 1, valueWidth, icons[count].getHeight(), padding >> 2, padding >> 2, 5, 0x000000, 0x66, null);
			CanvasDrawer.fillRoundRect(canvas, valueWidth >> 1, icons[count].getHeight() >> 1, valueWidth - Math.round(2f * CanvasDrawer.scale), padding, padding >> 2, padding >> 2, 5, 0xffffff, 0xcc, null);
			paint.setColor(0xff000000);
			Rect bounds = TextDrawer.drawAlignedText(canvas, paint, labels[count], valueWidth >> 1, icons[count].getHeight() >> 1, 1, null, 0f);
			if (bounds.height() > labelOffset)
				labelOffset = bounds.height();
			count++;
		}
		// The shift binds after the additions, so the whole sum is halved: padding 30, scale 2 and
		// a tallest label of 20 give (30 + 4 + 20) >> 1 = 27.
		labelOffset = padding + Math.round(2f * CanvasDrawer.scale) + labelOffset >> 1;

		if (count > 0) {
			// With screenWidth 1000 the markers sit at 550 and 925. With one record both writes
			// go to index 0, so 925 wins.
			positions[0] = Math.round(0.550f * CanvasDrawer.screenWidth);
			positions[count - 1] = Math.round(0.925f * CanvasDrawer.screenWidth);
			if (count == 3)
				positions[1] = positions[0] + Math.round((scores[1] - scores[0]) * (positions[count - 1] - positions[0]) / (1f * (scores[count - 1] - scores[0])));
		}
	}

	private static void updateSelection() {
		if (AppManager.modeIndex != 0) {
			selected = 0;
			for (int i = 0; i < count; i++)
				if ((GameScene.state == 4 ? AppManager.lastRecord.score : GameScene.computeScore()) < scores[i]) {
					selected = i;
					break;
				}
		}
		else {
			// Mode 0 moves up at most one rank per call, once the current score passes the
			// selected one.
			if ((GameScene.state == 4 ? AppManager.lastRecord.score : GameScene.computeScore()) > scores[selected])
				selected++;
		}
		selected = Math.max(0, Math.min(selected, count - 1));
	}

	private static void updateMarker() {
		markerPos = 0;

		switch (AppManager.modeIndex) {
		case 0:
		case 1:
		case 2:
		case 3:
			// While GameScene.computeScore() is 0 the marker stays at 0.
			if (GameScene.computeScore() == 0)
				return;
			if (count == 1)
				markerPos = Math.round((GameScene.state == 4 ? AppManager.lastRecord.score : GameScene.computeScore()) * positions[0] / (scores[0] * 1f));
			else {
				// Otherwise the marker follows the line through (scores[0], positions[0]) and the
				// last pair: scores 10 and 40 at 550 and 925 put a score of 25 at 925 - 500 + 313
				// = 738.
				markerPos = positions[count - 1] - Math.round(scores[count - 1] * (positions[count - 1] - positions[0]) / (1f * (scores[count - 1] - scores[0])));
				markerPos += Math.round((GameScene.state == 4 ? AppManager.lastRecord.score : GameScene.computeScore()) * (positions[count - 1] - positions[0]) / (1f * (scores[count - 1] - scores[0])));
			}
			break;
		default:
			break;
		}
		markerPos = Math.max(0, Math.min(markerPos, GameScene.viewWidth));
	}

	private static int pickColor() {
		int index = 0;

		switch (AppManager.modeIndex) {
		case 0:
			// The index is markerPos as a share of the last marker's x, scaled to 31 with integer
			// division, so 738 of 925 gives 24. Mode 0 goes red once the index reaches 32 and
			// reverses the scale, so 24 uses colors[7].
			index = positions[count - 1] == 0 ? 32 : Math.round((markerPos * 31) / positions[count - 1]);
			if (index >= 32)
				return 0xff0000;
			index = 31 - index;
			break;
		case 1:
		case 2:
		case 3:
			// Modes 1 to 3 go red at index 0 and otherwise use the index as is; any other mode
			// leaves it at 0 and gets colors[0].
			index = positions[count - 1] == 0 ? 0 : Math.round((markerPos * 31) / positions[count - 1]);
			if (index <= 0)
				return 0xff0000;
		}
		return colors[Math.max(0, Math.min(index, 31))];
	}
}
