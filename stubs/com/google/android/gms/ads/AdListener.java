// Stands in for the Google Mobile Ads listener: a failed load, an opened ad and leaving the app.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	/** The ad was opened by a tap. */
	public void onAdOpened() {
	}

	/** The ad's tap leaves the app. */
	public void onAdLeftApplication() {
	}
}
