/*
 * Builds ActMain and the other screens under Robolectric with native graphics, clearing
 * PromoAdsView's statics before each test, and some tests start a local PromoServer that serves
 * promos from a JSON file. AsyncTasks run in place, so their background work finishes inside the
 * call that starts it and settle only needs to drain the main looper. Tests reopen the main menu
 * until a wanted promo is current, then check the banner's picture and what its tap starts; the
 * others cover the fallback between ad and promo, the hidden banner with no active promo, and the
 * interstitial.
 */
package net.ej3.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;

import net.ej3.billing.stub.PlayStore;
import net.ej3.game.SymbolCache;
import net.evdaro.ActMain;
import net.evdaro.ActRemoveAds;
import net.evdaro.ActShowroom;
import net.evdaro.ActStore;
import net.evdaro.AppManager;
import net.evdaro.R;
import net.evdaro.ShowroomBitmaps;
import net.evdaro.stub.PromoServer;
import net.rendalix.gameengine.Fixtures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The promo banner on the main menu (defaults, or what the promo server serves), its click,
 * the ad stand-in it falls back from, and the interstitial before a round.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoBannerTest {

	@Before
	public void setUp() throws Exception {
		// Fixtures.newProcess runs first; newPromoProcess then clears PromoAdsView's own statics.
		Fixtures.newProcess();
		newPromoProcess();
		// Runs the background part of every AsyncTask on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * PromoAdsView keeps its promos in statics; a new process starts with none read. Its banner
	 * size comes from the screen density, so that is read first.
	 */
	private static void newPromoProcess() throws Exception {
		ShowroomBitmaps.loadBitmaps(RuntimeEnvironment.getApplication());
		// promosLoaded is private, so reflection is used to clear it.
		Field loaded = PromoAdsView.class.getDeclaredField("promosLoaded");
		loaded.setAccessible(true);
		loaded.setBoolean(null, false);
		PromoAdsView.promos = null;
		PromoAdsView.promoCount = 0;
		PromoAdsView.fetchState = -1;
		PromoAdsView.bannerState = -1;
	}

	private static PromoServer promoServer() throws Exception {
		// Callers stop the server in finally so that the next test can bind the same port.
		PromoServer server = new PromoServer(8088);
		server.load(new File("stubs/net/evdaro/stub/promo/promo.json"));
		server.start();
		return server;
	}

	/** Lets the promo and banner downloads (run in place) hand their results to the screen. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The promo picture that the latest setupAds added to the banner. */
	private static ImageView banner(Activity activity) {
		PromoAdsView ads = activity.findViewById(R.id.adsMain);
		// Searches backward from the last child, so the newest ImageView wins when setupAds has
		// added several; the loop has no end condition, so the container must hold an ImageView.
		for (int i = ads.getChildCount() - 1; ; i--)
			if (ads.getChildAt(i) instanceof ImageView) return (ImageView) ads.getChildAt(i);
	}

	/** Leaves and reopens the main menu until the banner shows the promo with this id. */
	private static void reopenUntil(ActivityController<ActMain> main, String promoId) {
		// Each pass runs a full pause-to-resume cycle, relying on resume to move currentIndex on;
		// 40 passes bound the search, and the assertions after it fail if the promo never comes
		// up.
		for (int i = 0; i < 40 && !PromoAdsView.promos[PromoAdsView.currentIndex].promoId.equals(promoId); i++) {
			main.pause().stop().restart().start().resume();
			settle();
		}
		assertEquals(promoId, PromoAdsView.promos[PromoAdsView.currentIndex].promoId);
		assertEquals(View.VISIBLE, banner(main.get()).getVisibility());
	}

	/** Taps the banner; returns what it started. */
	private static Intent tap(Activity activity) {
		banner(activity).performClick();
		// getNextStartedActivity removes the intent it returns, so each tap's intent is read
		// exactly once.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void mainMenuShowsDefaultPromoThenServedOne() throws Exception {
		// Makes the ad fail to load, so the promo banner is what shows.
		AdView.failLoad = true;
		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
		settle();
		// Server down: one of the four defaults shows, and its tap does what it says.
		reopenUntil(main, "Hardcoded Remove Ads");
		assertEquals(ActRemoveAds.class.getName(), tap(main.get()).getComponent().getClassName());
		reopenUntil(main, "Hardcoded Squared TEA Play");
		assertEquals("http://market.android.com/details?id=net.ej3.squared", tap(main.get()).getDataString());

		PromoServer server = promoServer();
		try {
			// One reopen after the server starts lets the menu fetch the served promos.
			main.pause().stop().restart().start().resume();
			settle();
			reopenUntil(main, "Served Squared");
			Bitmap picture = ((BitmapDrawable) banner(main.get()).getDrawable()).getBitmap();
			// Samples the pixel 8 px in at mid-height against the colour expected from the served
			// picture.
			assertEquals(0xff00796b, picture.getPixel(8, picture.getHeight() / 2));
			assertEquals("http://market.android.com/details?id=net.ej3.squared", tap(main.get()).getDataString());
			// Saves a screenshot of the menu showing the served promo, through Fixtures.
			Fixtures.screenshot(main.get(), "main_promo");
		} finally {
			server.stop();
		}
	}

	@Test
	public void adShowsWhenItLoadsElseThePromo() throws Exception {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		PromoAdsView ads = main.findViewById(R.id.adsMain);
		// The ad view is the container's next-to-last child.
		View ad = ads.getChildAt(ads.getChildCount() - 2);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(View.GONE, banner(main).getVisibility());

		// A new process resets the ad and promo state before the failing load.
		Fixtures.newProcess();
		AdView.failLoad = true;
		main = Robolectric.buildActivity(ActMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ads = main.findViewById(R.id.adsMain);
		assertEquals(View.GONE, ads.getChildAt(ads.getChildCount() - 2).getVisibility());
		assertEquals(View.VISIBLE, banner(main).getVisibility());
		// The container stays visible when the ad fails because the promo fills it.
		assertEquals(View.VISIBLE, ads.getVisibility());
	}

	@Test
	public void servedStorePromoOpensTheStoreAndIsKept() throws Exception {
		AdView.failLoad = true;
		PromoServer server = promoServer();
		try {
			ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
			settle();
			reopenUntil(main, "Served Store");
			assertEquals(ActStore.class.getName(), tap(main.get()).getComponent().getClassName());
		} finally {
			server.stop();
		}
		// A new process with the server down reads the served promos and picture it kept.
		Fixtures.newProcess();
		newPromoProcess();
		AdView.failLoad = true;
		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
		settle();
		reopenUntil(main, "Served Store");
		assertEquals(ActStore.class.getName(), tap(main.get()).getComponent().getClassName());
		reopenUntil(main, "Served Squared");
		Bitmap picture = ((BitmapDrawable) banner(main.get()).getDrawable()).getBitmap();
		assertEquals(0xff00796b, picture.getPixel(8, picture.getHeight() / 2));
	}

	@Test
	public void bannerWithNoActivePromoIsHidden() throws Exception {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		PromoAdsView ads = new PromoAdsView(main);
		ads.setLayoutParams(new ViewGroup.LayoutParams(320, 50));
		PromoAdsView.fetchState = 1;
		ads.setupAds(main);
		// The only promo has times 1000 and 2000 ms, long before now, so show finds no active
		// promo and has to give up.
		PromoAdsView.promos = new PromoBlock[] { new PromoBlock("Ended", 1000L, 2000L, "search?q=pub:Examplesoft", "Ended", 0, 0xffffff, true, "", "", "") };
		PromoAdsView.promoCount = 1;
		// On its own thread, so that an endless search fails the test instead of hanging it.
		Thread shower = new Thread(() -> ads.show(1));
		shower.setDaemon(true);
		shower.start();
		// Waits up to five seconds; a thread still alive afterwards means show never returned.
		shower.join(5000);
		assertFalse(shower.isAlive());
		assertEquals(View.GONE, ads.getVisibility());
	}

	@Test
	public void interstitialShowsOnlyWhileAdsAreNotRemoved() throws Exception {
		Robolectric.buildActivity(ActMain.class).setup();
		AppManager.collectionIndex = 0;
		// Collection 0's symbol set is loaded before the showroom opens.
		SymbolCache.loadSet(0);
		ActivityController<ActShowroom> room = Robolectric.buildActivity(ActShowroom.class).setup();
		room.get().findViewById(R.id.btnShowroom30taps).performClick();
		// Starting a round shows the interstitial as a dialog whose first content child reads
		// "Ad".
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertEquals("Ad", ((TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
		int shown = ShadowDialog.getShownDialogs().size();
		room.get().findViewById(R.id.btnShowroom60seconds).performClick();
		// The interstitial is dropped once shown, so the second round adds no dialog.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// After buying the removal of ads no interstitial comes.
		PlayStore.setPaid("remove_ads");
		ActRemoveAds removeAds = Robolectric.buildActivity(ActRemoveAds.class).setup().get();
		removeAds.findViewById(R.id.btnRemoveAdsOpenCheckout).performClick();
		// Reopens the showroom after the purchase; starting a round then adds no dialog.
		room.pause().stop().restart().start().resume();
		room.get().findViewById(R.id.btnShowroom30taps).performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
