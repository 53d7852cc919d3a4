/*
 * Reacts to billing callbacks on ActRemoveAds. Request responses are only logged, and a successful
 * restore records the current time in ProductCatalog. A billing-support answer either requests a
 * restore or shows dialog 3. Once product 0 is owned, a purchase-state change thanks the user with
 * a toast and opens ActMain.
 */
package net.evdaro;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import net.ej3.billing.PurchaseObserver;
import net.ej3.billing.PurchaseState;
import net.ej3.billing.RequestPurchase;
import net.ej3.billing.ResponseCode;
import net.ej3.billing.RestoreTransactions;
import net.ej3.media.Tools;
import net.ej3.views.DebugLog;

class RemoveAdsPurchaseObserver extends PurchaseObserver {

	public RemoveAdsPurchaseObserver(ActRemoveAds ads, Handler handler) {

		super(ads, handler);
		this.ads = ads;
	}

	@Override
	public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode code) {

		// Builds the prefix from the product id, ": " and the code's string form; each branch
		// below starts with it before adding its own text.
		String summary = new StringBuilder(String.valueOf(request.productId)).append(": ").append(code).toString();
		StringBuilder message;
		if(code == ResponseCode.RESULT_OK) {
			message = new StringBuilder(String.valueOf(summary)).append("\npurchase was successfully sent to server; ").append(request.productId).append(": sending purchase request");
		} else if(code == ResponseCode.RESULT_USER_CANCELED) {
			message = new StringBuilder(String.valueOf(summary)).append("\nuser canceled purchase; ").append(request.productId).append(": dismissed purchase dialog");
		} else {
			message = new StringBuilder(String.valueOf(summary)).append("\npurchase failed; ").append(request.productId).append(": request purchase returned: ").append(code);
		}

		DebugLog.log("ActShowroom.WidgetPurchaseObserver.onRequestPurchaseResponse", message.toString(), true, false);
	}

	@Override
	public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode code) {

		if(code == ResponseCode.RESULT_OK) {
			ProductCatalog.setRestoreTime(System.currentTimeMillis());
		} else {
			// Restore errors here go through Tools.logMessage, while request responses use
			// DebugLog.log.
			Tools.logMessage("ActRemoveAds.UpdateViewsPurchaseObserver.onRestoreTransactionsResponse", "RestoreTransactions error: " + code, true, false);
		}
	}

	@Override
	public void onPurchaseStateChange(PurchaseState state, String productId, int quantity, long purchaseTime, String payload) {

		// The arguments are ignored, so each state change while product 0 is owned repeats the
		// toast and starts ActMain again.
		if(ProductCatalog.isOwned(0)) {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this.ads.getApplicationContext(), R.string.toast_thanks, 0).show();
			this.ads.startActivity(new Intent(this.ads.getApplicationContext(), ActMain.class));
		}
	}

	@Override
	public void onBillingSupported(boolean supported, String type) {

		// When billing is available a restore is requested; otherwise dialog 3 is shown.
		if(supported) {
			ProductCatalog.restoreTransactions(this.ads.billingService, false);
		} else {
			DialogHelper.showDialog(this.ads, 3);
		}
	}

	final ActRemoveAds ads;
}
