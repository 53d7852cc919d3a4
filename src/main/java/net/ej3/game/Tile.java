/*
 * Draws one symbol cell of a grid on a Canvas and steps it through a small state machine: draw
 * paints the current state, and tick advances the timed states once per call. Positions come from
 * GameScene's grid origin plus this tile's offsets, and sizes come from SymbolCache. check
 * compares the symbol with the entry GameScene expects next, then either advances GameScene or
 * applies its penalty.
 */
package net.ej3.game;

import android.graphics.Canvas;
import android.graphics.Region;

import net.evdaro.AppManager;
import net.evdaro.ShowroomBitmaps;
import net.evdaro.SoundManager;

/**
 * This class draws a single symbol tile at an offset from the grid and animates
 * it through its states. When the tile is checked the game scene is notified of
 * a match or a non-match.
 */
public class Tile {

	/**
	 * Draw states: 0 nothing, 1 grow-in, 2 symbol, 3 green highlight, 4 red highlight, 5
	 * grow-and-fade exit, 6 empty cell.
	 */
	public int state = 0;
	public int offsetX = 0;
	public int offsetY = 0;

	/**
	 * Indexes SymbolCache.scaledBitmaps in states 1 to 5, so it must be valid there; -1 pairs with
	 * state 6.
	 */
	public int imageIndex = -1;
	/**
	 * Recomputed on every draw call.
	 */
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	/**
	 * Set by setState from durations; tick counts remainingFrames down.
	 */
	private int totalFrames = 0;
	private int remainingFrames = 0;
	private static int colorRed = 0xff0000;
	private static int colorGreen = 0x00ff00;

	/** Animation length in milliseconds for each state. */
	private static final long[] durations = new long[] { 0, 400, 0, 0, 600,
			400, 0 };

	/**
	 * State stays 0, so nothing is drawn until setImage or setState.
	 */
	public Tile(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * Acts only on a shown symbol (2 or 3); sound 0 is played for a plain tile and sound 1 for a
	 * highlighted one.
	 */
	public void check() {
		if (state == 2 || state == 3) {
			if (imageIndex == GameScene.sequence[GameScene.sequenceIndex]) {
				SoundManager.playSoundIfEnabled(state == 2 ? 0 : 1, 0);
				setState(5);
				GameScene.tick();
			} else {
				setState(4);
				SoundManager.playSoundIfEnabled(2, 0);
			}
		}
	}

	/**
	 * A negative index goes straight to 6 without setState, so frame counts keep their old values
	 * and no sound or penalty fires.
	 */
	public void setImage(int imageIndex) {
		if (imageIndex < 0) {
			this.imageIndex = -1;
			state = 6;
		} else {
			this.imageIndex = imageIndex;
			setState(1);
		}
	}

	public void draw(Canvas c) {
		// Taken from GameScene on each draw, so moving the grid moves every tile.
		x = GameScene.gridLeft + offsetX;
		y = GameScene.gridOffsetY + offsetY;
		switch (state) {
		case 0:

			break;
		case 1:
			// The grow-in scales with elapsed frames: with totalFrames 10 and remainingFrames 6,
			// both box and bitmap are drawn at 4/10 of full size.
			width = (totalFrames - remainingFrames)
					* (SymbolCache.cellSize - (SymbolCache.smallPadding << 1))
					/ totalFrames;
			height = (totalFrames - remainingFrames)
					* (SymbolCache.cellSizeVertical - (SymbolCache.smallPadding << 1))
					/ totalFrames;
			ShowroomBitmaps.fillRoundRect(c, x, y, width,
					height, SymbolCache.borderWidth, SymbolCache.borderWidth,
					5, SymbolCache.backgroundColor,
					SymbolCache.backgroundAlpha, Region.Op.REPLACE);
			width = (totalFrames - remainingFrames)
					* SymbolCache.scaledBitmaps[imageIndex].getWidth()
					/ totalFrames;
			height = (totalFrames - remainingFrames)
					* SymbolCache.scaledBitmaps[imageIndex].getHeight()
					/ totalFrames;
			ShowroomBitmaps.drawBitmap(c, SymbolCache.scaledBitmaps[imageIndex], x, y, width, height,
					5, Region.Op.REPLACE);
			break;
		case 2:
			ShowroomBitmaps.fillRoundRect(c, x, y, SymbolCache.cellSize
					- (SymbolCache.smallPadding << 1), SymbolCache.cellSizeVertical
					- (SymbolCache.smallPadding << 1), SymbolCache.borderWidth,
					SymbolCache.borderWidth, 5,
					SymbolCache.backgroundColor, SymbolCache.backgroundAlpha, Region.Op.REPLACE);
			ShowroomBitmaps.drawBitmapAligned(c, SymbolCache.scaledBitmaps[imageIndex], x, y,
					5, 0xff, Region.Op.REPLACE);
			break;
		case 3:
			ShowroomBitmaps.fillRoundRect(c, x, y, SymbolCache.cellSize
					- (SymbolCache.smallPadding << 1), SymbolCache.cellSizeVertical
					- (SymbolCache.smallPadding << 1), SymbolCache.borderWidth,
					SymbolCache.borderWidth, 5,
					colorGreen, 0x77, Region.Op.REPLACE);
			// The border stroke is half of borderWidth wide.
			ShowroomBitmaps.strokeRoundRect(c, x, y, SymbolCache.cellSize
					- (SymbolCache.smallPadding << 1), SymbolCache.cellSizeVertical
					- (SymbolCache.smallPadding << 1), SymbolCache.borderWidth,
					SymbolCache.borderWidth, SymbolCache.borderWidth >> 1,
					5, colorGreen, 0xff, Region.Op.REPLACE);
			ShowroomBitmaps.drawBitmapAligned(c, SymbolCache.scaledBitmaps[imageIndex], x, y,
					5, 0xff, Region.Op.REPLACE);
			break;
		case 4:
			ShowroomBitmaps.fillRoundRect(c, x, y, SymbolCache.cellSize
					- (SymbolCache.smallPadding << 1), SymbolCache.cellSizeVertical
					- (SymbolCache.smallPadding << 1), SymbolCache.borderWidth,
					SymbolCache.borderWidth, 5,
					colorRed, 0x77, Region.Op.REPLACE);
			ShowroomBitmaps.strokeRoundRect(c, x, y, SymbolCache.cellSize
					- (SymbolCache.smallPadding << 1), SymbolCache.cellSizeVertical
					- (SymbolCache.smallPadding << 1), SymbolCache.borderWidth,
					SymbolCache.borderWidth, SymbolCache.borderWidth >> 1,
					5, colorRed, 0xff, Region.Op.REPLACE);
			ShowroomBitmaps.drawBitmapAligned(c, SymbolCache.scaledBitmaps[imageIndex], x, y,
					5, 0xff, Region.Op.REPLACE);
			break;
		case 5:
			// Each dimension grows by twice round(elapsed*hoverScale) while alpha falls; with
			// totalFrames 10 and remainingFrames 5 the bitmap alpha is 255*5/10 = 127.
			width = SymbolCache.cellSize
					- (SymbolCache.smallPadding << 1)
					+ (Math.round((totalFrames - remainingFrames)
							* ShowroomBitmaps.hoverScale) << 1);
			height = SymbolCache.cellSizeVertical
					- (SymbolCache.smallPadding << 1)
					+ (Math.round((totalFrames - remainingFrames)
							* ShowroomBitmaps.hoverScale) << 1);
			ShowroomBitmaps.fillRoundRect(c, x, y, width, height, SymbolCache.borderWidth,
					SymbolCache.borderWidth, 5,
					SymbolCache.backgroundColor, remainingFrames
							* SymbolCache.backgroundAlpha / totalFrames, Region.Op.REPLACE);
			width = SymbolCache.scaledBitmaps[imageIndex].getWidth()
					+ (Math.round((totalFrames - remainingFrames)
							* ShowroomBitmaps.hoverScale) << 1);
			height = SymbolCache.scaledBitmaps[imageIndex].getHeight()
					+ (Math.round((totalFrames - remainingFrames)
							* ShowroomBitmaps.hoverScale) << 1);
			ShowroomBitmaps.drawBitmapFlipped(c, SymbolCache.scaledBitmaps[imageIndex], x, y, width, height,
					5, remainingFrames * 255 / totalFrames, 0,
					Region.Op.REPLACE);
			break;
		case 6:
			ShowroomBitmaps.fillRoundRect(c, x, y, SymbolCache.cellSize
					- (SymbolCache.smallPadding << 1), SymbolCache.cellSizeVertical
					- (SymbolCache.smallPadding << 1), SymbolCache.borderWidth,
					SymbolCache.borderWidth, 5,
					SymbolCache.backgroundColor, SymbolCache.backgroundAlpha, Region.Op.REPLACE);
			break;
		}

	}

	/**
	 * Starts the exit animation without the sound, penalty or GameScene.tick that a checked match
	 * brings.
	 */
	public void dismiss() {
		setState(5);
	}

	public void setState(int state) {
		// States whose durations entry is 0 get 0 frames and are not advanced by tick.
		totalFrames = Math.round(durations[state] / GameScene.frameInterval);
		remainingFrames = totalFrames;
		this.state = state;
		// Side effects run on every entry to 3 or 4, so the miss path in check applies the penalty
		// through here once per miss.
		if (this.state == 3) {
			SoundManager.playSoundIfEnabled(5, 0);
		} else if (this.state == 4) {
			if (AppManager.vibrateEnabled) {
				SoundManager.vibrator.vibrate(200);
			}

			GameScene.applyPenalty();
		}
	}

	/**
	 * Only states 1, 4 and 5 advance; the others change only through setState or setImage.
	 */
	public void tick() {
		switch (state) {
		case 0:

			break;
		case 1:
			// The switch happens on the tick after remainingFrames reaches 0, so the last grow-in
			// frame is drawn at full size.
			if (remainingFrames <= 0) {
				state = 2;
			}
			--remainingFrames;
			break;
		case 2:

			break;
		case 3:

			break;
		case 4:
			// After the red flash the tile returns to the plain symbol and can be checked again.
			if (remainingFrames <= 0) {
				state = 2;
			}
			--remainingFrames;
			break;
		case 5:
			if (remainingFrames <= 0) {
				// State 0 draws nothing, so the tile disappears once the exit animation ends.
				state = 0;
			}
			--remainingFrames;
			break;
		case 6:

			break;
		}
	}

}
