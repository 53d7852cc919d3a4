/*
 * Wraps a private preferences file: init must run before isOwned, updatePurchase, setRestoreTime,
 * isExpired, or a restoreTransactions call that isn't forced, and release sets the file back to
 * null. Ownership is keyed by store SKU, so isOwned maps a product id to its SKU through
 * GameConfig.productSkus first.
 */
package net.evdaro;

import android.content.Context;
import android.content.SharedPreferences;

import net.ej3.billing.BillingService;
import net.ej3.billing.PurchaseState;
import net.ej3.media.GameConfig;

/**
 * The products the player owns, by product id; GameConfig.productSkus names each in the store and
 * product 0 removes ads. Ownership and the last restore time are kept in shared preferences, so
 * they survive a restart.
 */
public class ProductCatalog {

	/** A restore older than a day leaves the catalog expired. */
	private static final long restorePeriod = 24 * 60 * 60 * 1000L;

	private static SharedPreferences preferences;

	public static void init(Context context) {

		preferences = context.getApplicationContext().getSharedPreferences("net.ej3.evdaro.SharedPreferences.products", Context.MODE_PRIVATE);
	}

	public static void release() {

		preferences = null;
	}

	public static boolean isOwned(int productId) {

		// An id past the end of productSkus throws; a SKU the store never reported reads as not
		// owned.
		return preferences.getBoolean(GameConfig.productSkus[productId], false);
	}

	/**
	 * Records a state the store reported for productId (a store item name): owned only while
	 * purchased.
	 */
	public static void updatePurchase(PurchaseState state, String productId) {

		// Any state other than PURCHASED clears ownership of that SKU.
		preferences.edit().putBoolean(productId, state == PurchaseState.PURCHASED).commit();
	}

	/**
	 * False when the purchase cannot start; otherwise the store answers the screen's observer.
	 */
	public static boolean requestPurchase(BillingService service, int productId) {

		return service.requestPurchase(GameConfig.productSkus[productId]);
	}

	/**
	 * Asks the store for the bought items when forced or when the last restore has expired.
	 */
	public static void restoreTransactions(BillingService service, boolean force) {

		if (force || isExpired()) service.restoreTransactions();
	}

	public static void setRestoreTime(long time) {

		preferences.edit().putLong("restoreTime", time).commit();
	}

	public static boolean isExpired() {

		// With no stored time, 0 is used, so the catalog counts as expired until setRestoreTime
		// runs; e.g. a restore 25 hours ago is past the 86,400,000 ms period.
		return System.currentTimeMillis() - preferences.getLong("restoreTime", 0) > restorePeriod;
	}

	public static boolean isBillingReady(BillingService service) {

		return service.isBound();
	}
}
