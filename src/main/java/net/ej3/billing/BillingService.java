/*
 * Connects screens to the PlayStore stub, with the context as the only state: it is non-null while
 * bound, and every request checks it first. A request calls PlayStore, then fans the result out
 * through PurchaseObserverRegistry, which queues it on each observer's handler. setContext must
 * come before any request, and unbind drops the context and also cancels a support check that is
 * still queued.
 */
package net.ej3.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.ej3.billing.stub.PlayStore;
import net.evdaro.ProductCatalog;

/**
 * One screen's link to the store app, bound by setContext and let go by unbind. The store's
 * answers go to the observers in PurchaseObserverRegistry; a purchase state is recorded in
 * ProductCatalog before they hear of it.
 */
public class BillingService {

	/**
	 * Bound to the main looper, so the posted support check runs on the UI thread whichever thread
	 * called setContext.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Context context;

	/**
	 * Binds to the store. Whether billing is supported is asked once the caller's lifecycle step
	 * is over, so the observer it registers in onStart hears the answer.
	 */
	public void setContext(Context context) {

		this.context = context;
		handler.post(new Runnable() {
			public void run() {
				// Reads the field when the message runs, so two setContext calls in a row both
				// answer the later context.
				if (isBound()) PurchaseObserverRegistry.billingSupported(BillingService.this.context, PlayStore.isBillingSupported(), "inapp");
			}
		});
	}

	public void unbind() {

		context = null;
		// Null removes every message this private handler holds.
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isBound() {

		return context != null;
	}

	/**
	 * Asks the store to sell productId (a store item name). False when the purchase cannot start:
	 * not bound or billing unsupported. Otherwise the store's answer goes to the observers, and a
	 * paid item is recorded as purchased.
	 */
	public boolean requestPurchase(String productId) {

		if (!isBound() || !PlayStore.isBillingSupported()) return false;

		RequestPurchase request = new RequestPurchase(productId);
		if (PlayStore.buy(productId)) {
			PurchaseObserverRegistry.requestPurchaseResponse(request, ResponseCode.RESULT_OK);
			// Observers get RESULT_OK before the PURCHASED change, because each observer's handler
			// runs its posts in order.
			purchaseStateChange(PurchaseState.PURCHASED, productId);
		} else {
			// A refused buy is reported as a user cancel, yet true is returned because the request
			// was made.
			PurchaseObserverRegistry.requestPurchaseResponse(request, ResponseCode.RESULT_USER_CANCELED);
		}
		return true;
	}

	/**
	 * Asks the store for the items it holds as bought; each is recorded as purchased, then the
	 * observers get the restore's answer. False when not bound.
	 */
	public boolean restoreTransactions() {

		if (!isBound()) return false;

		RestoreTransactions request = new RestoreTransactions();
		// Unlike requestPurchase, unsupported billing is reported to the observers, and true is
		// still returned.
		if (!PlayStore.isBillingSupported()) {
			PurchaseObserverRegistry.restoreTransactionsResponse(request, ResponseCode.RESULT_BILLING_UNAVAILABLE);
			return true;
		}
		// An empty purchase list sends only the RESULT_OK answer.
		for (String productId : PlayStore.purchases()) purchaseStateChange(PurchaseState.PURCHASED, productId);
		PurchaseObserverRegistry.restoreTransactionsResponse(request, ResponseCode.RESULT_OK);
		return true;
	}

	private void purchaseStateChange(PurchaseState state, String productId) {

		ProductCatalog.updatePurchase(state, productId);
		// Quantity is always 1, the time is the current wall clock and the payload is null.
		PurchaseObserverRegistry.purchaseStateChange(state, productId, 1, System.currentTimeMillis(), null);
	}
}
