/*
 * Builds the category menu: onCreate adds one TouchView per entry of GameConfig.categoryIds, and
 * each button carries a CategoryClickListener with its category index. onStart sets up the ad
 * panel in one of two ways, depending on whether product 0 is owned. Both the back key and the
 * back button lead to ActMain.
 */
package net.evdaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.ej3.media.GameConfig;
import net.ej3.views.PromoAdsView;
import net.ej3.views.TouchView;

public class ActCategory extends BaseActivity {

	@Override
	public void onBackPressed() {
		// Starts ActMain instead of calling finish(), so the back key does not finish this
		// activity.
		startActivity(new Intent(AppManager.appContext, ActMain.class));
	}
	
// MENU ================================================================================
	
	public TouchView createCategoryButton(int categoryIndex) {
		TouchView touchView = new TouchView(getApplicationContext());
		touchView.text = AppStrings.categoryNames[categoryIndex];
		// Sizes scale with ShowroomBitmaps.scale: at scale 1.5 the button is 300 by 60 pixels,
		// with 6-pixel top and bottom margins.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(200 * ShowroomBitmaps.scale), Math.round(40 * ShowroomBitmaps.scale));
		layoutParams.setMargins(0, Math.round(4 * ShowroomBitmaps.scale), 0, Math.round(4 * ShowroomBitmaps.scale));
		touchView.setLayoutParams(layoutParams);
		touchView.setOnClickListener(new CategoryClickListener(this, categoryIndex));
		return touchView;
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCategoryBack:
			SoundManager.playSoundIfEnabled(1, 0);
			startActivity(new Intent(AppManager.appContext, ActMain.class));
			break;
		}
	}
	
// LIFECYCLE ===========================================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This call must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category);
		LinearLayout layButtons = (LinearLayout)findViewById(R.id.layCategoryButtons);
		// Each entry is an index into AppStrings.categoryNames, and the buttons appear in array
		// order.
		for (int i = 0; i < GameConfig.categoryIds.length; i++) layButtons.addView(createCategoryButton(GameConfig.categoryIds[i]));
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (ProductCatalog.isOwned(0)) ((PromoAdsView)findViewById(R.id.adsCategory)).show(0);
		else {
			((PromoAdsView)findViewById(R.id.adsCategory)).setupAds(this);
			((PromoAdsView)findViewById(R.id.adsCategory)).show(1);
		}
	}
}
