/*
 * Shows the collections of the category in AppManager.categoryIndex as a column of buttons, one
 * per entry of that GameConfig.collectionIds row. A collection tied to a product that is not yet
 * owned gets a lock icon and a wider button. Every button, locked or not, gets a
 * CollectionClickListener with its collection index. Back returns to ActCategory, and onStart sets
 * up the ad panel as the other menu screens do.
 */
package net.evdaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ej3.media.GameConfig;
import net.ej3.views.DebugLog;
import net.ej3.views.PromoAdsView;
import net.ej3.views.TouchView;

public class ActCollection extends BaseActivity {

	/**
	 * Static, so it counts onCreate calls across all instances in the process; the count is logged
	 * on each creation.
	 */
	private static int createCount = 0;
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(AppManager.appContext, ActCategory.class));
	}
	
// MENU ================================================================================
	
	public TouchView createCollectionButton(int collectionIndex) {
		TouchView touchView = new TouchView(getApplicationContext());
		touchView.text = AppStrings.collectionNames[collectionIndex];
		LinearLayout.LayoutParams layoutParams = null;
		// A product value of -1 means the collection needs no purchase. Otherwise the collection
		// is locked until ProductCatalog reports that product owned. Locked buttons are 260 units
		// wide instead of 250, which makes room for the 25-unit lock icon.
		if (GameConfig.collectionProducts[collectionIndex] != -1 && !ProductCatalog.isOwned(GameConfig.collectionProducts[collectionIndex])) {
			layoutParams = new LinearLayout.LayoutParams(Math.round(260 * ShowroomBitmaps.scale), Math.round(40 * ShowroomBitmaps.scale));
			touchView.setIcon(ShowroomBitmaps.lockBlackIcon, Math.round(25 * ShowroomBitmaps.scale), Math.round(25 * ShowroomBitmaps.scale), 255, 68);
		}
		else layoutParams = new LinearLayout.LayoutParams(Math.round(250 * ShowroomBitmaps.scale), Math.round(40 * ShowroomBitmaps.scale));
		layoutParams.setMargins(0, Math.round(4 * ShowroomBitmaps.scale), 0, Math.round(4 * ShowroomBitmaps.scale));
		touchView.setLayoutParams(layoutParams);
		touchView.setOnClickListener(new CollectionClickListener(this, collectionIndex));
		return touchView;
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCollectionBack:
			SoundManager.playSoundIfEnabled(1, 0);
			startActivity(new Intent(AppManager.appContext, ActCategory.class));
			break;
		}
	}
	
// LIFECYCLE ===========================================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createCount++;
		DebugLog.log("ActCollection.onCreate", createCount + " times", true, false, true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collection);
		((TextView)findViewById(R.id.txtCollectionTitle)).setText(AppStrings.categoryNames[AppManager.categoryIndex]);
		LinearLayout layButtons = (LinearLayout)findViewById(R.id.layCollectionButtons);
		// AppManager.categoryIndex must already name a valid row of GameConfig.collectionIds,
		// because an index outside the array throws here.
		for (int i = 0; i < GameConfig.collectionIds[AppManager.categoryIndex].length; i++) layButtons.addView(createCollectionButton(GameConfig.collectionIds[AppManager.categoryIndex][i]));
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (ProductCatalog.isOwned(0)) ((PromoAdsView)findViewById(R.id.adsCollection)).show(0);
		else {
			((PromoAdsView)findViewById(R.id.adsCollection)).setupAds(this);
			((PromoAdsView)findViewById(R.id.adsCollection)).show(1);
		}
	}
}
