/*
 * Shows the HTML credits text and a set of buttons. Back finishes the activity, each link button
 * reports a social click with source CREDITS and opens an address, and two toggles flip the shared
 * music and sound flags. onStart brings both toggle icons in line with those flags and restarts
 * music when it is enabled.
 */
package net.evdaro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.ej3.views.TouchView;

public class ActCredits extends BaseActivity {

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCreditsBack:
			SoundManager.playSoundIfEnabled(1, 0);
			// finish() returns to whichever screen started this one, unlike the menu screens,
			// which start their parent explicitly.
			finish();
			break;
		case R.id.imgCreditsCodefixia:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.reportSocialClick("ExampleStudio", "CREDITS");
			// If no app can handle the ACTION_VIEW address, startActivity throws
			// ActivityNotFoundException, and nothing in this method catches it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.examplestudio.example")));
			break;
		case R.id.btnCreditsFacebook:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.reportSocialClick("Facebook", "CREDITS");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio")));
			break;
		case R.id.btnCreditsTwitter:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.reportSocialClick("Twitter", "CREDITS");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/examplestudio")));
			break;
		case R.id.btnCreditsGooglePlus:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.reportSocialClick("Google+", "CREDITS");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://plus.google.com/s/examplestudio")));
			break;
		case R.id.btnCreditsWeb:
			SoundManager.playSoundIfEnabled(1, 0);
			AppManager.reportSocialClick("EvdaRo", "CREDITS");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.examplestudio.example/app/tapem-all/")));
			break;
		case R.id.btnCreditsMusic:
			SoundManager.playSoundIfEnabled(1, 0);
			// The flag lives in AppManager, so ActMain's toggle shows the change as well once that
			// screen restarts and reads the flag in onStart.
			AppManager.musicEnabled = !AppManager.musicEnabled;
			((TouchView)findViewById(R.id.btnCreditsMusic)).iconEnabled = AppManager.musicEnabled;
			if (AppManager.musicEnabled) SoundManager.playMusic(0);
			else SoundManager.pauseMusic();
			break;
		case R.id.btnCreditsFX:
			// Here the flag flips before playSoundIfEnabled is called, whereas the music button requests
			// the click first.
			AppManager.soundEnabled = !AppManager.soundEnabled;
			SoundManager.playSoundIfEnabled(1, 0);
			((TouchView)findViewById(R.id.btnCreditsFX)).iconEnabled = AppManager.soundEnabled;
			break;
		}
	}
	
// LIFECYCLE ===========================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The credits string resource holds HTML, which Html.fromHtml turns into styled text.
		setContentView(R.layout.credits);
        ((TextView)findViewById(R.id.txtCredits)).setText(Html.fromHtml(getString(R.string.credits_all)));
	}

	@Override
	protected void onStart() {
		// Toggle icons are refreshed on every start, not only on creation, because another screen
		// may have changed the shared flags while this one was stopped.
		super.onStart();
		((TouchView)findViewById(R.id.btnCreditsFX)).iconEnabled = AppManager.soundEnabled;
		((TouchView)findViewById(R.id.btnCreditsMusic)).iconEnabled = AppManager.musicEnabled;
		if (AppManager.musicEnabled) SoundManager.playMusic(0);
	}
}
