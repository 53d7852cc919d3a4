package net.ej3.views;

    // ------------------------------------------------------------------------
    // Animation driver for color transition
    // ------------------------------------------------------------------------

    class TouchViewAnimator implements Runnable {

        final TouchView view;

        TouchViewAnimator(TouchView view) {
            this.view = view;
        }

        /**
         * gradientColors needs at least 32 entries, since step cycles 0..31. Delays align to
         * multiples of refreshDelay, which must be nonzero. It reposts itself until removed from
         * the handler.
         */
        @Override
        public void run() {
            // update step (wrapping at 32) and color
            view.step = ++view.step & 0x1f;
            view.backgroundColor = view.gradientColors[view.step];

            // update view
            view.invalidate();

            // wait, and repeat
            view.handler.postDelayed(this, view.refreshDelay
                    - System.currentTimeMillis() % view.refreshDelay);
        }

    }
