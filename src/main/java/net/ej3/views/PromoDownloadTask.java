package net.ej3.views;

import android.os.AsyncTask;

import net.ej3.media.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fetchState -1 means waiting for an update, 0 means fetching, and 1 means updated.
 */
class PromoDownloadTask extends AsyncTask<String, Void, JSONObject> {
	final PromoAdsView owner;
	PromoDownloadTask(PromoAdsView owner) {
		super();
		this.owner = owner;
	}
	@Override
	protected JSONObject doInBackground(String... params) {
		String jsonString;
		JSONObject json = null;
		
		// if not connected or not waiting for an update
		if (!Tools.isNetworkAvailable(owner.getContext()) || PromoAdsView.fetchState != -1) {
			this.cancel(true);
			return json;
		}
		
		DebugLog.log("PromoAdsView.GetPromos.doInBackground", "Updating...", true, false, false);
		PromoAdsView.fetchState = 0;
		
		// get string
		jsonString = Tools.downloadString(params[0]);
		// Without cancelling, onPostExecute still runs with null and returns at once.
		if (jsonString == null) {
			PromoAdsView.fetchState = -1;
			DebugLog.log("PromoAdsView.GetPromos.doInBackground", "jsonString = null", true, false, false);
		}
		else try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			DebugLog.log("PromoAdsView.GetPromos.doInBackground", "url: " + params[0] + "; " + e.getMessage(), true, false, false);
			// Cancelling skips onPostExecute, so the current promos stay as they are.
			this.cancel(true);
			PromoAdsView.fetchState = -1;
		}
						
		return json;
	} 
	
	@Override
	protected void onPostExecute(JSONObject result) {		
		if (result == null)
			return;
		
		PromoBlock[] promos = null;
		JSONArray jsonArray;
		int count = 0; 
		
		// get promo container object
		try {
			// Both keys are required; otherwise the old promos are kept. After these early returns
			// fetchState is -1 again, so a later task fetches anew.
			if (result.isNull("version_code") || result.isNull("time_created")) {
				PromoAdsView.fetchState = -1;
				return;
			}

			// get promo blocks
			jsonArray = result.getJSONArray("promos");			
			count = jsonArray.length();
			// The new list is fully parsed before anything is replaced, so a parse error leaves
			// the current promos untouched.
			promos = new PromoBlock[count];
			for (int i = 0; i < jsonArray.length(); i++)
				promos[i] = new PromoBlock(jsonArray.getJSONObject(i));
		
		} catch (JSONException e) {
			DebugLog.log("PromoAdsView.GetPromos.onPostExecute", result.toString(), true, false, false);	
			PromoAdsView.fetchState = -1;
			return;
		}
		
		// clear old data
		int index = PromoAdsView.promos.length; 
		// Deletes cached bitmaps for the old promos before they are replaced.
		while (--index >= 0)
			PromoAdsView.promos[index].deleteBitmapCache();

		PromoAdsView.promos = null;
		PromoAdsView.promoCount = count;
		PromoAdsView.currentIndex = 0;
		PromoAdsView.promos = new PromoBlock[PromoAdsView.promoCount];
		
		System.arraycopy(promos, 0, PromoAdsView.promos, 0, PromoAdsView.promoCount);
		
		// save promos
		PromoAdsView.savePromos();
		
		// set status
		PromoAdsView.fetchState = 1;
		DebugLog.log("PromoAdsView.GetPromos.onPostExecute", "Updated", true, false, false);
		
		// Chains the banner download; it proceeds only while bannerState is -1.
		new BannerDownloadTask(owner).execute();
	}
}
