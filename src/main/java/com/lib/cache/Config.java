/*
 * Supplies one constant format version, 1, to any caller that asks for it.
 */
package com.lib.cache;

final class Config {

	/**
	 * Version of the Envelope format.
	 */
	static int version() {
		return 1;
	}
}
