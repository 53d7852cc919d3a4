// Stands in for a third-party library that the ad listener notifies when an ad's tap leaves the app;
// nothing of it is rebuilt, so the notice goes nowhere.
package com.b.a;

public final class f {
	public static void a() {
	}
}
