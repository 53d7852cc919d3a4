/*
 * Runs a fixed-rate game loop on its own thread, with subclasses supplying the per-frame hooks.
 * Each frame calls processInput, updateLogic and updateEffects. It then calls onTimestep when more
 * than frameInterval ms have passed since the last timestep, then postRender, then renders, then
 * calls onFrameEnd. Rendering either posts an invalidate, so the UI thread draws through
 * GameSurface.onDraw, or locks GameSurface.holder's canvas and calls onDraw directly. All state is
 * static, so every instance shares one set of size and timing values. run resets the counters,
 * calls initGame, then stays in gameLoop until running is cleared.
 */
package net.rendalix.gameengine;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.SurfaceView;

import net.evdaro.ProductCatalog;
import net.evdaro.ShowroomBitmaps;
import net.ej3.views.PromoAdsView;

/**
 * Base game loop thread that updates and renders a SurfaceView.
 */

public abstract class GameThread extends Thread
{
    /**
     * Volatile because surfaceDestroyed clears it on the UI thread while the loop thread reads it.
     */
    public static volatile boolean running = false;
    /**
     * Checked once per frame after pacing; while it is true the loop sleeps in 200 ms steps.
     */
    public static volatile boolean paused = false;
    
    public static int       format = 0;
    public static int       width = 0;
    public static int       height = 0;
    public static int       viewWidth = 0;
    public static int       viewHeight = 0;
    
    public static long      frameStartTime = 0;
    public static long      frameEndTime = 0;
    /**
     * Milliseconds left in the frame once its work is done. It goes negative when a frame
     * overruns, and totalSleepDelay sums these since run began.
     */
    protected static long   sleepDelay;
    protected static long   totalSleepDelay = 0;
	protected static long   lastUpdateTime = 0;

	public static long      frameCount = 0;    
    
	public static long      targetFps = 20;
    /**
     * Integer milliseconds per frame: 1000 / 20 = 50.
     */
    public static long      frameInterval = 1000 / targetFps;
    
    protected static boolean measureFps = false;
    protected static float  measuredFps = 0;
    protected static long   elapsedMeasureTime = 0;
    protected static long	measuredFrames = 0;
	protected static long   lastMeasureTime = 0;
	protected static long	now = 0;

	
	/**
	 * true means postInvalidate rendering; false means drawing through lockCanvas on this thread.
	 */
	protected static boolean useViewInvalidate = true;
	
	
	// Pointers to objects passed from derived class...
	protected static SurfaceView view = null;
    
    
    /**
     * Initialize the game loop
     * @param view surface view
     */
	public GameThread(SurfaceView view, boolean useInvalidate)
    {
		// These are static, so the most recently constructed thread sets the view and render mode
		// for all instances.
		this.view = view;
		this.useViewInvalidate = useInvalidate;
		
		// Init base surface properties...
		format = PixelFormat.RGBA_8888;		
		width = ShowroomBitmaps.screenWidth;
		height = ShowroomBitmaps.screenHeight;
		viewWidth = width;
		// The banner height is subtracted unless ProductCatalog.isOwned(0) is true, e.g. screen
		// height 800 with a 100 px banner gives viewHeight 700.
		viewHeight = height - ( ProductCatalog.isOwned(0) ? 0 : PromoAdsView.bannerHeight );
    }

	
	// Abstract non-render methods implemented in derived class...
	public abstract void initGame();
	public abstract void processInput();
	public abstract void updateLogic();
	public abstract void updateEffects();
	public abstract void postRender();
	public abstract void onFrameEnd();
	public abstract void onTimestep(long timestep);
    public abstract void onDraw(Canvas canvas);

    
    /**
     * Set the frame rate in frames per second
     * @param rate the new frame rate
     */
    public static void setFps( int rate )
    {
    	targetFps = rate; 
    	// The division truncates: setFps(30) gives 33 ms, so frames actually come about every 33
    	// ms, about 30.3 per second.
    	frameInterval = 1000 / targetFps;
    }
    
    
    /**
     * Method to set surface size.
  	 */
	public void setSurfaceSize(int format, int width, int height)
	{
    	// These assign the static fields. Unlike the constructor, no banner is subtracted here, so
    	// viewHeight becomes the full surface height.
    	this.format = format;
		this.width = width;
		this.height = height;
    	viewWidth = this.width;
    	viewHeight = this.height;
	}

    
    /**
     * Game loop. Consists of 4 steps: ProcessInput, update logic; then
     * (potentialy) render and measure FPS on the currently updated/processed
     * frame, then (if necessary) sleep.
     */
    public void gameLoop()
    {

    	// The game loop...
        lastUpdateTime = SystemClock.uptimeMillis();
    	// Both clocks start together so the first timestep and the first FPS sample measure from
    	// loop entry.
    	lastMeasureTime = SystemClock.uptimeMillis();
    	
    	running = true;
        while ( running )
        {
            // Mark time at beginning of this frame...
	    	frameStartTime = SystemClock.uptimeMillis();
	    	
	    	// Process input devices such as keyboard and mouse...
	    	processInput();
	
	    	// Update data and game logic...
	    	updateLogic();
	    	updateEffects();

	        // Update any subscribers at timestep intervals...
	    	if ( frameStartTime - lastUpdateTime > frameInterval )
	    	{
	    		// The argument is the real elapsed time, not frameInterval. The test is strict, so
	    		// with a 50 ms interval a gap of exactly 50 ms does not fire.
	    		onTimestep(frameStartTime - lastUpdateTime);
	    		lastUpdateTime = frameStartTime;
	    	}

	    	// Execute once-per-frame processing prior to rendering...
	    	postRender();

	    	
	    	// Invalidate display if appropriate...
	    	if (useViewInvalidate)
	    	{
		    	// This only queues a redraw on the UI thread and does not wait for it, so the next
		    	// frame's update may run before the previous draw.
		    	view.postInvalidate();
	    	}
	    	else
	    	{
		    	// Render the frame via the canvas from lockCanvas...
				Canvas canvas = null;
	    		try
	    		{
	    			// lockCanvas can return null when the surface is not ready. The frame is then
	    			// skipped, and the finally block posts only a canvas that was actually locked.
	    			canvas = GameSurface.holder.lockCanvas(null);
	    			// Drawing holds the holder's monitor, so other code synchronizing on
	    			// GameSurface.holder cannot run while a frame is drawn.
	    			synchronized (GameSurface.holder)
	    			{
	    				if (canvas != null)
	    					onDraw(canvas);
	    			}
	    		}
	    		finally
	    		{
	    			if (canvas != null)
	    				GameSurface.holder.unlockCanvasAndPost(canvas);
	    		}    		
	    	}

	    	
	    	// Let subclass do any cleanup after frame is complete...
	    	frameCount++;
	    	// frameCount is raised before the hook, so onFrameEnd sees this frame already counted.
	    	onFrameEnd();
	    	
            // Check the FPS while rendering / processing this frame...
			if (measureFps)
			{
				now = SystemClock.uptimeMillis();
				measuredFrames++;
				elapsedMeasureTime += (now - lastMeasureTime);
				lastMeasureTime = now;
				// Re-calculate FPS every second based on > 1 second counts...
				if (measuredFrames >= targetFps)
				{
					// Set count based on 1000ms measurement...
					measuredFps = (1000.f * measuredFrames) / elapsedMeasureTime;
					measuredFrames = 0;
					elapsedMeasureTime = 0;
				}
            
			}

				
			// If the elapsed time is less than the frame interval, then sleep...
			sleepDelay = frameInterval - ( SystemClock.uptimeMillis() - frameStartTime );
			totalSleepDelay += sleepDelay;
			// The loop spins with yield rather than sleeping until the frame interval has passed.
			// A frame that overran skips the wait entirely.
			while (SystemClock.uptimeMillis() - frameStartTime < frameInterval)
			{
				Thread.yield();
			}
			frameEndTime = SystemClock.uptimeMillis();
			
			// If paused, sleep until resumed...
			while (paused)
			{
				// The pause wait comes after frameEndTime is recorded, so paused time is not
				// counted in the frame's timing.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) { }
			}
        }
    }

 
    /**
     * Thread entry point: reset counters, initialize and run the game loop.
     */
    @Override
    public void run()
    {
		// Reset on each run so counts and sleep totals cover only this thread's session.
		frameCount = 0;
		totalSleepDelay = 0;

		// Allow derived classes to execute custom initialization logic...
		initGame();

        // Step into game loop until terminated...
		gameLoop();
    }
}
