/*
 * Checks buying and restoring through PlayStore. PlayStore.setPaid marks a product as bought by
 * the account, and setBillingSupported switches billing off. The tests drive ActStore,
 * ActRemoveAds, ActMain, ActCollection and ActShowroom, and read results from click listeners,
 * visibility, toasts and dialogs. idle() is called after each step, so queued main-looper work has
 * run before anything is checked. Ownership must survive Fixtures.newProcess(). How often the
 * store restores depends on restoreTime in the products preferences.
 */
package net.evdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import net.ej3.billing.stub.PlayStore;
import net.ej3.views.TouchView;
import net.rendalix.gameengine.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The store and remove-ads screens buy and restore through the PlayStore stand-in; what is
 * bought is kept, and locks and ads follow it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The store's button for a collection (or the remove-ads one for null). */
	private static TouchView button(ActStore store, String label) {
		// Finds a button by its label. The tests treat a button with no click listener as bought.
		ViewGroup list = store.findViewById(R.id.layStoreButtons);
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) instanceof TouchView && ((TouchView) list.getChildAt(i)).text.equals(label == null ? AppStrings.removeAdsLabel : label))
				return (TouchView) list.getChildAt(i);
		throw new AssertionError("no store button " + label);
	}

	/**
	 * Returns null when no alert dialog has been recorded, so null means no dialog appeared.
	 */
	private static String dialogMessage() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void buyingUnlocksCollectionsAndRemovesAdsForGood() throws Exception {
		Fixtures.newProcess();
		ActivityController<ActMain> mainController = Robolectric.buildActivity(ActMain.class).setup();
		ActMain main = mainController.get();
		idle();
		// collectionNames[1] is the collection the alphabets_greek product unlocks, as the paid
		// steps below show.
		String greek = AppStrings.collectionNames[1];

		// Unpaid: a buy in the store is answered as not bought, the collection stays locked.
		ActivityController<ActStore> storeController = Robolectric.buildActivity(ActStore.class).setup();
		ActStore store = storeController.get();
		idle();
		// Unpaid, the click leaves the button clickable and shows no dialog.
		button(store, greek).performClick();
		idle();
		assertTrue(button(store, greek).hasOnClickListeners());
		assertNull(dialogMessage());
		Fixtures.screenshot(store, "store");
		// Choosing collection 1 directly lets the showroom be built without going through the
		// menus.
		AppManager.collectionIndex = 1;
		ActivityController<ActShowroom> showroomController = Robolectric.buildActivity(ActShowroom.class).setup();
		assertEquals(View.VISIBLE, showroomController.get().findViewById(R.id.layShowroomBuyCollection).getVisibility());
		showroomController.pause().stop().destroy();

		// Paid: the same buy unlocks it in the store, the collection list and the showroom.
		PlayStore.setPaid("alphabets_greek");
		// The same store instance is clicked again after setPaid, so no reopening is needed for
		// the unlock.
		button(store, greek).performClick();
		idle();
		assertFalse(button(store, greek).hasOnClickListeners());
		storeController.pause().stop().destroy();
		AppManager.categoryIndex = 0;
		ActCollection collection = Robolectric.buildActivity(ActCollection.class).setup().get();
		ViewGroup list = collection.findViewById(R.id.layCollectionButtons);
		// In the collection list, button 1 now has the 250 width of an unlocked collection, while
		// button 2 keeps 260.
		assertEquals(Math.round(250 * ShowroomBitmaps.scale), list.getChildAt(1).getLayoutParams().width);
		assertEquals(Math.round(260 * ShowroomBitmaps.scale), list.getChildAt(2).getLayoutParams().width);
		showroomController = Robolectric.buildActivity(ActShowroom.class).setup();
		assertEquals(View.GONE, showroomController.get().findViewById(R.id.layShowroomBuyCollection).getVisibility());
		assertEquals(View.VISIBLE, showroomController.get().findViewById(R.id.layShowroomGameModes).getVisibility());
		showroomController.pause().stop().destroy();

		// Remove ads: unpaid the main menu's button stays; paid, the remove-ads screen thanks and
		// goes back to the main menu, whose ads and button are gone.
		main.findViewById(R.id.btnMainRemoveAds).performClick();
		// Without remove_ads paid, the menu's button is still visible after the attempt.
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnMainRemoveAds).getVisibility());
		PlayStore.setPaid("remove_ads");
		// The remove-ads screen is built after setPaid, so its checkout completes. main is the
		// same activity as before, so its views must change without a rebuild.
		ActivityController<ActRemoveAds> adsController = Robolectric.buildActivity(ActRemoveAds.class).setup();
		ActRemoveAds ads = adsController.get();
		ads.findViewById(R.id.btnRemoveAdsOpenCheckout).performClick();
		idle();
		assertEquals(ads.getString(R.string.toast_thanks), ShadowToast.getTextOfLatestToast());
		assertEquals(ActMain.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, main.findViewById(R.id.adsMain).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btnMainRemoveAds).getVisibility());

		// A new process, with a store that no longer reports anything, still has both.
		adsController.pause().stop().destroy();
		mainController.pause().stop().destroy();
		// No setPaid call reaches this new process, so what stays bought here comes from stored
		// data.
		Fixtures.newProcess();
		main = Robolectric.buildActivity(ActMain.class).setup().get();
		idle();
		assertEquals(View.GONE, main.findViewById(R.id.adsMain).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btnMainRemoveAds).getVisibility());
		storeController = Robolectric.buildActivity(ActStore.class).setup();
		assertFalse(button(storeController.get(), greek).hasOnClickListeners());
		// null selects the remove-ads button.
		assertFalse(button(storeController.get(), null).hasOnClickListeners());
		storeController.pause().stop().destroy();
	}

	@Test
	public void restoreRunsWhenExpiredOrRefreshed() {
		Fixtures.newProcess();
		// Never restored: opening the store restores what the account bought elsewhere.
		PlayStore.setPaid("alphabets_greek");
		ActivityController<ActStore> controller = Robolectric.buildActivity(ActStore.class).setup();
		idle();
		String greek = AppStrings.collectionNames[1], cyrillic = AppStrings.collectionNames[2];
		assertFalse(button(controller.get(), greek).hasOnClickListeners());
		// Refresh stays invisible right after a restore.
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.btnStoreRefresh).getVisibility());
		controller.pause().stop().destroy();

		// Within a day of that restore, a later purchase elsewhere is not asked for.
		PlayStore.setPaid("alphabets_cyrillic");
		controller = Robolectric.buildActivity(ActStore.class).setup();
		idle();
		assertTrue(button(controller.get(), cyrillic).hasOnClickListeners());
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.btnStoreRefresh).getVisibility());
		controller.pause().stop().destroy();

		// A day later the store offers refresh as it opens, and refreshing restores it.
		RuntimeEnvironment.getApplication().getSharedPreferences("net.ej3.evdaro.SharedPreferences.products", Context.MODE_PRIVATE).edit()
			.putLong("restoreTime", System.currentTimeMillis() - Duration.ofHours(25).toMillis()).commit();
		// Only create and start are run, and refresh must already be visible at that point.
		controller = Robolectric.buildActivity(ActStore.class).create().start();
		View refresh = controller.get().findViewById(R.id.btnStoreRefresh);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		refresh.performClick();
		idle();
		assertFalse(button(controller.get(), cyrillic).hasOnClickListeners());
		// Once refresh restores cyrillic, it hides again.
		assertEquals(View.INVISIBLE, refresh.getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void withoutBillingEachScreenSaysSoAndPurchasesCannotStart() {
		Fixtures.newProcess();
		// Billing is turned off before any screen is built, so each screen reports it as it opens.
		PlayStore.setBillingSupported(false);
		String unsupported = RuntimeEnvironment.getApplication().getString(R.string.dialog_billing_unsupported);
		String failed = RuntimeEnvironment.getApplication().getString(R.string.dialog_purchase_failed);

		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
		idle();
		// Each screen first shows dialog_billing_unsupported, and a buy attempt then makes
		// dialog_purchase_failed the newest dialog.
		assertEquals(unsupported, dialogMessage());
		main.get().findViewById(R.id.btnMainRemoveAds).performClick();
		assertEquals(failed, dialogMessage());

		ActivityController<ActStore> store = Robolectric.buildActivity(ActStore.class).setup();
		idle();
		assertEquals(unsupported, dialogMessage());
		// Refresh stays hidden when billing is unsupported.
		assertEquals(View.INVISIBLE, store.get().findViewById(R.id.btnStoreRefresh).getVisibility());
		button(store.get(), AppStrings.collectionNames[1]).performClick();
		assertEquals(failed, dialogMessage());

		ActivityController<ActRemoveAds> ads = Robolectric.buildActivity(ActRemoveAds.class).setup();
		idle();
		assertEquals(unsupported, dialogMessage());
		ads.get().findViewById(R.id.btnRemoveAdsOpenCheckout).performClick();
		assertEquals(failed, dialogMessage());
		// Controllers are torn down in the reverse of their creation order.
		ads.pause().stop().destroy();
		store.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
