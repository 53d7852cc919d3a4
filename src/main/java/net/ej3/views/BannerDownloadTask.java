/*
 * Downloads promo banners in the background into each promo's bitmap cache, coordinated through
 * PromoAdsView's static bannerState. It runs only when the network is available and bannerState is
 * -1, holds it at 0 while working, and ends at 1 if every save succeeded or at -1 so a later run
 * retries. Afterwards the owner shows state 1 when viewState is 1.
 */
package net.ej3.views;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import net.ej3.media.Tools;

/**
 * bannerState -1 means banners need downloading, 0 means a download is running, and 1 means banners
 * are cached.
 */
class BannerDownloadTask extends AsyncTask<Void, Void, Void> {	
	final PromoAdsView owner;	
	
	BannerDownloadTask(PromoAdsView owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	protected Void doInBackground(Void... params) {		
		Bitmap bmp = null;

		// if not connected or banners are not expired
		if (!Tools.isNetworkAvailable(owner.getContext()) || PromoAdsView.bannerState != -1) {
			this.cancel(true);
			return null;
		}
		
		DebugLog.log("PromoAdsView.GetBanners.doInBackground", "Downloading...", true, false, false);
		PromoAdsView.bannerState = 0;
		
		boolean success = true;
		for (int i = 0; i < PromoAdsView.promoCount; i++) {
			if (PromoAdsView.promos[i].bmpUrl != null && PromoAdsView.promos[i].bmpUrl.startsWith("http")) {
			
				if (bmp != null)
					bmp.recycle();
				
				// Because && short-circuits, once one save fails no later banner is downloaded at
				// all, and bannerState returns to -1.
				success = success && PromoAdsView.promos[i].saveBitmapCache(Tools.downloadBitmap(PromoAdsView.promos[i].bmpUrl));
			}
		}
		PromoAdsView.savePromos();
				
		PromoAdsView.bannerState = success ? 1 : -1;
		DebugLog.log("PromoAdsView.GetBanners.doInBackground", (PromoAdsView.bannerState == 1 ? "Cached" : "Expired"), true, false, false);
		
		return null;
	}
	
    @Override
    protected void onPostExecute(Void v) {
    	if (PromoAdsView.viewState == 1)
    		owner.show(1);
    }
}
