/*
 * Applies a choice from the scope picker. The position is mapped through
 * ActHighScores.scopeIndices, the scope name goes upper-cased on the button, and the list reloads
 * with the same collection and mode.
 */
package net.evdaro;

import android.content.DialogInterface;

import net.ej3.views.HighScoresView;
import net.ej3.views.TouchView;

class HighScoresScopeListener implements DialogInterface.OnClickListener {

	HighScoresScopeListener(ActHighScores scores) {

		super();
		this.scores = scores;
	}

	public void onClick(DialogInterface dialog, int which) {

		((TouchView)this.scores.findViewById(R.id.btnHighScoresScope)).text = AppStrings.scopeNames[ActHighScores.scopeIndices[which]].toUpperCase();
		HighScoresView view = (HighScoresView)this.scores.findViewById(R.id.layHighScoresList);
		// The mapped scope, not the raw position, becomes the new scope index.
		view.loadScores(ActHighScores.scopeIndices[which], view.level, view.gameMode);
	}

	final ActHighScores scores;
}
