// Stands in for the Google Mobile Ads listener: a failed load, an opened ad (c) and leaving the app (d).
package com.google.android.gms.ads;

public class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	/** The ad was opened by a tap. */
	public void c() {
	}

	/** The ad's tap leaves the app. */
	public void d() {
	}
}
