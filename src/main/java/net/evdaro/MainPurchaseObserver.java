/*
 * Reacts to billing callbacks on ActMain. Purchase request responses are only written to the debug
 * log, and a successful restore records the current time in ProductCatalog. A billing-support
 * answer either requests a restore through the activity's billingService or shows dialog 3.
 * Purchase-state changes call show(0) on the ads view and hide the remove-ads button once product
 * 0 is owned.
 */
package net.evdaro;

import android.os.Handler;
import android.view.View;

import net.ej3.billing.PurchaseObserver;
import net.ej3.billing.PurchaseState;
import net.ej3.billing.RequestPurchase;
import net.ej3.billing.ResponseCode;
import net.ej3.billing.RestoreTransactions;
import net.ej3.views.DebugLog;
import net.ej3.views.PromoAdsView;
import net.ej3.views.TouchView;

/**
 * Billing callbacks for the main screen. Once product 0 is owned, the ads and the remove-ads
 * button go away.
 */
class MainPurchaseObserver extends PurchaseObserver {

	/**
	 * Passes the activity and handler to PurchaseObserver and keeps the activity for view lookups.
	 */
	public MainPurchaseObserver(ActMain main, Handler handler) {

		super(main, handler);
		this.main = main;
	}

	@Override
	public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode code) {

		// Builds the shared prefix: the product id, then ": ", then the code's string form.
		String summary = new StringBuilder(String.valueOf(request.productId)).append(": ").append(code).toString();
		StringBuilder message;
		// There are three outcomes: accepted, canceled by the user, or any other code, which is
		// also appended at the end of the message.
		if(code == ResponseCode.RESULT_OK) {
			message = new StringBuilder(String.valueOf(summary)).append("\npurchase was successfully sent to server; ").append(request.productId).append(": sending purchase request");
		} else if(code == ResponseCode.RESULT_USER_CANCELED) {
			message = new StringBuilder(String.valueOf(summary)).append("\nuser canceled purchase; ").append(request.productId).append(": dismissed purchase dialog");
		} else {
			message = new StringBuilder(String.valueOf(summary)).append("\npurchase failed; ").append(request.productId).append(": request purchase returned: ").append(code);
		}

		DebugLog.log("ActMain.UpdateViewsPurchaseObserver.onRequestPurchaseResponse", message.toString(), true, false);
	}

	@Override
	public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode code) {

		// Only RESULT_OK stamps the restore time; any other code is logged and the stored time
		// stays as it was.
		if(code == ResponseCode.RESULT_OK) {
			ProductCatalog.setRestoreTime(System.currentTimeMillis());
		} else {
			DebugLog.log("ActMain.UpdateViewsPurchaseObserver.onRestoreTransactionsResponse", "RestoreTransactions error: " + code, true, false);
		}
	}

	@Override
	public void onPurchaseStateChange(PurchaseState state, String productId, int quantity, long purchaseTime, String payload) {

		// The callback arguments are ignored and product 0 is re-checked, as ActMain.onStart does.
		if(ProductCatalog.isOwned(0)) {
			((PromoAdsView)this.main.findViewById(R.id.adsMain)).show(0);
			((TouchView)this.main.findViewById(R.id.btnMainRemoveAds)).setVisibility(View.GONE);
		}
	}

	@Override
	public void onBillingSupported(boolean supported, String type) {

		// When billing is available a restore is requested; otherwise dialog 3 is shown and no
		// restore runs.
		if(supported) {
			ProductCatalog.restoreTransactions(this.main.billingService, false);
		} else {
			DialogHelper.showDialog(this.main, 3);
		}
	}

	final ActMain main;
}
