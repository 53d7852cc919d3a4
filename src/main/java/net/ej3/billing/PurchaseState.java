/*
 * BillingService always reports PURCHASED, both to ProductCatalog and to the observers.
 */
package net.ej3.billing;

/**
 * State of a store item as the store reports it.
 */
public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED
}
