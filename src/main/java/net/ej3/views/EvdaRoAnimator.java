package net.ej3.views;

// ------------------------------------------------------------------------
// Animation driver for scrolling text and color
// ------------------------------------------------------------------------

class EvdaRoAnimator implements Runnable {

    final EvdaRoView view;

    EvdaRoAnimator(EvdaRoView view) {
        this.view = view;
    }

    /**
     * gradientPixels needs at least 128 entries. Each delay ends on the next multiple of
     * frameDelay: with 40 and now%40 == 15, it waits 25. A zero frameDelay throws
     * ArithmeticException. It reposts itself until removed from the handler.
     */
    @Override
    public void run() {
        // update scroll offset (wrapping at 128) and color
        view.scrollOffset = ++view.scrollOffset & 0x7f;
        view.textColor = view.gradientPixels[view.scrollOffset];

        // update view
        view.invalidate();

        // wait, and repeat
        view.handler.postDelayed(this, view.frameDelay
                - System.currentTimeMillis() % view.frameDelay);
    }
}
