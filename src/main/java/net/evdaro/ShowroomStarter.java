/*
 * Background task that loads the chosen collection's symbols, closes the progress dialog and opens
 * ActShowroom.
 */
package net.evdaro;

import android.content.Intent;

import net.ej3.game.SymbolCache;

class ShowroomStarter implements Runnable {

	ShowroomStarter(CollectionClickListener clickListener) {

		super();
		this.clickListener = clickListener;
	}

	public void run() {

		// Loading comes first, so the showroom opens only once the set for
		// AppManager.collectionIndex is in place.
		SymbolCache.loadSet(AppManager.collectionIndex);
		DialogHelper.dismissProgress();
		this.clickListener.collection.startActivity(new Intent(this.clickListener.collection.getApplicationContext(), ActShowroom.class));
	}

	final CollectionClickListener clickListener;
}
