/*
 * Draws a fixed title centred in the view and a smaller version label at the lower-right corner of
 * the title's measured box, both through TextDrawer. Sizes and positions depend on the view's real
 * width and height, so they are computed in prepare on the first draw, while titleSize is still 0.
 * prepare also samples a 128-pixel colour gradient into gradientPixels and posts the frame task on
 * the handler. That task is removed when the view leaves its window.
 */
package net.ej3.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.ej3.media.TextDrawer;

	public class EvdaRoView extends ImageView
	{
		private int viewWidth = 0;
		private int viewHeight = 0;
		private int versionX = 0;
		private int versionY = 0;
		
		private int titleSize = 0;
		private int versionSize = 0;
		
		/**
		 * RGB only, with no alpha byte; opacity comes separately from textAlpha, which is passed
		 * to TextDrawer as its own argument.
		 */
		int textColor = 0xffffff;
		/**
		 * Out of 255, so the text is drawn at about two-thirds opacity.
		 */
		private int textAlpha = 170;
		/** Colors used for text header scrolling parts. */
		int[] gradientPixels = new int[128];
		
		/** Scroll offset of the animation.*/
		int scrollOffset = 0;
		
		/** How is to delay between animation steps*/
		long frameDelay = 50;
		/* View handler for post operations*/
		Handler handler = new Handler();
		
		/**
		 * Constructor with parameters.
		 * @param context Context.
		 * */
		public EvdaRoView(Context context)
		{
			super(context);
		}
		/**
		 * Constructor with parameters.
		 * @param context Context.
		 * @param attrs attribute set from XML.
		 * */
		public EvdaRoView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}
		
		/**
		 * Constructor with parameters.
		 * @param context Context.
		 * @param attrs Attribute set from XML.
		 * @param defaultStyle Default style to use or extend.
		 * */
		public EvdaRoView(Context context, AttributeSet attrs, int defaultStyle)
		{
			super(context, attrs, defaultStyle);
		}
		
		/**
		 * Measures text sizes and positions, prepares gradient colors and starts the animation.
		 */
		private void prepare()
		{
			viewWidth = getWidth();
			viewHeight = getHeight();
			// The title is fitted into 90% of the width and the full height, which leaves a side
			// margin.
			titleSize = TextDrawer.fitTextSize(4, "Tap'Em All",
					Math.round(0.9f * viewWidth), viewHeight);
			
			Rect bounds = TextDrawer.measureTextBounds(4,
				"Tap'Em All", titleSize, true, false, false, Paint.Style.FILL);
			
			// The right edge of the centred title box. For example, width 400 and text width 300
			// give 400 - 50 = 350; versionY is the bottom edge, worked out the same way.
			versionX = viewWidth - ((viewWidth - bounds.width()) >> 1);
			versionY = viewHeight - ((viewHeight - bounds.height()) >> 1);
			
			// The version text is 15% of the title size, e.g. title 60 gives 9.
			versionSize = Math.round(0.15f * titleSize);
			// Prepare gradient pixels.
			Bitmap bmpRainbow = Bitmap.createBitmap(128, 1, Bitmap.Config.ARGB_8888);
			Canvas rainbowCanvas = new Canvas(bmpRainbow);
			// Colours run from right to left, starting and ending with the same colour.
			GradientDrawable gd = new GradientDrawable(
					GradientDrawable.Orientation.RIGHT_LEFT,
            		new int[] {0xffff6666, 0xffffff66, 0xff66ff66, 0xffff6666});
	        gd.setBounds(0, 0, 128, 1);
			gd.draw(rainbowCanvas);
			// Copies the single drawn row into gradientPixels; the stride of 128 matches the row
			// width.
			bmpRainbow.getPixels(gradientPixels, 0, 128, 0, 0, 128, 1);

			restartAnimation();
		}
		
	    public void restartAnimation()
	    {
	    	// Removing before posting keeps repeated restarts from queuing extra copies of the
	    	// same task.
	    	handler.removeCallbacks(frameTask);
	    	handler.post(frameTask);
	    }
	    
	    /** Animation frame task. */
	    private Runnable frameTask = new EvdaRoAnimator(this);

	    /** The animation ends with the view's window, when the activity is destroyed. */
	    @Override
	    protected void onDetachedFromWindow()
	    {
	    	// Drops pending frames so the task stops running once the view is detached.
	    	handler.removeCallbacks(frameTask);
	    	super.onDetachedFromWindow();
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
            // A titleSize of 0 means prepare has not run yet, because getWidth and getHeight are
            // only valid after layout.
            if(titleSize == 0)
            	prepare();
			int x = viewWidth >> 1;
			int y = viewHeight >> 1;
			TextDrawer.drawTextBounds(canvas, 4,
				"Tap'Em All", x, y, titleSize, 5, textColor, 0, textAlpha, true, false, false, Paint.Style.FILL, 0);
			TextDrawer.drawTextBounds(canvas, 4,
				"v1.3.0", versionX, versionY, versionSize, 3, textColor, 0, textAlpha, true, false, false, Paint.Style.FILL, 0);
        }
	}
