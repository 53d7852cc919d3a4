/*
 * Two static helpers that accept null: truncate returns null and short strings unchanged and
 * otherwise a prefix, and closeQuietly swallows only IOException.
 */
package com.lib.cache;

import java.io.Closeable;
import java.io.IOException;

final class Utils {

	/**
	 * The string cut to at most n characters.
	 */
	static String truncate(String s, int n) {
		return s == null || s.length() <= n ? s : s.substring(0, n);
	}

	/**
	 * Closes the stream, ignoring any error; null is allowed.
	 */
	static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
