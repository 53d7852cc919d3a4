package net.ej3.billing;

/**
 * A request for the items the store holds as bought.
 */
public class RestoreTransactions {
}
