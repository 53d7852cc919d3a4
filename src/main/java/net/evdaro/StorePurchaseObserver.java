/*
 * Reacts to billing callbacks on ActStore. Request responses are only logged, and a successful
 * restore records the time and updates the refresh button. Any purchase-state change rebuilds the
 * store's buttons. Without billing support, dialog 3 appears and the refresh button is hidden;
 * otherwise a restore is requested.
 */
package net.evdaro;

import android.os.Handler;

import net.ej3.billing.PurchaseObserver;
import net.ej3.billing.PurchaseState;
import net.ej3.billing.RequestPurchase;
import net.ej3.billing.ResponseCode;
import net.ej3.billing.RestoreTransactions;
import net.ej3.media.Tools;
import net.ej3.views.DebugLog;
import net.ej3.views.TouchView;

class StorePurchaseObserver extends PurchaseObserver {

	public StorePurchaseObserver(ActStore store, Handler handler) {

		super(store, handler);
		this.store = store;
	}

	@Override
	public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode code) {

		String summary = new StringBuilder(String.valueOf(request.productId)).append(": ").append(code).toString();
		StringBuilder message;
		if(code == ResponseCode.RESULT_OK) {
			message = new StringBuilder(String.valueOf(summary)).append("\npurchase was successfully sent to server; ").append(request.productId).append(": sending purchase request");
		} else if(code == ResponseCode.RESULT_USER_CANCELED) {
			message = new StringBuilder(String.valueOf(summary)).append("\nuser canceled purchase; ").append(request.productId).append(": dismissed purchase dialog");
		} else {
			message = new StringBuilder(String.valueOf(summary)).append("\npurchase failed; ").append(request.productId).append(": request purchase returned: ").append(code);
		}

		DebugLog.log("ActStore.WidgetPurchaseObserver.onRequestPurchaseResponse", message.toString(), true, false);
	}

	@Override
	public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode code) {

		if(code == ResponseCode.RESULT_OK) {
			ProductCatalog.setRestoreTime(System.currentTimeMillis());

			TouchView refreshButton = (TouchView)this.store.findViewById(R.id.btnStoreRefresh);
			// 4 is View.INVISIBLE and 0 is View.VISIBLE, so the button shows only when the catalog
			// is expired and the network is up; for example, an expired catalog while offline
			// stays hidden.
			int visibility = !ProductCatalog.isExpired() || (!Tools.isNetworkAvailable(this.store.getApplicationContext())) ? 4 : 0;
			refreshButton.setVisibility(visibility);
		} else {
			DebugLog.log("ActStore.UpdateViewsPurchaseObserver.onRestoreTransactionsResponse", "RestoreTransactions error: " + code, true, false);
		}
	}

	@Override
	public void onPurchaseStateChange(PurchaseState state, String productId, int quantity, long purchaseTime, String payload) {

		// The arguments are ignored, and the activity rebuilds its buttons from the current state.
		this.store.refreshButtons();
	}

	@Override
	public void onBillingSupported(boolean supported, String type) {

		if(supported) {
			ProductCatalog.restoreTransactions(this.store.billingService, false);
		} else {
			// Without billing, dialog 3 is shown and the refresh button is made invisible.
			DialogHelper.showDialog(this.store, 3);
			((TouchView)this.store.findViewById(R.id.btnStoreRefresh)).setVisibility(4);
		}
	}

	final ActStore store;
}
