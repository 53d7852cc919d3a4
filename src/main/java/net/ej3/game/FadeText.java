/*
 * Draws a stack of SymbolCache.glyphNames entries picked through GameScene.sequence. Row 0 sits at
 * gridTop, largest and most opaque, and each row above it is smaller and fainter. init() must run
 * first. start() enters state 2, where draw() eases the rows from the slot above into their own
 * while tick() counts frames back to the rest state 1.
 */
package net.ej3.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import net.evdaro.AppManager;
import net.ej3.media.TextDrawer;

public class FadeText {

	public static int state = 1;
	private static int[] yOffsets = new int[4];
	private static float[] sizes = new float[4];
	private static float fitSize = 0f;
	private static Paint paint = new Paint();

	private static int[] alphas = { 0xff, 0xaa, 0x66 };
	private static int steps = 0;
	private static int remaining = 0;

	public static void init() {
		paint.setAntiAlias(true);
		paint.setTypeface(TextDrawer.typefaces[4]);
		paint.setColor(0xffffffff);
		paint.setFakeBoldText(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setShadowLayer(0f, 0f, 0f, 0x00000000);
		paint.setTextAlign(Paint.Align.CENTER);

		// viewHeight 1000 gives sizes 60, 40 and 27 and offsets 0, -72, -120 and -152, each row
		// 1.2 sizes above the one below.
		sizes[0] = Math.round(0.060f * GameScene.viewHeight);
		sizes[1] = Math.round(0.040f * GameScene.viewHeight);
		sizes[2] = Math.round(0.027f * GameScene.viewHeight);
		sizes[3] = 0f;

		yOffsets[0] = 0;
		yOffsets[1] = yOffsets[0] - Math.round(sizes[0] * 1.2f);
		yOffsets[2] = yOffsets[1] - Math.round(sizes[1] * 1.2f);
		yOffsets[3] = yOffsets[2] - Math.round(sizes[2] * 1.2f);

		paint.setTextSize(sizes[0]);
		fitSize = paint.getTextSize();

		// Scale down if text is too wide
		while (paint.measureText(SymbolCache.glyphNames[AppManager.languageIndex][Math.min(GameScene.sequence[0], SymbolCache.glyphNames[AppManager.languageIndex].length - 1)]) > 0.95f * GameScene.width) {
			fitSize -= 0.5f;
			paint.setTextSize(fitSize);
		}
	}

	public static void draw(Canvas canvas) {
		switch (state) {
		case 1: // at rest
			// Runs from gridSize - 2 down to 0, so row 0 is drawn last.
			for (int i = SymbolCache.gridSize - 1; --i >= 0; ) {
				paint.setTextSize(sizes[i]);
				if (i == 0) {
					paint.setTextSize(Math.min(fitSize, sizes[i]));
				}

				paint.setAlpha(alphas[i]);
				// The addition binds before & 0x7f, so the sequence index wraps into 0..127.
				TextDrawer.drawAlignedText(canvas, paint,
						SymbolCache.glyphNames[AppManager.languageIndex][GameScene.sequence[GameScene.sequenceIndex + i & 0x7f]],
						GameScene.centerX, GameScene.gridTop + yOffsets[i],
						5, Region.Op.REPLACE, 0f);
			}
			break;

		case 2: // moving towards the rest positions
			for (int i = SymbolCache.gridSize - 1; --i >= 0; ) {
				// remaining == steps gives row i + 1's size and y, and 0 gives row i's own; the y
				// below eases the same way.
				paint.setTextSize(sizes[i] - ((sizes[i] - sizes[i + 1]) * remaining / steps));
				if (i == 0) {
					// Row 0 keeps the eased size while it fits 95% of the width, else the last
					// fitted size.
					if (paint.measureText(SymbolCache.glyphNames[AppManager.languageIndex][GameScene.sequence[GameScene.sequenceIndex + i & 0x7f]]) < 0.95f * GameScene.width) {
						fitSize = paint.getTextSize();
					}
					else {
						paint.setTextSize(fitSize);
					}
				}

				paint.setAlpha(alphas[i]);
				TextDrawer.drawAlignedText(canvas, paint,
						SymbolCache.glyphNames[AppManager.languageIndex][GameScene.sequence[GameScene.sequenceIndex + i & 0x7f]],
						GameScene.centerX,
						GameScene.gridTop + yOffsets[i] - Math.round(1f * remaining * (yOffsets[i] - yOffsets[i + 1]) / steps),
						5, Region.Op.REPLACE, 0f);
			}
			break;
		}
	}

	public static void start() {
		// A frameInterval of 20 gives 15 frames.
		steps = Math.round(300L / GameScene.frameInterval);
		remaining = steps;
		state = 2;
	}

	public static void tick() {
		if (state == 2) {
			// remaining is 0 on the last animated frame; state returns to 1 on the following tick.
			if (remaining <= 0) {
				state = 1;
			}
			remaining--;
		}
	}
}
