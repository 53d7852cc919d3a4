/*
 * Handles a tap on a collection: shows progress, records the index and loads the showroom on a
 * background thread.
 */
package net.evdaro;

import android.view.View;

class CollectionClickListener implements View.OnClickListener {

	CollectionClickListener(ActCollection collection, int index) {

		super();
		this.collection = collection;
		this.index = index;
	}

	public void onClick(View view) {

		SoundManager.playSoundIfEnabled(1, 0);
		DialogHelper.showProgress(this.collection);
		// This must come before the thread starts, because ShowroomStarter reads
		// AppManager.collectionIndex.
		AppManager.collectionIndex = this.index;
		AppManager.sendShowroomView();
		new Thread(new ShowroomStarter(this)).start();
	}

	private final int index;
	final ActCollection collection;
}
