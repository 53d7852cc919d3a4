/*
 * Holds a 64-slot ring buffer of input events. The UI thread fills it through pushMotionEvent and
 * the game thread drains it through pollEvent, and every method is synchronized on the class. Each
 * slot stores a type (0 key, 1 motion) plus the event in the matching array. pollEvent copies the
 * next slot into the current* statics for the caller to read. Indices wrap by masking with 0x3F,
 * and the empty flag tells a drained queue from a full one when both indices are equal. Key state
 * arrays are sized by the platform's maximum key code and cleared by reset.
 */
package net.rendalix.gameengine;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Class that implements a queue of input events and key states.
 */

public class InputQueue 
{

	private static final int maxKeyCode = KeyEvent.getMaxKeyCode();
	
    /**
     * Parallel arrays indexed by the same slot. The size must stay a power of two for the 0x3F
     * mask to wrap correctly.
     */
    private static byte[]       eventTypes = new byte[64];
	private static KeyEvent[]	keyEvents = new KeyEvent[64];
	private static MotionEvent[]    motionEvents = new MotionEvent[64];
    private static int          writeIndex = 0;
    private static int          readIndex = 0;
    
    public static boolean      	empty = true;
    public static boolean[]   	keysPressed = new boolean[maxKeyCode];
    public static long[]      	keyDownTimes = new long[maxKeyCode];
    public static byte			currentType = 0;
    public static int			currentAction = 0;
    public static KeyEvent		currentKeyEvent = null;
    public static MotionEvent   currentMotionEvent = null;

    
    /**
     * Poll the next event from the queue and store it in currentEvent static variable
     * @return true if an event was available, false otherwise.
     */
    public static synchronized boolean pollEvent()
    {
    	// Return false if we're empty...
    	if (empty)
    		return false;
    	
    	// Copy next event into static variable...
    	currentType = eventTypes[readIndex];
    	// Only the field for the event's type is updated. The other current* event keeps its old
    	// value, so callers must check currentType first.
    	if (currentType == 0)
    	{
	    	currentAction = keyEvents[readIndex].getAction();
	    	currentKeyEvent = keyEvents[readIndex];
    	}
    	else if (currentType == 1)
    	{
	    	currentAction = motionEvents[readIndex].getAction();
	    	currentMotionEvent = motionEvents[readIndex];
    	}
    	
		// Increment the read index, modulo the queue mask...
		readIndex = (readIndex + 1) & 0x3F;
		// Equal indices right after a read mean every queued event has been taken.
		if (readIndex == writeIndex)
			empty = true;
		else
			empty = false;

    	return true;
    }
    
	
	/**
	 * Push a copy of a motion event onto the queue: the framework recycles the event itself once
	 * onTouchEvent returns.
	 */
	public static synchronized boolean pushMotionEvent(MotionEvent event) 
	{
    	empty = false;
    	eventTypes[writeIndex] = 1;
    	// obtain makes a copy the queue owns, because the caller's event is reused once
    	// onTouchEvent returns.
    	motionEvents[writeIndex] = MotionEvent.obtain(event);
		writeIndex = (writeIndex + 1) & 0x3F;
		return true;
	}
    
    
    /**
     * Reset the queue. Flush all unread events and reset key states.
     */
    public static synchronized void reset()
    {
    	// Moving the read index to the write index drops all unread events without clearing their
    	// slots.
    	readIndex = writeIndex;
    	empty = true;
    	
    	// Reset all key states as if they were all released...
    	for (int i = 0; i < keysPressed.length; ++i)
    		keysPressed[i] = false;
    }
}
