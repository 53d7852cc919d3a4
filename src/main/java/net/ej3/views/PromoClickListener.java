/*
 * Handles taps on the promo view: plays sound 1, reports a click for the promo at
 * PromoAdsView.currentIndex, then performs that promo's action with the owner.
 */
package net.ej3.views;

import android.view.View;

import net.evdaro.AppManager;
import net.evdaro.SoundManager;

class PromoClickListener implements View.OnClickListener {
	final PromoAdsView owner;
	
	PromoClickListener(PromoAdsView owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		SoundManager.playSoundIfEnabled(1, 0);
		AppManager.reportPromoClick("PROMO", PromoAdsView.promos[PromoAdsView.currentIndex].promoId);
		PromoAdsView.performAction(owner, PromoAdsView.promos[PromoAdsView.currentIndex].action);
	}
}
