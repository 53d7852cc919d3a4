/*
 * Pill-shaped button that draws optional text and an optional icon over a rounded background,
 * fully opaque while pressed. Colors, text, icon and icon size come from XML attributes in the
 * constructors or from setColors, setIcon and setAlphas, and sizes derive from the height on the
 * first draw. With both text and icon, the text is centered and the icon is drawn near each end;
 * with only one, it is centered. iconEnabled chooses between the enabled and disabled icon alpha.
 */
package net.ej3.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.ej3.media.Tools;
import net.evdaro.AppStrings;
import net.evdaro.ShowroomBitmaps;
import net.evdaro.R;

public class TouchView extends ImageView { 
	private int width = 0;
	private int height = 0;
	private int textSize = 0;
	
	private int textColor = 0;	
	private int textAlpha = 255;
	private int backgroundAlpha = 170;
	
	int backgroundColor = 0xffffff;
	
	private Bitmap icon = null;
	private int iconWidth = 0;
	private int iconHeight = 0;
	private int iconAlpha = 255;
	private int iconAlphaDisabled = 68;
	
	/**
	 * The one-argument constructor keeps ":-)"; the XML constructors replace it with the text
	 * attribute or "", and an empty string draws no text.
	 */
	public String text = ":-)";

	public boolean iconEnabled = true;

	public TouchView(Context context) {
		super(context);
	}

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		// get view attributes
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchView);
		
		// text
        text = a.getString(R.styleable.TouchView_text);
        if (text == null)
        	text = "";
        
        // text color
        String s = a.getString(R.styleable.TouchView_textColor);
        // Colors are read by skipping the first character and parsing the rest as hex, e.g.
        // "#336699" gives 0x336699; the alpha comes from the separate alpha fields. Eight hex
        // digits starting at 80 or higher exceed int and throw NumberFormatException.
        if (s != null)
        	textColor = Integer.parseInt(s.substring(1), 16);
        
        // background color
        s = a.getString(R.styleable.TouchView_backgroundColor);
        if (s != null)
        	backgroundColor = Integer.parseInt(s.substring(1), 16);
        
        // icon
        s = a.getString(R.styleable.TouchView_icon);
        // The icon path is cut to the name between the last slash and the last dot, e.g.
        // "res/drawable/star.png" gives "star", which is looked up as a drawable in package
        // "net.ej3.evdaro"; a value without a dot throws.
        if (s != null) {
        	s = s.substring(s.lastIndexOf("/") + 1);
        	s = s.substring(0, s.lastIndexOf("."));
 	        int id = getResources().getIdentifier(s, "drawable", "net.ej3.evdaro");
	        icon = BitmapFactory.decodeResource(getResources(), id);
    	}
        // icon size
        iconWidth = Math.round( a.getInt(R.styleable.TouchView_iconWidth, iconWidth) * ShowroomBitmaps.scale );
        iconHeight = Math.round( a.getInt(R.styleable.TouchView_iconHeight, iconHeight) * ShowroomBitmaps.scale );
        
        a.recycle();
	}

	public TouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// get view attributes
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchView);
		
		// text
        text = a.getString(R.styleable.TouchView_text);
        if (text == null)
        	text = "";
        
        // text color
        String s = a.getString(R.styleable.TouchView_textColor);
        if (s != null)
        	textColor = Integer.parseInt(s.substring(1), 16);
        
        // background color
        s = a.getString(R.styleable.TouchView_backgroundColor);
        if (s != null)
        	backgroundColor = Integer.parseInt(s.substring(1), 16);
        
        // icon
        s = a.getString(R.styleable.TouchView_icon);
        if (s != null) {
        	s = s.substring(s.lastIndexOf("/") + 1);
        	s = s.substring(0, s.lastIndexOf("."));
  	        int id = getResources().getIdentifier(s, "drawable", "net.ej3.evdaro");
	        icon = BitmapFactory.decodeResource(getResources(), id);
    	}
        // icon size
        iconWidth = Math.round( a.getInt(R.styleable.TouchView_iconWidth, iconWidth) * ShowroomBitmaps.scale );
        iconHeight = Math.round( a.getInt(R.styleable.TouchView_iconHeight, iconHeight) * ShowroomBitmaps.scale );
        Tools.logMessage("TouchView", "icon: [" + iconWidth + "," + iconHeight + "]", false, false);
        
        a.recycle();
	}
	
	private void measure() {
		width = getWidth();
		height = getHeight();
		
		// Text size; height 40 gives 28.
		textSize = Math.round(height * 0.7f);		
	}
	
	public void setColors(int backgroundColor, int textColor) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}
	
	/**
	 * Unlike the XML attributes, width and height here are used as given, without scaling; width 0
	 * draws the bitmap at its own size.
	 */
	public void setIcon(Bitmap icon, int width, int height, int enabledAlpha, int disabledAlpha) {
		this.icon = icon;
		iconWidth = width;
		iconHeight = height;
		iconAlpha = enabledAlpha;
		iconAlphaDisabled = disabledAlpha;
	}
	
	public void setAlphas(int backgroundAlpha, int textAlpha) {
		this.backgroundAlpha = backgroundAlpha;
		this.textAlpha = textAlpha;
	}
    
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
        invalidate();
	}
	
	int[] gradientColors = ShowroomBitmaps.makeGradientColors(32, 0xffffffff, 0xff99cc00, 0xffffffff);	
	int step = 0;	
	long refreshDelay = 50;
	Handler handler = new Handler();      

    private Runnable refreshTask = new TouchViewAnimator(this);
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// textSize 0 marks an unmeasured view; a view of height 0 stays at textSize 0 and measures
		// again on every draw.
		if (textSize == 0)
			measure();
			
		// Background
		ShowroomBitmaps.fillRoundRect(
				canvas,
				width >> 1, 
				height >> 1,
				width, 
				height, 
				height >> 1, 
				height >> 1,
				5, 
				backgroundColor, 
				(isPressed() ? 255 : backgroundAlpha), Region.Op.REPLACE
		);

		// Check if both icon and text are available
		if (icon != null && !"".equals(text)) {
		 // Text first
			AppStrings.drawStyledText(
					canvas, 
					4,
					text, 
					width >> 1, 
					height >> 1,
					textSize, 
					5, 
					textColor, 
					0, 
					textAlpha,
					true,
					false,
					false,
					Paint.Style.FILL,
					0
				);

		 // Now Icons
			// Left icon
			if (iconWidth == 0)
				ShowroomBitmaps.drawBitmapAligned(
					canvas, 
					icon,
					height >> 1, 
					height >> 1,
					5,
					iconEnabled ? iconAlpha : iconAlphaDisabled,
					Region.Op.REPLACE
				);
			else
				ShowroomBitmaps.drawBitmapFlipped(
					canvas,
					icon,
					height >> 1, 
					height >> 1,
					iconWidth, 
					iconHeight,
					5,
					iconEnabled ? iconAlpha : iconAlphaDisabled,
					0,
					Region.Op.REPLACE
				);
			
			// Right icon
			if (iconWidth == 0)
				ShowroomBitmaps.drawBitmapAligned(
					canvas, 
					icon,
					(width - (height >> 1)), 
					(height >> 1),
					5,      						
					iconEnabled ? iconAlpha : iconAlphaDisabled,
					Region.Op.REPLACE
				);
			else
				ShowroomBitmaps.drawBitmapFlipped(
					canvas,
					icon,
					(width - (height >> 1)), 
					(height >> 1),
					iconWidth, 
					iconHeight,
					5,
					iconEnabled ? iconAlpha : iconAlphaDisabled,
					0,
					Region.Op.REPLACE
				);
		} else {
			
			// Icons are centered at height/2 from an edge or, here, at the view center; iconWidth
			// 0 draws the bitmap at its own size, otherwise it is scaled to iconWidth by
			// iconHeight.
			if (icon != null) {
				
				// Icon only
				if (iconWidth == 0)
					ShowroomBitmaps.drawBitmapAligned(
						canvas, 
						icon,
						(width >> 1), 
						(height >> 1),
						5,
						iconEnabled ? iconAlpha : iconAlphaDisabled,
						Region.Op.REPLACE
					);
				else
					ShowroomBitmaps.drawBitmapFlipped(
						canvas,
						icon,
						(width >> 1), 
						(height >> 1),
						iconWidth, 
						iconHeight,
						5,
						iconEnabled ? iconAlpha : iconAlphaDisabled,
						0,
						Region.Op.REPLACE
					);
			
			} else if (!"".equals(text)) {
			 	
				// Text only
				AppStrings.drawStyledText(
						canvas, 
						4,
						text, 
						width >> 1, 
						height >> 1,
						textSize, 
						5, 
						textColor, 
						0, 
						textAlpha,
						true,
						false,
						false,
						Paint.Style.FILL,
						0
					);
			}
		}
	}
	
}
