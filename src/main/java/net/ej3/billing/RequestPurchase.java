/*
 * The same instance reaches every observer through onRequestPurchaseResponse, together with the
 * store's code.
 */
package net.ej3.billing;

/**
 * A purchase request sent to the store; productId is the store item name.
 */
public class RequestPurchase {

	public RequestPurchase(String productId) {

		this.productId = productId;
	}

	public final String productId;
}
