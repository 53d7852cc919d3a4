/*
 * Starts the purchase of product 0 from the store: plays sound 1 if enabled, reports the attempt
 * tagged "STORE", then requests the purchase.
 */
package net.evdaro;

import android.view.View;

class StoreClickListener implements View.OnClickListener {

	StoreClickListener(ActStore store) {

		super();
		this.store = store;
	}

	public void onClick(View view) {

		SoundManager.playSoundIfEnabled(1, 0);
		AppManager.reportPurchase(0, "STORE");
		// A false result shows dialog 4.
		if(!ProductCatalog.requestPurchase(this.store.billingService, 0)) {
			DialogHelper.showDialog(this.store, 4);
		}
	}

	final ActStore store;
}
