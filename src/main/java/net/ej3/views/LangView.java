/*
 * Draws a rounded panel aligned to the view's right edge, holding icons for the languages enabled
 * in SymbolCache.languageEnabled, of which only the first two are considered. The current language
 * is drawn fully opaque and the others are dimmed. Panel sizes are computed on the first draw,
 * once the height is known. A tap on an icon, where press and release both land on a language,
 * sets AppManager's language fields and redraws this view and the showroom item views.
 */
package net.ej3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import net.ej3.game.SymbolCache;
import net.ej3.media.ArrayUtils;
import net.ej3.media.Tools;
import net.evdaro.ActShowroom;
import net.evdaro.AppManager;
import net.evdaro.ShowroomBitmaps;
import net.evdaro.SoundManager;

public class LangView extends ImageView implements View.OnTouchListener
{
	
	/**
	 * Becomes 1 when a release completes a tap on a language; it is reset only on the next press.
	 */
	private int pendingTap = 0;
	/**
	 * Holds indexAt's 0 or 1 result, not a language index; the chosen language is in
	 * selectedIndex.
	 */
	private int downIndex = 0;
	private int upIndex = 0;
	private int selectedIndex = -1;
	private int totalWidth = 0;
	private int viewHeight = 0;
	private int buttonWidth = 0;
	private int buttonHeight = 0;
	private int gap = 0;
	private int count = 0;
	private int alpha = 170;
	private int color = 0xffffff;
	
	/**
	 * Constructor with parameters.
	 * @param context Context.
	 * */
	public LangView(Context context)
	{
		super(context);
		setOnTouchListener(this);
	}
	/**
	 * Constructor with parameters.
	 * @param context Context.
	 * @param attrs attribute set from XML.
	 * */
	public LangView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnTouchListener(this);
	}
	
	/** 
	 * Constructor with parameters. 
     * @param context Context.
     */
	public LangView(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);
		setOnTouchListener(this);
	}
	
	/**
	 * Calculates an index of language that was touched and stores it in selectedIndex.
	 * @param x Horizontal position of touch.
	 * @param y Vertical position of touch.
	 * @return 1 if a language was touched, 0 otherwise.
	 */
	private int indexAt(float x, float y)
	{
		selectedIndex = -1;
		// calculate a position in panel
		int where = (int)Math.floor((x - (getWidth() - totalWidth)) / (buttonWidth + gap)) - 1;
		Tools.logMessage("whereTouch", "" + where, false, false);
		// Slot 0 selects language 0 and slot 1 selects language 1, each only if enabled; negative
		// slots fall through the loop and return 0. y is never used.
		if(where < 2)
		{
			for(int i = 0; i < 2; i++, where--)
				if(SymbolCache.languageEnabled[i] && where == 0)
				{
					selectedIndex = i;
					return 1;
				}
			return 0;
		}
		else
			return 0;
	}
	
	/**
	 * Initializes variables for size measurements.
	 */
	private void layoutSizes()
	{
		viewHeight = getHeight();
		buttonHeight = Math.round(0.7f * viewHeight);
		buttonWidth = Math.round(1.33f * buttonHeight);
		gap = Math.round(0.1f * buttonWidth);
		// count only supported languages
		count = ArrayUtils.countTrueFlags(SymbolCache.languageEnabled);
		// One viewHeight for the two rounded ends plus one button-and-gap slot per enabled
		// language; two languages at height 60 give 60 + 2 * 62 = 184.
		totalWidth = viewHeight + count * (buttonWidth + gap);
	}
		
	/**
	 * Calls invalidate to redraw view.
	 */
	@Override
    protected void drawableStateChanged() 
	{
		super.drawableStateChanged();		
        invalidate();
    }
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// A totalWidth of 0 means sizes have not been computed yet, since getHeight is only valid
		// after layout.
		if(totalWidth == 0) layoutSizes();
		// Centre of the panel, whose right edge touches the view's right edge.
		int x = getWidth() - (totalWidth >> 1);
		int y = (viewHeight >> 1);
		
		// Draw main panel as general button for selection
		ShowroomBitmaps.fillRoundRect(canvas, x, y, 
			totalWidth, viewHeight, viewHeight >> 1, viewHeight >> 1, 5, 
			color, isPressed()?255:alpha, Region.Op.REPLACE);

		// Draw icons of enabled languages from right to left
		x += ((totalWidth - viewHeight) >> 1);
		// x now sits at the centre of the right end, getWidth() - viewHeight / 2 (470 in the
		// example). Icons go leftwards from there in steps of buttonWidth plus two gaps, so
		// language 1 is rightmost and language 0 is to its left.
		for(int i = 1; i >= 0; i--)
			if(SymbolCache.languageEnabled[i])
			{
				// highlight the current language
				ShowroomBitmaps.drawBitmapFlipped(canvas, ShowroomBitmaps.languageIcons[i],
					x, y,  buttonWidth, buttonHeight, 6,
					AppManager.languageIndex == i?255:102, 0, Region.Op.REPLACE);
				x -= (buttonWidth + (gap << 1));
			}
	}
	/**
     * Handles input on touch panel.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				downIndex = indexAt(event.getX(), event.getY());
				pendingTap = 0;
				break;
			case MotionEvent.ACTION_UP:
				upIndex = indexAt(event.getX(), event.getY());
            	// A tap counts only when both press and release hit a language; selectedIndex then
            	// holds the language under the release.
            	pendingTap = (downIndex == upIndex)?upIndex:0;
            	downIndex = 0;
            	upIndex = 0;
	            break;
		}
    	
        if(pendingTap == 1)
        {
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.languageIndex = selectedIndex;
			AppManager.ingameLanguage = AppManager.languageIndex;
			invalidate();
			// Redraws the first glyphCount children of the showroom items layout as well as this
			// view.
			for(int i = SymbolCache.glyphCount; --i >= 0; )
				ActShowroom.itemsLayout.getChildAt(i).invalidate();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // and keeps isPressed up to date for the panel's alpha in onDraw.
        return false;
    }
    
}
