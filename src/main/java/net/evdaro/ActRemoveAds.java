/*
 * Lets the player buy product 0 from a promo screen, or leave the screen with finish().
 */
package net.evdaro;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.ej3.billing.BillingService;
import net.ej3.billing.PurchaseObserverRegistry;

public class ActRemoveAds extends BaseActivity {

	BillingService billingService;
	
	private Handler handler;
    private RemoveAdsPurchaseObserver billingObserver;
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnRemoveAdsBack:
			SoundManager.playSoundIfEnabled(1, 0);
			// finish() returns to whichever screen opened this one.
			finish();
			break;
		case R.id.btnRemoveAdsOpenCheckout:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.reportPurchase(0, "PROMO");
			// The attempt is reported with source PROMO, and dialog 4 opens when requestPurchase
			// returns false.
			if (!ProductCatalog.requestPurchase(billingService, 0)) DialogHelper.showDialog(this, 4);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remove_ads);

		// Each instance owns its own BillingService with this activity as context. onDestroy calls
		// unbind on it, and creating it here ensures it exists by then.
		billingService = new BillingService();
		billingService.setContext(this);
		handler = new Handler();
        billingObserver = new RemoveAdsPurchaseObserver(this, handler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		billingService.unbind();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The observer is registered on each start and unregistered on each stop, so purchase
		// results reach it only while this screen is visible.
		PurchaseObserverRegistry.register(billingObserver);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		PurchaseObserverRegistry.unregister(billingObserver);
	}
}
