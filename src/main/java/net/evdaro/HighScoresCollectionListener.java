/*
 * Applies a choice from the collection picker on the high-scores screen. The list position is
 * mapped through ActHighScores.collectionIndices, that collection's name goes on the button, and
 * the list reloads with the same scope and mode.
 */
package net.evdaro;

import android.content.DialogInterface;

import net.ej3.views.HighScoresView;
import net.ej3.views.TouchView;

class HighScoresCollectionListener implements DialogInterface.OnClickListener {

	HighScoresCollectionListener(ActHighScores scores) {

		super();
		this.scores = scores;
	}

	public void onClick(DialogInterface dialog, int which) {

		((TouchView)this.scores.findViewById(R.id.btnHighScoresCollection)).text = AppStrings.collectionNames[ActHighScores.collectionIndices[which]];
		HighScoresView view = (HighScoresView)this.scores.findViewById(R.id.layHighScoresList);
		// The mapped collection index is passed in the level slot.
		view.loadScores(view.scopeIndex, ActHighScores.collectionIndices[which], view.gameMode);
	}

	final ActHighScores scores;
}
