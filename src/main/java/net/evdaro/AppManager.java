/*
 * Holds process-wide state in static fields: loadSettings reads it from a private preferences file
 * and saveSettings writes it back, so loadSettings must run before any method that uses
 * appContext. Session counting, the rate prompt and the update check all work off rateState,
 * lastUseEnd and latestVersion loaded there. Interstitials load and show only while ProductCatalog
 * reports product 0 as not owned. The event methods only pass their arguments to DebugLog.
 */
package net.evdaro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.ej3.media.GameConfig;
import net.ej3.media.Tools;
import net.ej3.views.DebugLog;
import net.rendalix.gameengine.ScoreRecord;

/**
 * Application state shared by every screen: the context, the saved settings, usage sessions, the
 * location, the last game record and the events the screens report.
 */
public class AppManager {

	/**
	 * Set by loadSettings to the application context and compared there to detect a repeat load;
	 * null until then.
	 */
	public static Context appContext = null;

	// SETTINGS ============================================================================

	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean speechEnabled = true;
	public static boolean vibrateEnabled = true;
	/**
	 * Language of the spoken and shown names, 0 English and 1 Spanish. ingameLanguage is the one
	 * the player chose; languageIndex falls back when a collection lacks it.
	 */
	public static int languageIndex = 0;
	public static int ingameLanguage = 0;
	public static int categoryIndex = 0;
	public static int collectionIndex = 0;
	public static int modeIndex = 0;
	public static String userName = "";
	public static String email = "";
	/**
	 * The device's accounts; never empty, so a record always has an account.
	 */
	public static List<String> emails = new ArrayList<String>();
	/**
	 * Sessions since the first start or the last "Later" on the rate prompt, or -1 once the
	 * player declined it.
	 */
	public static int rateState = 0;
	/**
	 * The newest version code known; a higher one than this build's asks for an update.
	 */
	public static int latestVersion = 0;
	public static String scoreServerUrl = null;
	public static String promoServerUrl = null;

	/**
	 * When the app was last left or a session last began, in epoch milliseconds; at 0 the first
	 * startNewSessionIfNeeded call always starts a session.
	 */
	private static long lastUseEnd = 0;

	// STATE ===============================================================================

	public static ScoreRecord lastRecord = null;
	public static Bitmap screenshot = null;
	public static int surfaceMode = 0;
	public static Location lastLocation = null;
	public static double latitude = 0.0;
	public static double longitude = 0.0;
	public static String country = "00";

	/**
	 * Time of the previous isDebounced call; 0 until then, so the first press never counts as a
	 * second one.
	 */
	private static long lastBackPress = 0;
	/**
	 * Loaded by initAds and dropped after one show, so each initAds yields at most one
	 * interstitial.
	 */
	private static InterstitialAd interstitial = null;

	/**
	 * Reads the settings once per application; later calls do nothing.
	 */
	public static void loadSettings(Context context) {
		// The same application context means the settings are already in memory, so every later
		// screen skips the reads, the account scan and the location refresh.
		if (appContext == context.getApplicationContext()) return;
		appContext = context.getApplicationContext();
		// Each read falls back to the field's current value, so a missing key keeps the default
		// declared above.
		SharedPreferences prefs = appContext.getSharedPreferences("net.ej3.evdaro.SharedPreferences.settings", Context.MODE_PRIVATE);
		soundEnabled = prefs.getBoolean("soundEnabled", soundEnabled);
		musicEnabled = prefs.getBoolean("musicEnabled", musicEnabled);
		speechEnabled = prefs.getBoolean("speechEnabled", speechEnabled);
		vibrateEnabled = prefs.getBoolean("vibrateEnabled", vibrateEnabled);
		ingameLanguage = prefs.getInt("ingameLanguage", ingameLanguage);
		// languageIndex restarts from the chosen language on each load; e.g. a saved
		// ingameLanguage of 1 sets both fields to 1.
		languageIndex = ingameLanguage;
		categoryIndex = prefs.getInt("categoryIndex", categoryIndex);
		collectionIndex = prefs.getInt("collectionIndex", collectionIndex);
		modeIndex = prefs.getInt("modeIndex", modeIndex);
		userName = prefs.getString("userName", userName);
		email = prefs.getString("email", email);
		rateState = prefs.getInt("rateState", rateState);
		lastUseEnd = prefs.getLong("lastUseEnd", lastUseEnd);
		latestVersion = prefs.getInt("latestVersion", latestVersion);
		// With no stored value, the server URLs come from the app's string resources.
		scoreServerUrl = prefs.getString("scoreServerUrl", appContext.getString(R.string.score_server_url));
		promoServerUrl = prefs.getString("promoServerUrl", appContext.getString(R.string.promo_server_url));
		emails.clear();
		// Each account name is added once, in the order AccountManager returns them; a name shared
		// by several accounts is skipped after its first use.
		for (Account account : AccountManager.get(appContext).getAccounts()) if (!emails.contains(account.name)) emails.add(account.name);
		// With no accounts on the device the list holds one empty name.
		if (emails.isEmpty()) emails.add("");
		refreshLocation();
	}

	public static void saveSettings() {
		// Writes to the same file that loadSettings reads; commit writes synchronously before
		// returning.
		appContext.getSharedPreferences("net.ej3.evdaro.SharedPreferences.settings", Context.MODE_PRIVATE).edit()
			.putBoolean("soundEnabled", soundEnabled)
			.putBoolean("musicEnabled", musicEnabled)
			.putBoolean("speechEnabled", speechEnabled)
			.putBoolean("vibrateEnabled", vibrateEnabled)
			.putInt("ingameLanguage", ingameLanguage)
			.putInt("categoryIndex", categoryIndex)
			.putInt("collectionIndex", collectionIndex)
			.putInt("modeIndex", modeIndex)
			.putString("userName", userName)
			.putString("email", email)
			.putInt("rateState", rateState)
			.putLong("lastUseEnd", lastUseEnd)
			.commit();
	}

	// USAGE ===============================================================================

	/**
	 * A new session starts when the app was last left more than 30 minutes ago. It counts toward
	 * the rate prompt unless the player declined it.
	 */
	public static boolean startNewSessionIfNeeded() {
		// Within 30 minutes (1,800,000 ms) of lastUseEnd nothing changes; e.g. an app left 10
		// minutes ago returns false and rateState is untouched.
		if (System.currentTimeMillis() - lastUseEnd < 30 * 60 * 1000L) return false;
		// A declined prompt keeps rateState at -1; otherwise the count rises, e.g. from 4 to 5,
		// which shouldShowRateDialog then reports.
		if (rateState >= 0) rateState++;
		lastUseEnd = System.currentTimeMillis();
		// Persists the new count and start time at once, so the session still counts if markUseEnd
		// is never reached.
		saveSettings();
		return true;
	}

	/**
	 * The prompt comes at the fifth session; "Later" asks again five sessions on, while "Rate"
	 * and "No, thanks" end it.
	 */
	public static boolean shouldShowRateDialog() {
		// Exact equality shows the prompt for one session only; at 6 and above it stays hidden
		// until rateState is set back.
		return rateState == 5;
	}

	public static void markUseEnd() {
		// Updates memory only; the time reaches preferences on the next saveSettings.
		lastUseEnd = System.currentTimeMillis();
	}

	public static boolean isLatestVersion() {
		try {
			// A build whose versionCode is at least latestVersion counts as current, so with
			// latestVersion 0 every build does; any exception, including one from an unset
			// appContext, also counts as current.
			return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode >= latestVersion;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * True when back was pressed twice within two seconds.
	 */
	public static boolean isDebounced() {
		long now = System.currentTimeMillis();
		// E.g. presses at 10,000 and 11,500 ms give true; the stored time moves on every call, so
		// a third press at 14,000 ms gives false.
		boolean twice = now - lastBackPress < 2000;
		lastBackPress = now;
		return twice;
	}

	public static void refreshLocation() {
		// Accepts a fix up to ten minutes (600,000 ms) old from Tools.getBestLocation.
		lastLocation = Tools.getBestLocation(appContext, 10 * 60 * 1000L);
		latitude = lastLocation.getLatitude();
		longitude = lastLocation.getLongitude();
		// The country comes from the default locale, not from the location; any code that isn't
		// exactly two characters becomes "00".
		country = Locale.getDefault().getCountry().toLowerCase();
		if (country.length() != 2) country = "00";
	}

	// ADS =================================================================================

	public static void initAds(Activity activity) {
		// Owners of product 0 get no ad loaded, so interstitial stays null and tryShowInterstitial
		// does nothing.
		if (ProductCatalog.isOwned(0)) return;
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(GameConfig.adUnitId);
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the loaded interstitial once, while product 0 is not owned.
	 */
	public static void tryShowInterstitial() {
		// Ownership is checked again because the product may have been bought after initAds loaded
		// the ad.
		if (interstitial != null && interstitial.isLoaded() && !ProductCatalog.isOwned(0)) {
			interstitial.show();
			// Clearing after the show means the next interstitial needs another initAds.
			interstitial = null;
		}
	}

	public static void releaseResources() {
		// appContext and the settings stay set, so a later loadSettings with the same context
		// still skips.
		interstitial = null;
		lastRecord = null;
		screenshot = null;
	}

	// EVENTS ==============================================================================

	public static void readScores(int scope, int level, int mode, String status) {
		// Every event method logs through DebugLog with the same two flags and sends nothing
		// itself.
		DebugLog.log("AppManager.readScores", scope + "|" + level + "|" + mode + ": " + status, true, false);
	}

	public static void updateScores(int hashs, int deleted) {
		DebugLog.log("AppManager.updateScores", "accepted: " + hashs + "; deleted: " + deleted, true, false);
	}

	public static void reportHacked(String reason) {
		DebugLog.log("AppManager.reportHacked", reason, true, false);
	}

	public static void reportPromoClick(String source, String promoId) {
		DebugLog.log("AppManager.reportPromoClick", source + ": " + promoId, true, false);
	}

	public static void reportPurchase(int productId, String source) {
		DebugLog.log("AppManager.reportPurchase", source + ": " + productId, true, false);
	}

	public static void reportSocialClick(String target, String source) {
		DebugLog.log("AppManager.reportSocialClick", source + ": " + target, true, false);
	}

	public static void sendGameStart() {
		DebugLog.log("AppManager.sendGameStart", collectionIndex + "|" + modeIndex, true, false);
	}

	public static void sendShowroomView() {
		DebugLog.log("AppManager.sendShowroomView", String.valueOf(collectionIndex), true, false);
	}

	public static void sendStats() {
		DebugLog.log("AppManager.sendStats", "sound: " + soundEnabled + "; music: " + musicEnabled + "; language: " + ingameLanguage, true, false);
	}
}
