/*
 * Hosts the game screen. onCreate picks a surface mode from the platform level and sets the window
 * flags. onStart inflates the game layout, refreshes the location and sets up the ads. The static
 * activeGame points at the last created instance.
 */
package net.evdaro;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import net.ej3.game.GameScene;
import net.ej3.media.Tools;
import net.ej3.views.DebugLog;
import net.ej3.views.PromoAdsView;

public class ActGame extends BaseActivity {

	public static Activity activeGame = null;
	
	private static int createCount = 0;

	@Override
	public void onBackPressed() {
		// Leaves the game when AppManager.isDebounced() returns true or GameScene.state is 0;
		// otherwise it shows a toast and the game keeps running.
		if (AppManager.isDebounced() || GameScene.state == 0) finish();	
		else Toast.makeText(getApplicationContext(), R.string.toast_finish, Toast.LENGTH_SHORT).show();
	}
	
// LIFECYCLE ===========================================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createCount++;
		DebugLog.log("ActGame.onCreate", createCount + " times", true, false, true);
		// Below API 11 the mode is 2, whose low bit is clear, so no hardware acceleration is
		// requested. From API 11 on, the mode is 1 and the flag is set.
		AppManager.surfaceMode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 2 : 1;
		if ((AppManager.surfaceMode & 1) == 1) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activeGame = this;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The layout is set in onStart, so the whole view tree is inflated again each time the
		// activity comes back from being stopped.
		setContentView(R.layout.game);
		AppManager.refreshLocation();
		if (ProductCatalog.isOwned(0)) ((PromoAdsView)findViewById(R.id.adsGame)).show(0);
		else {
			((PromoAdsView)findViewById(R.id.adsGame)).setupAds(this);
			((PromoAdsView)findViewById(R.id.adsGame)).show(1);
			if (Tools.isNetworkAvailable(getApplicationContext())) ((PromoAdsView)findViewById(R.id.adsGame)).show(2);
		}	
	}
}
