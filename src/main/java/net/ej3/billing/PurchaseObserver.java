/*
 * Subclasses implement the four on* callbacks, and the registry calls the package-private post*
 * methods. Each post* captures its arguments in final locals and queues the matching callback on
 * the handler given to the constructor. A post returns at once, so a callback never runs inside
 * the registry's loop, and one observer sees its callbacks in posting order.
 */
package net.ej3.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Billing callbacks of one screen. Registered with PurchaseObserverRegistry, it gets every answer
 * of the store on its handler, that is on the UI thread.
 */
public abstract class PurchaseObserver {

	public PurchaseObserver(Activity activity, Handler handler) {

		this.activity = activity;
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(PurchaseState state, String productId, int quantity, long purchaseTime, String payload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode code);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode code);

	void postBillingSupported(final boolean supported, final String type) {

		handler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported, type);
			}
		});
	}

	void postPurchaseStateChange(final PurchaseState state, final String productId, final int quantity, final long purchaseTime, final String payload) {

		handler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(state, productId, quantity, purchaseTime, payload);
			}
		});
	}

	void postRequestPurchaseResponse(final RequestPurchase request, final ResponseCode code) {

		handler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, code);
			}
		});
	}

	void postRestoreTransactionsResponse(final RestoreTransactions request, final ResponseCode code) {

		handler.post(new Runnable() {
			public void run() {
				onRestoreTransactionsResponse(request, code);
			}
		});
	}

	/**
	 * The registry compares this by identity with the bound context to choose who hears the
	 * billing-support answer.
	 */
	protected final Activity activity;

	private final Handler handler;
}
