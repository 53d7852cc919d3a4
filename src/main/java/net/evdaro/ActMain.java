/*
 * Runs the main menu and handles app-wide startup and shutdown. onCreate lays out the menu, shows
 * at most one startup dialog, flushes queued scores and prepares a billing service and a purchase
 * observer. The observer is registered in onStart and unregistered in onStop, so it only receives
 * purchase events while the screen is visible. Buttons open other screens or social links, toggle
 * sound and music, or start the purchase of product 0. onDestroy saves settings and releases the
 * shared bitmaps, typefaces, sounds and product catalog.
 */
package net.evdaro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import net.ej3.billing.BillingService;
import net.ej3.billing.PurchaseObserverRegistry;
import net.ej3.media.GameConfig;
import net.ej3.media.Tools;
import net.ej3.views.PromoAdsView;
import net.ej3.views.TouchView;

public class ActMain extends BaseActivity {
    
	// BILLING =============================================================================
	
	BillingService billingService;
	
	private Handler handler;
    /**
     * Built in onCreate and given a Handler created there on the UI thread.
     */
    private MainPurchaseObserver billingObserver;
	
	// MENU ================================================================================
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnMainPlay:
			SoundManager.playSoundIfEnabled(1, 0);
			startActivity(new Intent(getApplicationContext(), ActCategory.class));
			break;
		case R.id.btnMainHighScores:
			SoundManager.playSoundIfEnabled(1, 0);
			startActivity(new Intent(getApplicationContext(), ActHighScores.class));
			break;
		case R.id.btnMainRemoveAds:
			SoundManager.playSoundIfEnabled(1, 0);
			if (!ProductCatalog.isOwned(0)) {
				AppManager.reportPurchase(0, "STORE");
				// A purchase starts only while product 0 is unowned. The attempt is reported with
				// source STORE first, and dialog 4 opens when requestPurchase returns false.
				if (!ProductCatalog.requestPurchase(billingService, 0)) DialogHelper.showDialog(this, 4);
			}
			break;
		case R.id.btnMainFacebook:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.reportSocialClick("Facebook", "MAIN");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio")));
			break;
		case R.id.btnMainTwitter:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.reportSocialClick("Twitter", "MAIN");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/examplestudio")));
			break;
		case R.id.btnMainGooglePlus:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.reportSocialClick("Google+", "MAIN");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://plus.google.com/s/examplestudio")));
			break;
		case R.id.btnMainShare:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.reportSocialClick("Share", "MAIN");
			// Passes the share title and text from resources to Tools.shareText, with null as the
			// last argument.
			Tools.shareText(this, getString(R.string.share_text_title), getString(R.string.share_text), null);
			break;
		case R.id.btnMainCodefixia:
			SoundManager.playSoundIfEnabled(1, 0);
			startActivity(new Intent(getApplicationContext(), ActCredits.class));
			break;
		case R.id.btnMainExit:
			SoundManager.playSoundIfEnabled(1, 0);
			// Finishing here eventually leads to onDestroy, which releases the shared resources.
			finish();
			break;
		case R.id.btnMainFX:
			// The sound flag flips before playSoundIfEnabled, while the music toggle below requests the
			// click first.
			AppManager.soundEnabled = !AppManager.soundEnabled;
			SoundManager.playSoundIfEnabled(1, 0);
			((TouchView)findViewById(R.id.btnMainFX)).iconEnabled = AppManager.soundEnabled;
			break;
		case R.id.btnMainMusic:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.musicEnabled = !AppManager.musicEnabled;
			((TouchView)findViewById(R.id.btnMainMusic)).iconEnabled = AppManager.musicEnabled;
			if (AppManager.musicEnabled) SoundManager.playMusic(0);
			else SoundManager.pauseMusic();
			break;
		}	
	}
	
	@Override
	public void onBackPressed() {
		// Follows the same debounce rule as the game screen, without the state check: it finishes
		// only when isDebounced() returns true and shows a toast otherwise.
		if (AppManager.isDebounced()) finish();
		else Toast.makeText(getApplicationContext(), R.string.toast_finish, Toast.LENGTH_SHORT).show();
	}
	
	// LIFECYCLE ===========================================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// TYPE_KEYGUARD
		getWindow().setType(2004);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// The startup checks form one chain in which at most one dialog opens: 0 when both the ads
		// config and checksum checks fail, 7 when isLatestVersion returns false, 2 for the rating
		// prompt, and 1 when screenWidth is below 320. verifyChecksum runs only when
		// adsConfigValid is false. startNewSessionIfNeeded runs only when the two earlier checks
		// pass, so when isLatestVersion is false no session starts here.
		if (!GameConfig.adsConfigValid && !IntegrityChecker.verifyChecksum()) {
			AppManager.reportHacked("AdMob unit ID or items for sale were modified");
			DialogHelper.showDialog(this, 0);
		}
		else if (!AppManager.isLatestVersion()) DialogHelper.showDialog(this, 7);
		else if (AppManager.startNewSessionIfNeeded() && AppManager.shouldShowRateDialog()) DialogHelper.showDialog(this, 2);
        else if (ShowroomBitmaps.screenWidth < 320) DialogHelper.showDialog(this, 1);                
        // Runs whichever startup dialog was chosen, so queued scores are flushed on every
        // creation.
        Scorer.flushScores();
        
        // The billing service gets this activity as its context. The observer is only built here
        // and is registered later, in onStart.
        billingService = new BillingService();
		billingService.setContext(this);
		handler = new Handler();
        billingObserver = new MainPurchaseObserver(this, handler);
	}
	
	@Override
	protected void onDestroy() {
		// Releases state held in static helpers for the whole app; settings are saved before the
		// resources are released.
		super.onDestroy();
		AppManager.markUseEnd();
		AppManager.saveSettings();
		AppManager.releaseResources();
		ShowroomBitmaps.recycleBitmaps();
		AppStrings.releaseTypefaces();
		SoundManager.releaseSounds();
		ProductCatalog.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Stats are sent on every start, including each return from another screen.
		AppManager.sendStats();
		PurchaseObserverRegistry.register(billingObserver);
		if (ProductCatalog.isOwned(0)) ((PromoAdsView)findViewById(R.id.adsMain)).show(0);
		else {
			((PromoAdsView)findViewById(R.id.adsMain)).setupAds(this);
			((PromoAdsView)findViewById(R.id.adsMain)).show(1);
			if (Tools.isNetworkAvailable(getApplicationContext())) ((PromoAdsView)findViewById(R.id.adsMain)).show(2);
		}
		((TouchView)findViewById(R.id.btnMainRemoveAds)).setVisibility(ProductCatalog.isOwned(0) ? View.GONE : View.VISIBLE);
		((TouchView)findViewById(R.id.btnMainFX)).iconEnabled = AppManager.soundEnabled;
		((TouchView)findViewById(R.id.btnMainMusic)).iconEnabled = AppManager.musicEnabled;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		PurchaseObserverRegistry.unregister(billingObserver);
	}
}
