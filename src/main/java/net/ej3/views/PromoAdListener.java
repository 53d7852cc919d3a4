/*
 * Reacts to ad events for a PromoAdsView: a failed ad load makes the owner show state 1, and
 * opening an ad reports a click under ADMOB_BANNER.
 */
package net.ej3.views;

import com.google.android.gms.ads.AdListener;

import net.evdaro.AppManager;

class PromoAdListener extends AdListener {
	final PromoAdsView owner;
	PromoAdListener(PromoAdsView owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		DebugLog.log("PromoAdsView.AdListener.onAdFailedToLoad", "errorCode: " + errorCode, true, false, false);
		owner.show(1);
	}

	
	@Override
	public void onAdOpened() {
		super.onAdOpened();
		AppManager.reportPromoClick("ADMOB", "ADMOB_BANNER");
	}	
	
	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
		com.b.a.f.a();
	}	
}
