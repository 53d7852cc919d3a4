// Stand-in for the Play store app (its in-app billing side) that BillingService talks to.
// It answers unpaid: an item is bought only after a test's own call to setPaid.
package net.ej3.billing.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class PlayStore {

	private static final HashSet<String> paid = new HashSet<String>();

	private static boolean billingSupported = true;

	/** Test hook: the store sells and restores this item (a GameConfig.productSkus name) from now on. */
	public static synchronized void setPaid(String productId) {

		paid.add(productId);
	}

	/** Test hook: billing is supported unless a test turns it off. */
	public static synchronized void setBillingSupported(boolean supported) {

		billingSupported = supported;
	}

	/** Test hook: back to nothing paid and billing supported. */
	public static synchronized void reset() {

		paid.clear();
		billingSupported = true;
	}

	public static synchronized boolean isBillingSupported() {

		return billingSupported;
	}

	/** The purchase dialog: true when the item is paid, false when the user leaves it unpaid. */
	public static synchronized boolean buy(String productId) {

		// No purchase screen appears, unlike the store app: the answer depends only on setPaid.
		return paid.contains(productId);
	}

	/** The items bought on this account, as a restore reports them. */
	public static synchronized List<String> purchases() {

		return new ArrayList<String>(paid);
	}
}
