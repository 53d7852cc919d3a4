/*
 * Each pooled drawing method claims the next ring slot and advances the shared index, then resets
 * that slot's Paint and sets style, colour and alpha. Where the method takes an alignment, it
 * shifts the anchor to a top-left corner before drawing, with or without a temporary clip.
 * initPools must run before any method that claims a slot, because the pool arrays start out null.
 * The bitmap variants that fit, scale or take a plain size hand off to drawBitmapFlipped, while
 * drawBitmapWithPaint and drawCirclePaint use the caller's Paint and claim no slot.
 * makeGradientColors works alone: it renders a gradient off screen and returns its pixels.
 */
package net.ej3.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.graphics.drawable.GradientDrawable;

/**
 * static drawing helpers for a Canvas, backed by a small ring of pooled Paint, RectF and Matrix objects.
 * when a clip Op is given, drawing is clipped to the shape's bounds with that Op.
 * alignment flags follow a numeric keypad layout for the anchor point (7 or any other value: top-left).
 */
public class CanvasDrawer {

	public static int screenWidth = 0, screenHeight = 0;
	
	public static float scale = 0, screenRatio = 0;
	public static boolean sharedLoaded = false;
	
	/**
	 * ring of 8 pooled objects, poolIndex points at the next slot to use.
	 */
	private static int poolIndex = 0;
	/**
	 * These arrays stay null until initPools fills them, so calling fillRect or any other
	 * slot-claiming method first throws a NullPointerException.
	 */
	private static Paint[] paintPool = null;
	private static RectF[] rectPool = null;
	private static Matrix[] matrixPool = null;
	private static Path[] pathPool = null;
	
	/**
	 * Resets the ring to slot 0 and replaces every pooled object, so anything still holding an old
	 * Paint or Matrix no longer shares it with this class.
	 */
	protected static void initPools (Context ctx) {
		poolIndex = 0;
		paintPool = new Paint[8];
		rectPool = new RectF[8];
		matrixPool = new Matrix[8];
		pathPool = new Path[8];
		int index = 8;
		// The pre-decrement visits 7 down to 0, filling each of the eight slots exactly once.
		while (--index >= 0) {
			paintPool[index] = new Paint();
			rectPool[index] = new RectF();
			matrixPool[index] = new Matrix();
			pathPool[index] = new Path();
		}
	}
	
	public static void drawArc (Canvas xgc, float cx, float cy, float r, int mlw, float degStart, float sweep, int argbRGB, int drawAlpha, Op flgOp) {
		int index = poolIndex;
		// Masking with 7 wraps the index because the ring size is a power of two, so 7 becomes 0.
		// A slot's objects are overwritten eight calls later.
		poolIndex = (poolIndex + 1) & 7;
		// reset clears whatever the slot's last user left behind, such as a stroke width set by
		// drawArc, before this call's settings go on.
		paintPool[index].reset();
		paintPool[index].setAntiAlias(true);
		paintPool[index].setStrokeWidth(mlw);
		paintPool[index].setStyle(Style.STROKE);
		paintPool[index].setColor(argbRGB);
		// setAlpha replaces the alpha byte that setColor took from argbRGB, so only the colour's
		// RGB part counts: 0x80FF0000 with drawAlpha 255 draws opaque red.
		paintPool[index].setAlpha(drawAlpha);
		// The arc's bounding square: cx=50, cy=40, r=10 gives (40, 30, 60, 50).
		rectPool[index].set((cx - r), (cy - r), (cx + r), (cy + r));
		if (flgOp == null) {
			xgc.drawArc(rectPool[index], degStart, sweep, false, paintPool[index]);
		} else {
			// Saving before clipping lets restore drop the clip again, so it never leaks into
			// later draws on the same Canvas.
			xgc.save(Canvas.CLIP_SAVE_FLAG);
			// The stroke is centred on the arc, so the clip box is widened by half the stroke
			// width. With r=10, cx=50 and mlw=6, the left edge is 50-10-3=37, and the shift rounds
			// odd widths down.
			xgc.clipRect(cx - r - (mlw >> 1), cy - r - (mlw >> 1), cx + r + (mlw >> 1), cy + r + (mlw >> 1), flgOp);
			xgc.drawArc(rectPool[index], degStart, sweep, false, paintPool[index]);
			xgc.restore();
		}
	}

	public static void fillCircle (Canvas xgc, float cx, float cy, float r, int argbRGB, int drawAlpha, Op flgOp) {
		int index = poolIndex;
		poolIndex = (poolIndex + 1) & 7;
		paintPool[index].reset();
		paintPool[index].setAntiAlias(true);
		paintPool[index].setStyle(Style.FILL);
		paintPool[index].setColor(argbRGB);
		paintPool[index].setAlpha(drawAlpha);
		// After reset the fill paint's stroke width is 0, so drawCirclePaint adds no margin to its
		// clip box.
		drawCirclePaint(xgc, paintPool[index], cx, cy, r, flgOp);
	}
	
	public static void fillRect (Canvas xgc, float cx, float cy, int iw, int ih, int flgAlignment, int argbRGB, int drawAlpha, Op flgOp) {
		int index = poolIndex;
		poolIndex = (poolIndex + 1) & 7;
		// Shifts cx, cy from the anchor point to the top-left corner. For case 5 with cx=100 and
		// iw=31, 31>>1 is 15, so cx becomes 85.
		switch (flgAlignment) {
			case 1: { // bottom-left
				cy -= ih;
				break;
			}
			case 2: { // bottom-center
				cx -= (iw >> 1);
				cy -= ih;
				break;
			}
			case 3: { // bottom-right
				cx -= iw;
				cy -= ih;
				break;
			}
			case 4: { // left-center
				cy -= (ih >> 1);
				break;
			}
			case 5: { // all-center
				cx -= (iw >> 1);
				cy -= (ih >> 1);
				break;
			}
			case 6: { // right-center
				cx -= iw;
				cy -= (ih >> 1);
				break;
			}
			case 8: { // top-center
				cx -= (iw >> 1);
				break;
			}
			case 9: { // top-right
				cx -= iw;
				break;
			}
		}
		paintPool[index].reset();
		paintPool[index].setAntiAlias(true);
		paintPool[index].setStyle(Style.FILL);
		paintPool[index].setColor(argbRGB);
		paintPool[index].setAlpha(drawAlpha);
		if (flgOp == null) {
			xgc.drawRect(cx, cy, cx + iw, cy + ih, paintPool[index]);
		} else {
			xgc.save(Canvas.CLIP_SAVE_FLAG);
			// The clip reaches one pixel past each side of the rectangle.
			xgc.clipRect(cx - 1, cy - 1, cx + iw + 1, cy + ih + 1, flgOp);
			xgc.drawRect(cx, cy, cx + iw, cy + ih, paintPool[index]);
			xgc.restore();
		}
	}
	
	/**
	 * dx and dy go to drawRoundRect as the corner radii along x and y.
	 */
	public static void fillRoundRect (Canvas xgc, float cx, float cy, int iw, int ih, int dx, int dy, int flgAlignment, int argbRGB, int drawAlpha, Op flgOp) {
		int index = poolIndex;
		poolIndex = (poolIndex + 1) & 7;
		switch (flgAlignment) {
			case 1: { // bottom-left
				cy -= ih;
				break;
			}
			case 2: { // bottom-center
				cx -= (iw >> 1);
				cy -= ih;
				break;
			}
			case 3: { // bottom-right
				cx -= iw;
				cy -= ih;
				break;
			}
			case 4: { // left-center
				cy -= (ih >> 1);
				break;
			}
			case 5: { // all-center
				cx -= (iw >> 1);
				cy -= (ih >> 1);
				break;
			}
			case 6: { // right-center
				cx -= iw;
				cy -= (ih >> 1);
				break;
			}
			case 8: { // top-center
				cx -= (iw >> 1);
				break;
			}
			case 9: { // top-right
				cx -= iw;
				break;
			}
		}
		paintPool[index].reset();
		paintPool[index].setAntiAlias(true);
		paintPool[index].setStyle(Style.FILL);
		paintPool[index].setColor(argbRGB);
		paintPool[index].setAlpha(drawAlpha);
		rectPool[index].set(cx, cy, cx + iw, cy + ih);
		if (flgOp == null) {
			xgc.drawRoundRect(rectPool[index], dx, dy, paintPool[index]);
		} else {
			xgc.save(Canvas.CLIP_SAVE_FLAG);
			xgc.clipRect(cx - 1, cy - 1, cx + iw + 1, cy + ih + 1, flgOp);
			xgc.drawRoundRect(rectPool[index], dx, dy, paintPool[index]);
			xgc.restore();
		}
	}
	
	public static void strokeRoundRect (Canvas xgc, float cx, float cy, int iw, int ih, int dx, int dy, int mlw, int flgAlignment, int argbRGB, int drawAlpha, Op flgOp) {
		int index = poolIndex;
		poolIndex = (poolIndex + 1) & 7;
		switch (flgAlignment) {
			case 1: { // bottom-left
				cy -= ih;
				break;
			}
			case 2: { // bottom-center
				cx -= (iw >> 1);
				cy -= ih;
				break;
			}
			case 3: { // bottom-right
				cx -= iw;
				cy -= ih;
				break;
			}
			case 4: { // left-center
				cy -= (ih >> 1);
				break;
			}
			case 5: { // all-center
				cx -= (iw >> 1); 
				cy -= (ih >> 1);
				break;
			}
			case 6: { // right-center
				cx -= iw;
				cy -= (ih >> 1);
				break;
			}
			case 8: { // top-center
				cx -= (iw >> 1);
				break;
			}
			case 9: { // top-right
				cx -= iw;
				break;
			}
		}
		paintPool[index].reset();
		paintPool[index].setAntiAlias(true);
		paintPool[index].setStrokeWidth(mlw);
		paintPool[index].setStyle(Style.STROKE);
		paintPool[index].setColor(argbRGB);
		paintPool[index].setAlpha(drawAlpha);
		rectPool[index].set(cx, cy, cx + iw, cy + ih);
		if (flgOp == null) {
			xgc.drawRoundRect(rectPool[index], dx, dy, paintPool[index]);
		} else {
			xgc.save(Canvas.CLIP_SAVE_FLAG);
			xgc.clipRect(cx - 1, cy - 1, cx + iw + 1, cy + ih + 1, flgOp);
			xgc.drawRoundRect(rectPool[index], dx, dy, paintPool[index]);
			xgc.restore();
		}
	}
	
	/**
	 * Integer endpoints may run in either direction; the optional clip is built from their min and
	 * max.
	 */
	public static void drawLine (Canvas xgc, int startX, int startY, int endX, int endY, int mlw, int argbRGB, int drawAlpha, Op flgOp) {
		int index = poolIndex;
		poolIndex = (poolIndex + 1) & 7;
		paintPool[index].reset();
		paintPool[index].setAntiAlias(true);
		paintPool[index].setStrokeWidth(mlw);
		paintPool[index].setStyle(Style.STROKE);
		paintPool[index].setColor(argbRGB);
		paintPool[index].setAlpha(drawAlpha);
		if (flgOp == null) {
			xgc.drawLine(startX, startY, endX, endY, paintPool[index]);
		} else {
			xgc.save(Canvas.CLIP_SAVE_FLAG);
			// For (10,20) to (4,30) with mlw=4 the clip box is (2, 18, 12, 32), padded by half the
			// line width.
			xgc.clipRect(Math.min(startX, endX) - (mlw >> 1), Math.min(startY, endY) - (mlw >> 1), Math.max(startX, endX) + (mlw >> 1), Math.max(startY, endY) + (mlw >> 1), flgOp);
			xgc.drawLine(startX, startY, endX, endY, paintPool[index]);
			xgc.restore();
		}
	}
	
	/**
	 * drawX, drawY mark where the bitmap's centre lands. The scale parameter hides the static
	 * field of the same name inside this method.
	 */
	public static void drawBitmapRotated (Canvas xgc, Bitmap rotBmp, int drawX, int drawY, int degRotate, float scale, int rotAlpha) {
		xgc.save();
		int index = poolIndex;
		poolIndex = (poolIndex + 1) & 7;
		drawX -= rotBmp.getWidth() >> 1;
		drawY -= rotBmp.getHeight() >> 1;
		paintPool[index].reset();
		paintPool[index].setAntiAlias(true);
		paintPool[index].setAlpha(rotAlpha);
		matrixPool[index].reset();
		// Scaling about the bitmap's own centre keeps that centre on the point given.
		matrixPool[index].setScale(scale, scale, rotBmp.getWidth() >> 1, rotBmp.getHeight() >> 1);
		// Moves the scaled bitmap so its top-left sits half a bitmap left of and above the given
		// point. A 40x20 bitmap at (100,50) starts at (80,40).
		matrixPool[index].postTranslate(drawX, drawY);
		// Rotating last, about the screen point of the bitmap's centre, turns it in place; in the
		// example above the pivot is (100,50). Doing the rotation before the translate would swing
		// it about the canvas origin.
		matrixPool[index].postRotate(degRotate, drawX + (rotBmp.getWidth() >> 1), drawY + (rotBmp.getHeight() >> 1));
		xgc.drawBitmap(rotBmp, matrixPool[index], paintPool[index]);
		xgc.restore();
	}
	
	/**
	 * iw, ih are the drawn size the bitmap is stretched to. flgFlipped is 0 for none, 1 for mirror
	 * in x, 2 for y and 3 for both.
	 */
	public static void drawBitmapFlipped (Canvas xgc, Bitmap drawnBmp, int drawX, int drawY, int iw, int ih, int flgAlignment, int rotAlpha, int flgFlipped, Op flgOp) {
		int index = poolIndex;
		poolIndex = (poolIndex + 1) & 7;
		switch (flgAlignment) {
			case 1: { // bottom-left
				drawY -= ih;
				break;
			}
			case 2: { // bottom-center
				drawX -= (iw >> 1);
				drawY -= ih;
				break;
			}
			case 3: { // bottom-right
				drawX -= iw;
				drawY -= ih;
				break;
			}
			case 4: { // left-center
				drawY -= (ih >> 1);
				break;
			}
			case 5: { // all-center
				drawX -= (iw >> 1); 
				drawY -= (ih >> 1);
				break;
			}
			case 6: { // right-center
				drawX -= iw;
				drawY -= (ih >> 1);
				break;
			}
			case 8: { // top-center
				drawX -= (iw >> 1);
				break;
			}
			case 9: { // top-right
				drawX -= iw;
				break;
			}
		}
		paintPool[index].reset();
		paintPool[index].setAntiAlias(true);
		paintPool[index].setAlpha(rotAlpha);
		// The clip opened here is closed once after both branches, so the flipped and unflipped
		// paths share one save and restore.
		if (flgOp != null) {
			xgc.save(Canvas.CLIP_SAVE_FLAG);
			xgc.clipRect(drawX - 1, drawY - 1, drawX + iw + 1, drawY + ih + 1, flgOp);
		}
		if (flgFlipped == 0) { // none
			// A null source rect stretches the whole bitmap into the target rectangle.
			rectPool[index].set(drawX, drawY, drawX + iw, drawY + ih);
			xgc.drawBitmap(drawnBmp, null, rectPool[index], paintPool[index]);
		} else {
			// A 64 px wide bitmap drawn with iw=32 gives sx=0.5.
			float sx = (float)iw / drawnBmp.getWidth(), sy = (float)ih / drawnBmp.getHeight();
			matrixPool[index].reset();
			switch (flgFlipped) {
			case 1: // x
				// The negative scale maps bitmap x from 0..W onto 0..-iw. Adding drawX+iw moves
				// that to drawX+iw..drawX, so the mirrored image covers the same box as the
				// unflipped one.
				matrixPool[index].setScale(-sx, sy);
				matrixPool[index].postTranslate(drawX + iw, drawY);
				break;
			case 2: // y
				matrixPool[index].setScale(sx, -sy);
				matrixPool[index].postTranslate(drawX, drawY + ih);
				break;
			case 3: // xy
				matrixPool[index].setScale(-sx, -sy);
				matrixPool[index].postTranslate(drawX + iw, drawY + ih);
				break;
			}
			xgc.drawBitmap(drawnBmp, matrixPool[index], paintPool[index]);
		}
		if (flgOp != null) {
			xgc.restore();
		}
	}
	
	public static void drawBitmap (Canvas xgc, Bitmap drawnBmp, int drawX, int drawY, int iw, int ih, int flgAlignment, Op flgOp) {
		// Draws at full alpha with no flip.
		drawBitmapFlipped(xgc, drawnBmp, drawX, drawY, iw, ih, flgAlignment, 255, 0, flgOp);
	}
	
	public static void drawBitmapScaled (Canvas xgc, Bitmap drawnBmp, int drawX, int drawY, float scale, int flgAlignment, Op flgOp) {
		// Sizes are rounded to whole pixels: scale 0.5 on a 33 px bitmap gives Math.round(16.5) =
		// 17.
		drawBitmapFlipped(xgc, drawnBmp, drawX, drawY, Math.round(scale * drawnBmp.getWidth()), Math.round(scale * drawnBmp.getHeight()), flgAlignment, 255, 0, flgOp);
	}
	
	public static void drawBitmapFitted (Canvas xgc, Bitmap drawnBmp, int drawX, int drawY, int maxWidth, int maxHeight, int flgAlignment, Op flgOp) {
		// Taking the smaller ratio keeps the aspect ratio inside the box: a 200x100 bitmap in
		// 100x100 uses min(0.5, 1.0) = 0.5 and draws 100x50. The 1F factor forces float division.
		drawBitmapScaled(xgc, drawnBmp, drawX, drawY, Math.min(1F * maxWidth / drawnBmp.getWidth(), 1F * maxHeight / drawnBmp.getHeight()), flgAlignment, flgOp);
	}
	
	/**
	 * Draws at the bitmap's own size, so alignment offsets come from its real width and height.
	 */
	public static void drawBitmapAligned (Canvas xgc, Bitmap drawnBmp, int drawX, int drawY, int flgAlignment, int rotAlpha, Op flgOp) {
		int index = poolIndex;
		poolIndex = (poolIndex + 1) & 7;
		int iw = drawnBmp.getWidth(), ih = drawnBmp.getHeight();
		switch (flgAlignment) {
			case 1: { // bottom-left
				drawY -= ih;
				break;
			}
			case 2: { // bottom-center
				drawX -= (iw >> 1);
				drawY -= ih;
				break;
			}
			case 3: { // bottom-right
				drawX -= iw;
				drawY -= ih;
				break;
			}
			case 4: { // left-center
				drawY -= (ih >> 1);
				break;
			}
			case 5: { // all-center
				drawX -= (iw >> 1); 
				drawY -= (ih >> 1);
				break;
			}
			case 6: { // right-center
				drawX -= iw;
				drawY -= (ih >> 1);
				break;
			}
			case 8: { // top-center
				drawX -= (iw >> 1);
				break;
			}
			case 9: { // top-right
				drawX -= iw;
				break;
			}
		}
		paintPool[index].reset();
		paintPool[index].setAntiAlias(true);
		paintPool[index].setAlpha(rotAlpha);
		if (flgOp == null) {
			xgc.drawBitmap(drawnBmp, drawX, drawY, paintPool[index]);
		} else {
			xgc.save(Canvas.CLIP_SAVE_FLAG);
			xgc.clipRect(drawX - 1, drawY - 1, drawX + iw + 1, drawY + ih + 1, flgOp);
			xgc.drawBitmap(drawnBmp, drawX, drawY, paintPool[index]);
			xgc.restore();
		}
	}
	
	/**
	 * The caller's Paint is used as given, with nothing reset or changed.
	 */
	public static void drawBitmapWithPaint (Canvas xgc, Paint ownPaint, Bitmap drawnBmp, int drawX, int drawY, Op flgOp) {
		if (flgOp == null) {
			xgc.drawBitmap(drawnBmp, drawX, drawY, ownPaint);
		} else {
			xgc.save(Canvas.CLIP_SAVE_FLAG);
			xgc.clipRect(drawX - 1, drawY - 1, drawX + drawnBmp.getWidth(), drawY + drawnBmp.getHeight() + 1, flgOp);
			xgc.drawBitmap(drawnBmp, drawX, drawY, ownPaint);
			xgc.restore();
		}
	}
	
	/**
	 * Half the paint's stroke width, truncated, pads the clip box: width 3 gives 1, and a fill
	 * paint with width 0 gives none.
	 */
	public static void drawCirclePaint (Canvas xgc, Paint ownPaint, float cx, float cy, float r, Op flgOp) {
		int mlw = (int)(.5F * ownPaint.getStrokeWidth());
		if (flgOp == null) {
			xgc.drawCircle(cx, cy, r, ownPaint);
		} else {
			xgc.save(Canvas.CLIP_SAVE_FLAG);
			xgc.clipRect(cx - r - mlw, cy - r - mlw, cx + r + mlw, cy + r + mlw, flgOp);
			xgc.drawCircle(cx, cy, r, ownPaint);
			xgc.restore();
		}
	}
	
	/**
	 * renders a right-to-left GradientDrawable into a one pixel high bitmap and reads its pixels back.
	 * @param count total points
	 * @param args gradient colors
	 * @return integer array of colors plotted in a straight line
	 */
	public final static int[] makeGradientColors (int count, int... args) {
		// count is the bitmap width, so it must be positive; Bitmap.createBitmap throws
		// IllegalArgumentException for zero or negative sizes.
		Bitmap osb = Bitmap.createBitmap(count, 1, Config.ARGB_8888);
		Canvas osc = new Canvas(osb);
		// RIGHT_LEFT starts the first colour at the right edge. The returned array therefore runs
		// from near the last colour given, at index 0, to near the first, at index count-1.
		GradientDrawable linGradient =
			new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, args);
		linGradient.setBounds(0, 0, count, 1);
		linGradient.draw(osc);
		int[] gradColors = new int[count];
		// A stride of count copies the single row straight into the array as ARGB ints.
		osb.getPixels(gradColors, 0, count, 0, 0, count, 1);
		return gradColors;
	}
}
