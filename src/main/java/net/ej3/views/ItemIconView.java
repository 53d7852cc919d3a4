/*
 * Draws a tile for one glyph from SymbolCache: a rounded background, the glyph bitmap fitted into
 * a square area, and its name in the current language below it. The layout values are static and
 * shared by every instance, computed from the first view drawn, so later instances reuse those
 * sizes. setItem must select a valid glyph index before drawing, since item starts at -1.
 */
package net.ej3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.widget.ImageView;

import net.ej3.game.SymbolCache;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.ShowroomBitmaps;

public class ItemIconView extends ImageView {
	public static int width = 0;
	public static int height = 0;
	public static int margin = 0;
	public static int padding = 0;
	public static int innerSize = 0;
	public static int innerHeight = 0;
	public static int textSize = 0;
	
	public int item = -1;
	
	public ItemIconView(Context context) {
		super(context);
	}
	
	private void measure() {
		width = getWidth();
		height = getHeight();
		
		margin = Math.round(0.02f * width);		
		padding = Math.round(0.04f * width);
		
		innerSize = width - ((margin + padding) << 1);
		innerHeight = height - ((margin + padding) << 1);
		
		// The text gets half the extra height below the square; e.g. width 100 and height 130 give
		// margin 2, padding 4, innerSize 88, innerHeight 118 and textSize 15.
		textSize = Math.round(0.5f * (innerHeight - innerSize));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);	
		
		if (textSize == 0)
			measure();
		
		int x = 0;
		int y = 0;
		
		// contour
		ShowroomBitmaps.fillRoundRect(
			canvas, 
			margin, margin, 
			width - (margin << 1), height - (margin << 1), 
			padding, 
			padding, 
			7, 
			SymbolCache.backgroundColor, 
			136,
			Region.Op.REPLACE
		);		
		
		// bitmap
		x = margin + padding + (innerSize >> 1);
		y = margin + (innerHeight >> 1);
		
		
		ShowroomBitmaps.drawBitmapFitted(
			canvas, 
			SymbolCache.glyphBitmaps[item], 
			x, y, 
			innerSize, innerSize,
			5,
			Region.Op.REPLACE
		);
		
		// text
		y = height - margin - (padding >> 1);
		AppStrings.drawTextBounds(
			canvas, 
			4, 
			SymbolCache.glyphNames[AppManager.languageIndex][item], 
			x, 
			y,
			textSize, 
			2, 
			SymbolCache.glyphColor, 
			0, 
			255, 
			true, 
			false,
			false,
			Paint.Style.FILL,
			innerSize
		);
	}
	
	public void setItem(int index) {
		item = index;
	}

}
