/*
 * Applies a choice from the mode picker: the mode's name, upper-cased, goes on the button, and the
 * list reloads keeping scope and collection.
 */
package net.evdaro;

import android.content.DialogInterface;

import net.ej3.views.HighScoresView;
import net.ej3.views.TouchView;

class HighScoresModeListener implements DialogInterface.OnClickListener {

	HighScoresModeListener(ActHighScores scores) {

		super();
		this.scores = scores;
	}

	public void onClick(DialogInterface dialog, int which) {

		((TouchView)this.scores.findViewById(R.id.btnHighScoresMode)).text = AppStrings.modeNames[which].toUpperCase();
		HighScoresView view = (HighScoresView)this.scores.findViewById(R.id.layHighScoresList);
		// Unlike scope and collection, the picked position is used directly as the mode index.
		view.loadScores(view.scopeIndex, view.level, which);
	}

	final ActHighScores scores;
}
