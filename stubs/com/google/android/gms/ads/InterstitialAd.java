// Stands in for the Google Mobile Ads full-screen interstitial. A load succeeds unless AdView.failLoad
// is set; show() puts up a plain dialog with the word "Ad" in place of the ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
	private final Context context;
	private String adUnitId = null;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// Settled at once, unlike the SDK, where isLoaded turns true only later, when the load
		// completes.
		loaded = !AdView.failLoad;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad once. */
	public void show() {
		if (!loaded)
			return;
		loaded = false;
		TextView text = new TextView(context);
		text.setText("Ad");
		text.setTextSize(48);
		text.setGravity(Gravity.CENTER);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(text);
		dialog.show();
	}
}
