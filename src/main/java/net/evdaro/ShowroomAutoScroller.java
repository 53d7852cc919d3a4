/*
 * Repeating task that scrolls the showroom strip right by a third of a glyph, then schedules
 * itself again.
 */
package net.evdaro;

class ShowroomAutoScroller implements Runnable {

	ShowroomAutoScroller(ActShowroom showroom) {
		super();
		this.showroom = showroom;
	}

	public void run() {
		ActShowroom.scrollView.smoothScrollBy(Math.round(0.33F * ShowroomBitmaps.glyphSize) , 0);
		// The delay runs to the next tickDelay multiple; for example, with tickDelay 500 at a time
		// ending in 120, it waits 380.
		showroom.handler.postDelayed(this, showroom.tickDelay - System.currentTimeMillis() % showroom.tickDelay);
	}

	final ActShowroom showroom;
}
