/*
 * Reacts to billing callbacks on ActShowroom. Request responses are only logged, and a successful
 * restore records the current time in ProductCatalog. Billing support either requests a restore or
 * shows dialog 3. Each purchase-state change re-checks the current collection's product and
 * switches between the game-mode panel and the buy-collection panel.
 */
package net.evdaro;

import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.ej3.billing.PurchaseObserver;
import net.ej3.billing.PurchaseState;
import net.ej3.billing.RequestPurchase;
import net.ej3.billing.ResponseCode;
import net.ej3.billing.RestoreTransactions;
import net.ej3.media.GameConfig;
import net.ej3.views.DebugLog;
import net.ej3.views.TouchModeView;

class ShowroomPurchaseObserver extends PurchaseObserver {

	public ShowroomPurchaseObserver(ActShowroom showroom, Handler handler) {

		super(showroom, handler);
		this.showroom = showroom;
	}

	@Override
	public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode code) {

		// Builds the prefix from the product id, ": " and the code's string form, which each
		// branch repeats.
		String summary = new StringBuilder(String.valueOf(request.productId)).append(": ").append(code).toString();
		StringBuilder message;
		if(code == ResponseCode.RESULT_OK) {
			message = new StringBuilder(String.valueOf(summary)).append("\npurchase was successfully sent to server; ").append(request.productId).append(": sending purchase request");
		} else if(code == ResponseCode.RESULT_USER_CANCELED) {
			message = new StringBuilder(String.valueOf(summary)).append("\nuser canceled purchase; ").append(request.productId).append(": dismissed purchase dialog");
		} else {
			message = new StringBuilder(String.valueOf(summary)).append("\npurchase failed; ").append(request.productId).append(": request purchase returned: ").append(code);
		}

		DebugLog.log("ActShowroom.UpdateViewsPurchaseObserver.onRequestPurchaseResponse", message.toString(), true, false);
	}

	@Override
	public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode code) {

		// Only RESULT_OK stamps the restore time.
		if(code == ResponseCode.RESULT_OK) {
			ProductCatalog.setRestoreTime(System.currentTimeMillis());
		} else {
			DebugLog.log("ActShowroom.UpdateViewsPurchaseObserver.onRestoreTransactionsResponse", "RestoreTransactions error: " + code, true, false);
		}
	}

	@Override
	public void onPurchaseStateChange(PurchaseState state, String productId, int quantity, long purchaseTime, String payload) {

		// The arguments are ignored, and the check uses AppManager.collectionIndex instead. A
		// product of -1 skips the ownership test, so that collection always shows its modes. When
		// the collection is unlocked, the mode panel becomes VISIBLE (0), the buy panel GONE (8),
		// and both mode buttons re-evaluate whether they are enabled. Otherwise the two panels
		// swap.
		if((GameConfig.collectionProducts[AppManager.collectionIndex] == -1 || (ProductCatalog.isOwned(GameConfig.collectionProducts[AppManager.collectionIndex])))) {
			((RelativeLayout)this.showroom.findViewById(R.id.layShowroomGameModes)).setVisibility(0);
			((LinearLayout)this.showroom.findViewById(R.id.layShowroomBuyCollection)).setVisibility(8);
			((TouchModeView)this.showroom.findViewById(R.id.btnShowroomStress)).updateEnabled();
			((TouchModeView)this.showroom.findViewById(R.id.btnShowroomEraser)).updateEnabled();
		} else {
			((RelativeLayout)this.showroom.findViewById(R.id.layShowroomGameModes)).setVisibility(8);
			((LinearLayout)this.showroom.findViewById(R.id.layShowroomBuyCollection)).setVisibility(0);
		}
	}

	@Override
	public void onBillingSupported(boolean supported, String type) {

		// When billing is available a restore is requested; otherwise dialog 3 is shown.
		if(supported) {
			ProductCatalog.restoreTransactions(this.showroom.billingService, false);
		} else {
			DialogHelper.showDialog(this.showroom, 3);
		}
	}

	final ActShowroom showroom;
}
