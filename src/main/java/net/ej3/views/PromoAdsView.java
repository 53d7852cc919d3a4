package net.ej3.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import net.ej3.media.Tools;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.ShowroomBitmaps;
import net.ej3.media.TextDrawer;

/**
 * Hosts either an AdMob banner or a promotion image that it draws itself, showing one of them or
 * neither. The promotion list and its state are static, shared by every instance: setupAds loads
 * the list once from shared preferences, falling back to four built-in blocks when the stored
 * count is 0, and starts PromoDownloadTask while fetchState is -1. savePromos writes the list back
 * under the same indexed keys. setupAds must run before show, because show uses the AdView and the
 * ImageView it creates. show(1) picks a random active promotion, draws it into a reused bitmap and
 * attaches a click listener that reaches runAction through performAction.
 */
@SuppressLint("DefaultLocale")
public class PromoAdsView extends RelativeLayout
{
    /** Promotion for removing ads*/
	private static final PromoBlock promoRemoveAds =
			new PromoBlock("Hardcoded Remove Ads", 0, 0,
				"startActivity:net.evdaro.ActRemoveAds",
				AppStrings.removeAdsLabel, 0xff0000, 0xffffff,
				true, "@drawable/promo_hardcoded_remove_ads", "", "");

	  /** Default promotion to showcase the publisher on Google Play*/
	private static final PromoBlock promoCodefixia =
			new PromoBlock("Hardcoded Examplesoft Play", 0, 0,
				"search?q=pub:Examplesoft",
				"", 0, 0xffffff,
				false, "@drawable/promo_hardcoded_codefixia_play", "", "");
	
	/** Default promotion to showcase Squared on Google Play*/
	private static final PromoBlock promoSquared =
			new PromoBlock("Hardcoded Squared TEA Play", 0, 0,
				"details?id=net.ej3.squared",
				"", 0, 0xffffff,
				false, "@drawable/promo_hardcoded_squared", "", "");
	
	/** Default promotion to showcase DrumCloud on Google Play*/
	private static final PromoBlock promoDrumCloud = 
			new PromoBlock("Hardcoded DrumCloud Play", 0, 0,
				"details?id=com.codefixia.drumcloud",
				"", 0, 0xffffff,
				false, "@drawable/promo_hardcoded_drumcloud", "", "");
	
	// AdMob banner sizes
	/** Value is calculated depending on pixel density. */
	public static final int bannerWidth = Math.round(320 * ShowroomBitmaps.scale);
	/** Value is calculated depending on pixel density. */
	public static final int bannerHeight = Math.round(50 * ShowroomBitmaps.scale);

	/** Stores promo records*/
	static PromoBlock[] promos = null;
	/** Number of promos*/
	static int promoCount = 0;
	/** Timestamp after last load of promos*/
	private static long lastFetchTime = 0;
	/** Did the data load happen?*/
	private static boolean promosLoaded = false;
	
	/** Download state of promos*/
	static int fetchState = -1;
	/** Viewing state/mode*/
	static int viewState = 0;
	/** Displayed index of promo*/
	static int currentIndex = 0;
	static int bannerState = -1;
	/** Instance of google ad view*/
	private AdView adView = null;
	/** Image for loading external graphics*/
	private ImageView promoImage = null;
	/** Bitmap for flat drawing of banner*/
	private Bitmap bannerBitmap = null;
	
	/**
	 * Constructor.
	 * @param context
	 */
	public PromoAdsView(Context context) 
	{
		super(context);
	}

	/**
	 * Constructor.
	 * @param context
	 * @param attrs
	 */
	public PromoAdsView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	/**
	 * Constructor.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PromoAdsView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Runs particular of promotion based on action.
	 * @param action Action for launching.
	 */
	private void runAction(String action)
	{
		// Actions come in two forms: "startActivity:" followed by a class name, which launches an
		// in-app screen, or a store path or http link.
		if(action.startsWith("startActivity:"))
		{
			// run activity by class name
			String className = action.replace("startActivity:", "");
			if(className != null)
				try {
					Class<?> clClass = Class.forName(className);
				    Intent iIntent = new Intent(getContext(), clClass);
				    // Needed so that starting works even when the view's context is not an
				    // Activity.
				    iIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(iIntent);
				} catch (Exception ex) {
					// A missing class or a failed start is only logged; nothing is shown to the
					// user.
					DebugLog.logError("PromoAdsView", ex.toString(), true, false, false);
				}
		}
		else
		{
			// run external application
			if(!action.startsWith("http://"))
				action = (Tools.isPackageInstalled(getContext(), "com.android.vending")?
					"market://":
					"http://market.android.com/") + action;
			Intent iPackage = new Intent(Intent.ACTION_VIEW,
	                Uri.parse(action));
			iPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// If nothing can handle the intent, the failure is ignored.
				getContext().startActivity(iPackage);
			} catch(Exception ex) {}
		}
	}
	
	/**
	 * Runs the action of a promotion on the given view.
	 * @param view View that runs the action.
	 * @param action Action for launching.
	 */
	static void performAction(PromoAdsView view, String action)
	{
		// Lets helper classes in the package run the private runAction on a given view.
		view.runAction(action);
	}
	
	/**
	 * Loads promotions from preferences,
	 * if none are stored it sets default predefined set of promotions,
	 * that includes removing of ads, publisher page, Squared, DrumCloud. 
	 */
	private static void loadPromos()
	{
		SharedPreferences sPrefs =
				AppManager.appContext.getSharedPreferences("net.ej3.evdaro.SharedPreferences.promoads", 0);
		try{
			// Missing keys keep the current static values.
			lastFetchTime = sPrefs.getLong("lastGetPromos", lastFetchTime);
			promoCount = sPrefs.getInt("promosCnt", promoCount);
			// set default promotions
			if(promoCount == 0)
			{
				promos = new PromoBlock[4];
				promos[0] = promoCodefixia;
				promos[1] = promoRemoveAds;
				promos[2] = promoSquared;
				promos[3] = promoDrumCloud;
				promoCount = promos.length;
			}
			else
			{
				promos = new PromoBlock[promoCount];
				for(int i = 0; i < promoCount; i++)
				{
					// Keys follow the "promos_<i>_<field>" pattern used in savePromos; missing
					// fields get empty or zero defaults.
					promos[i] = new PromoBlock(
						sPrefs.getString("promos_" + i + "_promoId", ""),
						sPrefs.getLong("promos_" + i + "_timeBegin", 0),
						sPrefs.getLong("promos_" + i + "_timeEnd", 0),
						sPrefs.getString("promos_" + i + "_action", ""),
						sPrefs.getString("promos_" + i + "_text", ""),
						sPrefs.getInt("promos_" + i + "_colorText", 0),
						sPrefs.getInt("promos_" + i + "_colorBack", 0),
						sPrefs.getBoolean("promos_" + i + "_mixTextBmp", true),
						sPrefs.getString("promos_" + i + "_bmpPackage", ""),
						sPrefs.getString("promos_" + i + "_bmpURL", ""),
						sPrefs.getString("promos_" + i + "_bmpCacheSD", ""));
				}
			}
		} catch(Exception ex) {
			// A failure partway through, such as a key stored with another type, is logged and
			// leaves promos only partly filled.
			DebugLog.logError("PromoAdsView.load", ex.toString(), true, false, false);
		}
	}
	
	/**
	 * Stores promotions to preferences.
	 * @return True if saved successfully.
	 */
	static boolean savePromos()
	{
		SharedPreferences.Editor sEd =
				AppManager.appContext.getSharedPreferences("net.ej3.evdaro.SharedPreferences.promoads", 0).edit();
		sEd.putLong("lastGetPromos", lastFetchTime);
		sEd.putInt("promosCnt", promoCount);
		// Expects promos to hold at least promoCount entries.
		for(int i = 0; i < promoCount; i++)
		{
			sEd.putString("promos_" + i + "_promoId", promos[i].promoId);
			sEd.putLong("promos_" + i + "_timeBegin", promos[i].timeBegin);
			sEd.putLong("promos_" + i + "_timeEnd", promos[i].timeEnd);
			sEd.putString("promos_" + i + "_action", promos[i].action);
			sEd.putString("promos_" + i + "_text", promos[i].text);
			sEd.putInt("promos_" + i + "_colorText", promos[i].colorText);
			sEd.putInt("promos_" + i + "_colorBack", promos[i].colorBack);
			sEd.putBoolean("promos_" + i + "_mixTextBmp", promos[i].mixTextBmp);
			sEd.putString("promos_" + i + "_bmpPackage", promos[i].bmpPackage);
			sEd.putString("promos_" + i + "_bmpURL", promos[i].bmpUrl);
			sEd.putString("promos_" + i + "_bmpCacheSD", promos[i].bmpPath);
		}
		// commit writes synchronously and reports whether the write succeeded.
		return sEd.commit();
	}
	/**
	 * Shows promo ads instead of some valuable user content.
	 * @param promoState 0 to hide completely, 1 to show promo, 2 to show AdMob banner.
	 */
	public void show(int promoState)
	{
		// Both children are hidden first, so at most one is visible after the switch.
		if(promoImage != null)
			promoImage.setVisibility(View.GONE);
		if(adView != null)
			adView.setVisibility(View.GONE);
		
		// Without an AdView, mode 2 falls back to the promotion image.
		if(adView == null && promoState == 2)
			promoState = 1;
		
		// The static viewState records the mode that was finally chosen.
		viewState = promoState;
		switch(promoState)
		{
			case 0: // hide
				setVisibility(View.GONE);
				break;
			case 1: // show graphic promo
				// check download
				if(fetchState == -1)
					new PromoDownloadTask(this).execute(AppManager.promoServerUrl);
				else
				if(fetchState == 1)
				{
					// Probably wait
				}
				setVisibility(View.VISIBLE);
				promoImage.setVisibility(View.VISIBLE);
	            int spw = getLayoutParams().width;
	            int sph = getLayoutParams().height;
	            // Uses the layout's fixed size when one is set; otherwise it uses the scaled 320 x
	            // 50 banner size.
	            int pw = (spw > 0)?spw:bannerWidth;
	            int ph = (sph > 0)?sph:bannerHeight;
	            // Select random promo, then next active one; with none active the banner is hidden
	            currentIndex =  (int)((float)promoCount * Math.random());
	            int tries = promoCount;
	            while(!promos[currentIndex].isActive() && --tries > 0)
                   currentIndex = ++currentIndex % promoCount;
	            if(!promos[currentIndex].isActive())
	            {
	            	show(0);
	            	return;
	            }
				
	            // The bitmap is created once and reused, so later calls keep its first size.
	            if(bannerBitmap == null)
	            	bannerBitmap = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);
	            Canvas bitmapCanvas = new Canvas(bannerBitmap);
	            Bitmap pb = promos[currentIndex].loadBitmap();
	            
	            // Paints the opaque background first, so a bitmap with transparency shows
	            // colorBack behind it.
	            ShowroomBitmaps.fillRect(bitmapCanvas, 0.0f, 0.0f,
					pw, ph, 7, promos[currentIndex].colorBack, 255, Region.Op.REPLACE);
	            if(pb != null)
					ShowroomBitmaps.drawBitmap(bitmapCanvas, pb, 0, 0,
						pw, ph, 7, Region.Op.REPLACE);
	            
				// Text is drawn when there is no bitmap or when mixTextBmp asks for text over it.
				if(pb == null || promos[currentIndex].mixTextBmp)
				{
					// Fits the text into half the width and three quarters of the height, e.g. 320
					// x 75 for a 640 x 100 banner; multiline text uses half the fitted size.
					int fontSize = TextDrawer.fitTextSize(4,
						promos[currentIndex].text, pw >> 1, ph - (ph >> 2));
					if(promos[currentIndex].text.contains("\n"))
						TextDrawer.drawMultilineText(bitmapCanvas, 4,
							promos[currentIndex].text, pw >> 1, ph >> 1, fontSize >> 1,
							5, 0xff0000, 0, 0xff, true, false, true, Paint.Style.FILL, pw);
					else				
						TextDrawer.drawTextBounds(bitmapCanvas, 4, 
							promos[currentIndex].text, pw >> 1, ph >> 1, fontSize,
								5, 0xff0000, 0, 0xff, true, false, true, Paint.Style.FILL, 0);
				}
				promoImage.setImageBitmap(bannerBitmap);
	            // A new listener is attached on every show and replaces the previous one.
	            promoImage.setOnClickListener(new PromoClickListener(this));
		        break;
			case 2: // AdMob banner
				// Every switch to mode 2 sends a new ad request, with the emulator as a test
				// device and the last known location.
				adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.setLocation(AppManager.lastLocation)
						.build());
				setVisibility(View.VISIBLE);
				adView.setVisibility(View.VISIBLE);
				break;
		} // end switch
		// Needed so that the visibility changes are redrawn and measured again.
		invalidate();
		requestLayout();
	}
	
	/**
	 * Loads promotions and creates the ad view and the promo image.
	 * @param parent Activity hosting the ad view.
	 */
	public void setupAds(Activity parent)
	{
		// The static flag means promotions load from preferences once per process, not once per
		// view.
		if(!promosLoaded)
		{
			loadPromos();
			promosLoaded = true;
		}
		// Check for download
		if(fetchState == -1)
			new PromoDownloadTask(this).execute(AppManager.promoServerUrl);
        // Create the adView
        adView = new AdView(parent);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER); 
        
        adView.setAdListener(new PromoAdListener(this));

		// Add the adMobView
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centres the banner in this layout; the promotion image is centred the same way.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(adView, lp);
		
		// Add the promos
		promoImage = new ImageView(getContext());
		RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(promoImage, fp);
  }
}
