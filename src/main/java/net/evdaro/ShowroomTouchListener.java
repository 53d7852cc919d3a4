/*
 * Stops the showroom's timer on any touch.
 */
package net.evdaro;

import android.view.MotionEvent;
import android.view.View;

class ShowroomTouchListener implements View.OnTouchListener {

	ShowroomTouchListener(ActShowroom showroom) {
		super();
		this.showroom = showroom;
	}

	public boolean onTouch(View view, MotionEvent event) {

		this.showroom.stopTimer();
		// Returning false leaves the event unconsumed, so the view still handles it.
		return false;
	}
	final ActShowroom showroom;
}
