/*
 * Draws and measures single-line and wrapped text on an Android Canvas, with a lazily filled
 * typeface cache shared by every method through a face index. The drawing methods style a paint
 * from the caller's flags, optionally shorten the text to a width with an ellipsis, move the
 * anchor point according to a numeric alignment style, and then draw. Reused paints and rects come
 * from a static eight-slot ring, so init must run before any method that touches that ring.
 * Typefaces must already hold a slot for each face index used.
 */
package net.ej3.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextDrawer {

	protected static boolean initialized = false;
	protected static AssetManager assets = null;
	protected static String[] fontPaths = null;
	/**
	 * Cache indexed by face index; a null slot is filled on first use by loadTypeface.
	 */
	public static Typeface[] typefaces = null;

	// ring of reusable paints and rects, cycled through by the drawing methods
	private static int paintIndex = 0;
	private static Paint[] paints = null;
	private static Rect[] bounds = null;

	public static int fitTextSize(int faceIndex, String text, int width, int height) {
		return fitTextSize(faceIndex, text, width, height, true, false, false, Paint.Style.FILL);
	}

	/**
	 * Guesses a size from one measurement and then steps down one unit at a time. Example: with
	 * height 40, if the bounds at size 40 are 50 tall, the guess is 40*40/50 = 32. Width is
	 * reduced first and height after. The text must have visible glyphs so the first bounds height
	 * is not zero.
	 */
	public static int fitTextSize(int faceIndex, String text, int width, int height,
			boolean antiAlias, boolean fakeBold, boolean shadow, Paint.Style style) {
		int size = (int) (1f * height * height / measureTextBounds(faceIndex, text, height,
				antiAlias, fakeBold, shadow, style).height());
		while (measureTextBounds(faceIndex, text, size, antiAlias, fakeBold, shadow, style).width() > width) {
			--size;
		}
		while (measureTextBounds(faceIndex, text, size, antiAlias, fakeBold, shadow, style).height() > height) {
			--size;
		}
		return size;
	}

	// Calculates how wide a given font will draw certain text
	public static int measureTextWidth(int faceIndex, String text, int size,
			boolean antiAlias, boolean fakeBold, boolean shadow, Paint.Style style) {
		Paint paint = new Paint();
		loadTypeface(faceIndex);
		paint.setAntiAlias(antiAlias);
		paint.setTypeface(typefaces[faceIndex]);
		paint.setTextSize(size);
		paint.setFakeBoldText(fakeBold);
		paint.setStyle(style);
		if (shadow) {
			// The shadow offset grows by one pixel per 32 of size; size 64 gives 1 + 2 = 3.
			int shadowDist = 1 + (size >> 5);
			paint.setShadowLayer(shadowDist, shadowDist, shadowDist, 0);
		} else {
			paint.setShadowLayer(0f, 1f, 1f, 0);
		}
		return (int) paint.measureText(text);
	}

	/**
	 * Styles nothing itself and uses the caller's paint as given. The ring is used only for the
	 * Rect that is returned. Without clipping, that Rect holds the ink bounds relative to the
	 * baseline; with clipping, it holds the clip rectangle.
	 */
	public static final Rect drawAlignedText(Canvas canvas,
			Paint paint,
			String text,
			float x,
			float y,
			int alignStyle,
			Region.Op clipOp,
			float clipWidth) {
		int pIndex = paintIndex;
		// A mask of 7 keeps the index within 0..7, matching the eight-slot arrays made in init.
		paintIndex = (paintIndex + 1) & 0x007;
		if (clipWidth > 0) {
			text = TextDrawer.ellipsize(text, paint, clipWidth);
		}
		paint.getTextBounds(text, 0, text.length(), bounds[pIndex]);
		// Moves y from the given anchor to the baseline. 1 centres the ink on y, 2 puts the ink
		// bottom on y, 3 puts the ascent line on y, 4 centres the ascent-to-descent band on y, and
		// 5 puts the descent line on y. Any other value draws with y as the baseline.
		switch (alignStyle) {
		case 1:
			y -= bounds[pIndex].centerY();
			break;
		case 2:
			y -= bounds[pIndex].bottom;
			break;
		case 3:
			y -= paint.ascent();
			break;
		case 4:
			y += 0.5f * (paint.descent() - paint.ascent()) - paint.descent();
			break;
		case 5:
			y -= paint.descent();
			break;
		}
		if (clipOp == null) {
			canvas.drawText(text, x, y, paint);
		} else {
			// The clip spans from 2 px above the ascent to 2 px below the descent. The left of 0
			// set here is replaced by the horizontal branches below.
			bounds[pIndex].offsetTo(0, (int) (y + paint.ascent() - 2f));
			if (paint.getTextAlign() == Paint.Align.LEFT) {
				// The clip is 1.2 times the ink width, laid out from x in the direction the text
				// runs. Example: width 100 with left alignment at x=10 gives a clip from 10 to
				// 130. Centred text gets 0.6 times the width on each side of x.
				int swoopWidth = (int)(1.2f * bounds[pIndex].width());
				bounds[pIndex].left = (int) x;
				bounds[pIndex].right = bounds[pIndex].left + swoopWidth;
			} else if (paint.getTextAlign() == Paint.Align.CENTER) {
				int swoopWidth = (int)(0.6f * bounds[pIndex].width());
				bounds[pIndex].left = (int) (x - swoopWidth);
				bounds[pIndex].right = bounds[pIndex].left + 2 * swoopWidth;
			} else {
				int swoopWidth = (int)(1.2f * bounds[pIndex].width());
				bounds[pIndex].right = (int) x;
				bounds[pIndex].left = bounds[pIndex].right - swoopWidth;
			}
			bounds[pIndex].bottom = (int) (y + paint.descent() + 2f);
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipRect(bounds[pIndex], clipOp);
			canvas.drawText(text, x, y, paint);
			canvas.restore();
		}
		return bounds[pIndex];
	}

	/**
	 * Returns the text unchanged if it fits. It returns an empty string when even the ellipsis
	 * alone is wider than maxWidth. Otherwise it keeps the longest prefix that fits in maxWidth
	 * minus the ellipsis width, then adds U+2026.
	 */
	public static String ellipsize(String text, Paint paint, float maxWidth) {
		String ellipsedString = text;
		final int length = text.length();
		if (paint.measureText(text, 0, length) <= maxWidth) {
			// fits as-is
		} else {
			final float ellipsisWidth = paint.measureText("\u2026", 0, 1);
			if (ellipsisWidth > maxWidth) {
				// text won't fit even with ellipsis
				ellipsedString = "";
			} else {
				// Measures forward from the start. Example: with maxWidth 100 and an ellipsis 8
				// wide, it counts the characters that fit in 92.
				int shortLength = paint.breakText(text, 0, length,
						true, maxWidth - ellipsisWidth, null);
				ellipsedString = text.substring(0, shortLength) + "\u2026";
			}
		}
		return ellipsedString;
	}

	// indices 0-3 are the built-in faces, higher ones are loaded from assets
	public static void loadTypeface(int index) {
		if (typefaces[index] == null) {
			switch (index) {
			case 0:
				typefaces[index] = Typeface.DEFAULT;
				break;
			case 1:
				typefaces[index] = Typeface.MONOSPACE;
				break;
			case 2:
				typefaces[index] = Typeface.SERIF;
				break;
			case 3:
				typefaces[index] = Typeface.SANS_SERIF;
				break;
			default:
				// Needs assets and fontPaths set, with a path at this index.
				typefaces[index] = Typeface.createFromAsset(assets, fontPaths[index]);
				break;
			}
		}
	}

	/**
	 * Rebuilds the ring and resets its cursor; any Rect handed out earlier is no longer part of
	 * the ring.
	 */
	protected static void init(Context context) {
		paintIndex = 0;
		paints = new Paint[8];
		bounds = new Rect[8];
		for (int i = 8; --i >= 0;) {
			paints[i] = new Paint();
			bounds[i] = new Rect();
		}
	}

	public static void drawText(Canvas canvas, int faceIndex, String text, float x, float y,
			int textSize, int alignStyle, int color) {
		drawStyledText(canvas, faceIndex, text, x, y, textSize, alignStyle, color, 0,
				255, true, false, false, Paint.Style.FILL, 0);
	}

	public static void drawTextWithShadow(Canvas canvas, int faceIndex, String text, float x, float y,
			int textSize, int alignStyle, int foregroundColor, int backgroundColor, int maxWidth) {
		drawStyledText(canvas, faceIndex, text, x, y, textSize, alignStyle, foregroundColor, backgroundColor,
				255, true, false, true, Paint.Style.FILL, maxWidth);
	}

	/**
	 * The ring paint keeps state between uses, so every property this method relies on is set
	 * again on each call. Text is ellipsized with the configured paint so the measured width
	 * matches the width that is drawn.
	 */
	public static void drawStyledText(Canvas canvas, int faceIndex, String text, float x, float y,
			int textHeight, int alignStyle, int foregroundColor, int backgroundColor, int alpha,
			boolean antiAlias, boolean fakeBold, boolean shadow, Paint.Style style, int maxWidth) {
		int pIndex = paintIndex;
		paintIndex = (paintIndex + 1) & 0x007;
		TextDrawer.loadTypeface(faceIndex);
		paints[pIndex].setAntiAlias(antiAlias);
		paints[pIndex].setTypeface(typefaces[faceIndex]);
		paints[pIndex].setTextSize(textHeight);
		paints[pIndex].setColor(foregroundColor);
		paints[pIndex].setAlpha(alpha);
		paints[pIndex].setFakeBoldText(fakeBold);
		paints[pIndex].setStyle(style);
		if (shadow) {
			int shadowDist = 1 + (textHeight >> 5);
			paints[pIndex].setShadowLayer(shadowDist, shadowDist, shadowDist, backgroundColor);
		} else {
			paints[pIndex].setShadowLayer(0f, 1f, 1f, backgroundColor);
		}
		if (maxWidth > 0) {
			text = TextDrawer.ellipsize(text, paints[pIndex], maxWidth);
		}
		// Styles 1–3, 4–6 and 7–9 anchor y at the bottom, middle and top, each as left, centre and
		// right. Any other value leaves y as the baseline and keeps whatever alignment this paint
		// slot last had.
		switch (alignStyle) {
		case 1:
			paints[pIndex].setTextAlign(Paint.Align.LEFT);
			y -= paints[pIndex].descent();
			break;
		case 2:
			paints[pIndex].setTextAlign(Paint.Align.CENTER);
			y -= paints[pIndex].descent();
			break;
		case 3:
			paints[pIndex].setTextAlign(Paint.Align.RIGHT);
			y -= paints[pIndex].descent();
			break;
		case 4:
			paints[pIndex].setTextAlign(Paint.Align.LEFT);
			// Moves the font's bottom metric up to y and then down half the size. Example: size 40
			// with bottom 10 gives a baseline at y - 10 + 20 = y + 10.
			y = y - paints[pIndex].getFontMetrics().bottom + (textHeight >> 1);
			break;
		case 5:
			paints[pIndex].setTextAlign(Paint.Align.CENTER);
			y = y - paints[pIndex].getFontMetrics().bottom + (textHeight >> 1);
			break;
		case 6:
			paints[pIndex].setTextAlign(Paint.Align.RIGHT);
			y = y - paints[pIndex].getFontMetrics().bottom + (textHeight >> 1);
			break;
		case 7:
			paints[pIndex].setTextAlign(Paint.Align.LEFT);
			// Ascent is negative, so subtracting it moves the baseline down and the top of the
			// text lands on y.
			y -= paints[pIndex].ascent();
			break;
		case 8:
			paints[pIndex].setTextAlign(Paint.Align.CENTER);
			y -= paints[pIndex].ascent();
			break;
		case 9:
			paints[pIndex].setTextAlign(Paint.Align.RIGHT);
			y -= paints[pIndex].ascent();
			break;
		}
		canvas.save();
		canvas.drawText(text, x, y, paints[pIndex]);
		canvas.restore();
	}

	/**
	 * Builds a fresh Paint and Rect on each call, so the result belongs to the caller and is not
	 * reused. Top is negative, relative to a baseline at 0.
	 */
	public static Rect measureTextBounds(int faceIndex,
			String text, int textHeight,
			boolean antiAlias, boolean fakeBold, boolean shadow, Paint.Style style) {
		Paint paint = new Paint();
		TextDrawer.loadTypeface(faceIndex);
		paint.setAntiAlias(antiAlias);
		paint.setTypeface(typefaces[faceIndex]);
		paint.setTextSize(textHeight);
		paint.setFakeBoldText(fakeBold);
		paint.setStyle(style);
		if (shadow) {
			int shadowDist = 1 + (textHeight >> 5);
			paint.setShadowLayer(shadowDist, shadowDist, shadowDist, 0);
		} else {
			paint.setShadowLayer(0f, 1f, 1f, 0);
		}
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	public static Rect drawTextBounds(Canvas canvas, int faceIndex, String text, float x, float y,
			int textHeight, int alignStyle, int foregroundColor, int backgroundColor, int alpha,
			boolean antiAlias, boolean fakeBold, boolean shadow, Paint.Style style, int maxWidth) {
		int pIndex = paintIndex;
		paintIndex = (paintIndex + 1) & 0x007;
		TextDrawer.loadTypeface(faceIndex);
		paints[pIndex].setAntiAlias(antiAlias);
		paints[pIndex].setTypeface(typefaces[faceIndex]);
		paints[pIndex].setTextSize(textHeight);
		paints[pIndex].setColor(foregroundColor);
		paints[pIndex].setAlpha(alpha);
		paints[pIndex].setFakeBoldText(fakeBold);
		paints[pIndex].setStyle(style);
		if (shadow) {
			int shadowDist = 1 + (textHeight >> 5);
			paints[pIndex].setShadowLayer(shadowDist, shadowDist, shadowDist, backgroundColor);
		} else {
			paints[pIndex].setShadowLayer(0f, 1f, 1f, backgroundColor);
		}
		// Bounds are taken before ellipsizing, so the returned Rect describes the full text,
		// relative to the baseline rather than to the drawn position.
		paints[pIndex].getTextBounds(text, 0, text.length(), bounds[pIndex]);
		if (maxWidth > 0) {
			text = TextDrawer.ellipsize(text, paints[pIndex], maxWidth);
		}
		switch (alignStyle) {
		case 1:
			paints[pIndex].setTextAlign(Paint.Align.LEFT);
			y -= paints[pIndex].descent();
			break;
		case 2:
			paints[pIndex].setTextAlign(Paint.Align.CENTER);
			y -= paints[pIndex].descent();
			break;
		case 3:
			paints[pIndex].setTextAlign(Paint.Align.RIGHT);
			y -= paints[pIndex].descent();
			break;
		case 4:
			paints[pIndex].setTextAlign(Paint.Align.LEFT);
			// Uses the ink bounds in place of font metrics. Example: top -30 and bottom 8 give
			// centerY -11, so the baseline is y + 11. Top styles add the full ink height, 38.
			y -= bounds[pIndex].centerY();
			break;
		case 5:
			paints[pIndex].setTextAlign(Paint.Align.CENTER);
			y -= bounds[pIndex].centerY();
			break;
		case 6:
			paints[pIndex].setTextAlign(Paint.Align.RIGHT);
			y -= bounds[pIndex].centerY();
			break;
		case 7:
			paints[pIndex].setTextAlign(Paint.Align.LEFT);
			y += bounds[pIndex].height();
			break;
		case 8:
			paints[pIndex].setTextAlign(Paint.Align.CENTER);
			y += bounds[pIndex].height();
			break;
		case 9:
			paints[pIndex].setTextAlign(Paint.Align.RIGHT);
			y += bounds[pIndex].height();
			break;
		}
		canvas.save();
		canvas.drawText(text, x, y, paints[pIndex]);
		canvas.restore();

		return bounds[pIndex];
	}

	public static int drawMultilineText(Canvas canvas, int faceIndex, String text, float x, float y,
			int textHeight, int alignStyle, int foregroundColor, int backgroundColor, int alpha,
			boolean antiAlias, boolean fakeBold, boolean shadow, Paint.Style style, int maxWidth) {
		int pIndex = paintIndex;
		paintIndex = (paintIndex + 1) & 0x007;
		TextDrawer.loadTypeface(faceIndex);
		paints[pIndex].setAntiAlias(antiAlias);
		paints[pIndex].setTypeface(typefaces[faceIndex]);
		paints[pIndex].setTextSize(textHeight);
		paints[pIndex].setColor(foregroundColor);
		paints[pIndex].setAlpha(alpha);
		paints[pIndex].setFakeBoldText(fakeBold);
		paints[pIndex].setStyle(style);
		if (shadow) {
			int shadowDist = 1 + (textHeight >> 5);
			paints[pIndex].setShadowLayer(shadowDist, shadowDist, shadowDist, backgroundColor);
		} else {
			paints[pIndex].setShadowLayer(0f, 1f, 1f, backgroundColor);
		}
		// StaticLayout handles horizontal alignment within maxWidth, so the paint itself stays
		// left-aligned.
		paints[pIndex].setTextAlign(Paint.Align.LEFT);
		Layout.Alignment alignment = null;
		switch (alignStyle) {
		case 1:
		case 4:
		case 7:
			alignment = Layout.Alignment.ALIGN_NORMAL;
			break;
		case 2:
		case 5:
		case 8:
			alignment = Layout.Alignment.ALIGN_CENTER;
			break;
		case 3:
		case 6:
		case 9:
			alignment = Layout.Alignment.ALIGN_OPPOSITE;
			break;
		}
		// StaticLayout takes a TextPaint, so the configured ring paint is copied into one.
		TextPaint paint = new TextPaint(paints[pIndex]);
		// maxWidth is the wrap width here. Unlike the single-line methods, it does not ellipsize.
		StaticLayout staticLayout = new StaticLayout(
				text,
				paint, maxWidth,
				alignment,
				1f, 0f, // multiplier, addend
				false); // include padding
		int height = staticLayout.getHeight();
		// Moves the layout box so that the anchor lands on the edge or centre chosen by the style.
		// Example: style 5 with maxWidth 200 and height 90 at (300, 400) translates to (200, 355).
		switch (alignStyle) {
		case 1: // bottom-left
			y -= height;
			break;
		case 2: // bottom-center
			x -= maxWidth >> 1;
			y -= height;
			break;
		case 3: // bottom-right
			x -= maxWidth;
			y -= height;
			break;
		case 4: // middle-left
			y -= height >> 1;
			break;
		case 5: // middle-center
			x -= maxWidth >> 1;
			y -= height >> 1;
			break;
		case 6: // middle-right
			x -= maxWidth;
			y -= height >> 1;
			break;
		case 7: // top-left
			break;
		case 8: // top-center
			x -= maxWidth >> 1;
			break;
		case 9: // top-right
			x -= maxWidth;
			break;
		}
		canvas.save();
		canvas.translate(x, y);
		staticLayout.draw(canvas);
		canvas.restore();
		// Returns the laid-out height so that callers can stack blocks of text.
		return height;
	}

}
