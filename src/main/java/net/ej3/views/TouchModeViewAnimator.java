/*
 * Steps a TouchModeView's dim and text alpha once per tick, repaints it and reposts itself on the
 * view's handler, so one posted instance keeps pulsing until it is removed from that handler.
 */
package net.ej3.views;

// ------------------------------------------------------------------------
// Animation driver for alpha pulsing
// ------------------------------------------------------------------------

class TouchModeViewAnimator implements Runnable {

    final TouchModeView view;

    TouchModeViewAnimator(TouchModeView view) {
        this.view = view;
    }

    /**
     * The bounds check runs before stepping, so dimAlpha can pass 102 or 170 by one step*8 before
     * reversing. Delays align to multiples of refreshDelay, which must be nonzero.
     */
    @Override
    public void run() {
            // bounce the alpha between its limits; the text alpha stays a fixed margin above
        if (view.dimAlpha < 102 || view.dimAlpha > 170) {
            // Flipping the sign reverses the direction; e.g. at dimAlpha 174 with step 1, step
            // becomes -1, dimAlpha drops to 166 and textAlpha becomes 217.
            view.step *= -1;
        }
        view.dimAlpha += view.step * 8;
        view.textAlpha = view.dimAlpha + 51;

            // update view
        view.invalidate();

            // wait, and repeat
        view.handler.postDelayed(this, view.refreshDelay
                - System.currentTimeMillis() % view.refreshDelay);
    }


}
