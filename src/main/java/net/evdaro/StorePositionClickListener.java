package net.evdaro;

import android.view.View;

import net.ej3.media.GameConfig;

class StorePositionClickListener implements View.OnClickListener {

	StorePositionClickListener(ActStore store, int index) {

		super();
		this.store = store;
		this.index = index;
	}

	public void onClick(View view) {

		SoundManager.playSoundIfEnabled(1, 0);
		// index maps through GameConfig.collectionProducts. The attempt is reported before the request, so
		// failures that show dialog 4 still count.
		AppManager.reportPurchase(GameConfig.collectionProducts[this.index], "STORE");
		if(!ProductCatalog.requestPurchase(this.store.billingService, GameConfig.collectionProducts[this.index])) {
			DialogHelper.showDialog(this.store, 4);
		}
	}

	private final int index;

	final ActStore store;
}
