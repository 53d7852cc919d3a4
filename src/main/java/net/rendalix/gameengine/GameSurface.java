/*
 * Hosts the game's drawing surface and ties a GameThread's lifetime to it. Creating the surface
 * starts a GameScene thread, size changes are passed on to it, and destroying the surface stops
 * that thread and waits for it to end. Touch-down events are copied into InputQueue for the loop
 * to poll, and redraws are handed to the thread's onDraw. The holder sits in a static field so
 * that GameThread can lock and post canvases without holding a reference to this view.
 */
package net.rendalix.gameengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import net.evdaro.AppManager;

/**
 * Base class for rendering onto a Canvas.
 */
public class GameSurface extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Assigned in the constructor and read by GameThread's direct-draw path and used as its lock,
	 * so only the most recently built GameSurface is drawn to.
	 */
	public static SurfaceHolder holder;
	private static GameThread thread;

	
	/**
	 * The constructor does initialization begin.
	 */
	public GameSurface(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// Initialize surface holder properties...
		holder = getHolder();
		holder.setFormat(PixelFormat.RGBA_8888);
		// Without this registration the surface callbacks below never fire, and no thread is ever
		// started.
		holder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	
	/**
	 * Override onDraw and call GameThread's onDraw method.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The thread field is only assigned in surfaceCreated, so this relies on the surface
		// having been created before the first redraw.
		thread.onDraw(canvas);
	}
	
	
	/**
	 * Override onTouchEvent and insert events into InputQueue.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only queue ACTION_DOWN events...
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return false;
		
		// pushMotionEvent always returns true, so a down event is always reported as consumed.
		return InputQueue.pushMotionEvent(event);
	}
	
	
	/**
	 * Override surface changed method to process surface changes.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		thread.setSurfaceSize(format, width, height);
	}
	
	
	/**
	 * Override surface created method to begin GameThread.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// Modes 2 and 3 turn off this view's own onDraw, and modes 0 and 1 make the thread render
		// by invalidating. Any other mode leaves view drawing on but has the thread lock the
		// canvas itself.
		setWillNotDraw( AppManager.surfaceMode == 2 ||
				        AppManager.surfaceMode == 3 );
		thread = new net.ej3.game.GameScene( this, 
				                             AppManager.surfaceMode == 0 ||
				                             AppManager.surfaceMode == 1 );
		thread.start();
	}

	
	/**
	 * Override surface destroyed method to stop GameThread.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		GameThread game = thread; 
        
		// running is static. Clearing it ends gameLoop the next time its while condition is
		// checked.
		game.running = false;
		// The join is retried after an interrupt until the loop has really ended, so the surface
		// is not released while the thread may still be locking its canvas.
		while (true)
		{
			try
			{
				game.join();
				break;
			}
			catch (InterruptedException e) {}
		}
	}
}
