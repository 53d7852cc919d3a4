/*
 * Holds one static list of observers, and every method takes the class lock. Each notify loops
 * over the list and only queues a post for each observer. The lock is therefore held just for the
 * queuing, and a callback that registers or unregisters runs later, outside the loop.
 */
package net.ej3.billing;

import android.content.Context;

import java.util.ArrayList;

/**
 * The observers of the started screens. BillingService hands the store's answers to them.
 */
public class PurchaseObserverRegistry {

	private static final ArrayList<PurchaseObserver> observers = new ArrayList<PurchaseObserver>();

	public static synchronized void register(PurchaseObserver observer) {

		// contains uses equals, so registering twice still gives one answer per event.
		if (!observers.contains(observer)) observers.add(observer);
	}

	public static synchronized void unregister(PurchaseObserver observer) {

		// Removing an observer that is not registered does nothing.
		observers.remove(observer);
	}

	/**
	 * Only the observers of the screen that asked hear whether billing is supported.
	 */
	static synchronized void billingSupported(Context context, boolean supported, String type) {

		for (PurchaseObserver observer : observers) if (observer.activity == context) observer.postBillingSupported(supported, type);
	}

	static synchronized void purchaseStateChange(PurchaseState state, String productId, int quantity, long purchaseTime, String payload) {

		for (PurchaseObserver observer : observers) observer.postPurchaseStateChange(state, productId, quantity, purchaseTime, payload);
	}

	static synchronized void requestPurchaseResponse(RequestPurchase request, ResponseCode code) {

		for (PurchaseObserver observer : observers) observer.postRequestPurchaseResponse(request, code);
	}

	static synchronized void restoreTransactionsResponse(RestoreTransactions request, ResponseCode code) {

		for (PurchaseObserver observer : observers) observer.postRestoreTransactionsResponse(request, code);
	}
}
