/*
 * Wraps android.util.Log with a shared off switch and a level threshold. Each logging method
 * returns 0 without logging when disabled is set or when level is not above the call's priority;
 * otherwise it returns the platform call's result. disable and enable flip the static flag for
 * every caller, while isLoggable asks only the platform.
 */
package com.lib.cache;

import android.util.Log;

final class Logger {

	/**
	 * The comparison is strict, so at 5 debug (3) and info (4) pass while warn (5) and error (6)
	 * return 0.
	 */
	private static int level = 5;
	private static boolean disabled = false;
	
	static int debug(String tag, String msg) {
		if (disabled) return 0;
		if (level > Log.DEBUG) {
			return Log.d(tag, msg);
		}
		return 0;
	}
	
	static int debug(String tag, String msg, Throwable tr) {
		if (disabled) return 0;
		if (level > Log.DEBUG) {
			return Log.d(tag, msg, tr);
		}
		return 0;
	}
	
	static void disable() {
		disabled = true;
	}
	
	static boolean isLoggable(String tag) {
		return Log.isLoggable(tag, Log.DEBUG);
	}
	
	static int error(String tag, String msg) {
		if (disabled) return 0;
		if (level > Log.ERROR) {
			return Log.e(tag, msg);
		}
		return 0;
	}
	
	static int error(String tag, String msg, Throwable tr) {
		if (disabled) return 0;
		if (level > Log.ERROR) {
			return Log.e(tag, msg, tr);
		}
		return 0;
	}
	
	static void enable() {
		disabled = false;
	}
	
	static int info(String tag, String msg) {
		if (disabled) return 0;
		if (level > Log.INFO) {
			return Log.i(tag, msg);
		}
		return 0;
	}
	
	static int info(String tag, String msg, Throwable tr) {
		if (disabled) return 0;
		if (level > Log.INFO) {
			return Log.i(tag, msg, tr);
		}
		return 0;
	}

	static int warn(String tag, String msg) {
		if (disabled) return 0;
		if (level > Log.WARN) {
			return Log.w(tag, msg);
		}
		return 0;
	}
	
}
