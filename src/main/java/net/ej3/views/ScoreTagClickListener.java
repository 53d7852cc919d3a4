/*
 * Forwards clicks on the email checkbox to its ScoreTagView, which re-renders the score tag bitmap
 * for the checkbox's new state.
 */
package net.ej3.views;

import android.view.View;

// ------------------------------------------------------------------------
// Listener for the ScoreTag view button click
// ------------------------------------------------------------------------

class ScoreTagClickListener implements View.OnClickListener {

    final ScoreTagView scoreTagView;

    ScoreTagClickListener(ScoreTagView scoreTagView) {
        this.scoreTagView = scoreTagView;
    }

    @Override
    public void onClick(View v) {
        // refreshImage reads the checkbox state itself, so the clicked view v goes unused.
        scoreTagView.refreshImage();
    }
}
