/*
 * BillingService sends RESULT_USER_CANCELED for a refused buy and RESULT_BILLING_UNAVAILABLE for
 * restores.
 */
package net.ej3.billing;

/**
 * The store's answer to a purchase or restore request.
 */
public enum ResponseCode {
	RESULT_OK, RESULT_USER_CANCELED, RESULT_BILLING_UNAVAILABLE
}
