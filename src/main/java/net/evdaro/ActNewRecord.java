/*
 * Reads the pending record from AppManager.lastRecord, together with the current collection and
 * mode, and fills in the rank, score, name field and account spinner in onStart. Saving copies the
 * chosen account and the trimmed name into both AppManager and the record, commits the record and
 * then passes it to Scorer.deleteScore. Every exit, saved or not, queues the best scores of the
 * current collection and saves settings before moving on.
 */
package net.evdaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import net.ej3.game.GameScene;
import net.ej3.media.Tools;
import net.ej3.views.DebugLog;
import net.ej3.views.PromoAdsView;

/**
 * Shows the rank and score of AppManager.lastRecord and lets the player name the entry. Every exit
 * leads to ActShowroom.
 */
public class ActNewRecord extends BaseActivity {

	/**
	 * A static count of onCreate calls in this process, written to the debug log.
	 */
	private static int createCount = 0;

	@Override
	public void onBackPressed() {
		// Same exit as in onClick: queue the best scores of the current collection, save settings, then
		// start ActShowroom.
		Scorer.queueBestScores(AppManager.collectionIndex, true);
		AppManager.saveSettings();
		startActivity(new Intent(AppManager.appContext, ActShowroom.class));
	}
	
	public void onClick(View view) {
		// The click sound plays for every button. Ids other than the save button skip the switch
		// and go straight to the shared exit.
		SoundManager.playSoundIfEnabled(1, 0);
		switch (view.getId()) {
		case R.id.btnNewRecordSave:
			// With an empty account list the spinner has no selection, so getSelectedItem returns
			// null and the email becomes null.
			AppManager.email = (String)((Spinner)findViewById(R.id.spiNewRecordAccount)).getSelectedItem();
			AppManager.userName = ((EditText)findViewById(R.id.edtNewRecordName)).getText().toString().trim();
			AppManager.lastRecord.email = AppManager.email;
			// The name is trimmed first, so input of only spaces gives the record the anonymous
			// name while AppManager.userName stays empty.
			AppManager.lastRecord.name = (AppManager.userName.length() == 0) ? AppStrings.anonymousName : AppManager.userName;
			// commit runs before Scorer.deleteScore receives the same record.
			AppManager.lastRecord.commit();
			Scorer.deleteScore(AppManager.lastRecord);
			break;
		}
		Scorer.queueBestScores(AppManager.collectionIndex, true);
		AppManager.saveSettings();
		startActivity(new Intent(AppManager.appContext, ActShowroom.class));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createCount++;
		DebugLog.log("ActNewRecord.onCreate", createCount + " times", true, false, true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_record);		
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (ProductCatalog.isOwned(0)) ((PromoAdsView)findViewById(R.id.adsNewRecord)).show(0);
		else {
			((PromoAdsView)findViewById(R.id.adsNewRecord)).setupAds(this);
			((PromoAdsView)findViewById(R.id.adsNewRecord)).show(1);
			if (Tools.isNetworkAvailable(getApplicationContext())) ((PromoAdsView)findViewById(R.id.adsNewRecord)).show(2);
		}
		((TextView)findViewById(R.id.txtNewRecordCollection)).setText(AppStrings.collectionNames[AppManager.collectionIndex]);
		((TextView)findViewById(R.id.txtNewRecordMode)).setText(AppStrings.modePhrases[AppManager.modeIndex].toUpperCase());
		((TextView)findViewById(R.id.txtNewRecordScore)).setText(GameScene.formatValue(AppManager.lastRecord.score, AppManager.lastRecord.mode));
		((TextView)findViewById(R.id.txtNewRecordPosition)).setText(AppStrings.positionNames[AppManager.lastRecord.position]);
		((TextView)findViewById(R.id.txtNewRecordPosition)).setBackgroundResource(
			(AppManager.lastRecord.position == 0) ? R.drawable.rect_round_gold : ((AppManager.lastRecord.position == 1) ? R.drawable.rect_round_silver : R.drawable.rect_round_bronze)
		);
		((EditText)findViewById(R.id.edtNewRecordName)).setText(AppManager.userName);
		((EditText)findViewById(R.id.edtNewRecordName)).selectAll();
		// The adapter is built over AppManager.emails, so the spinner lists the accounts in that
		// list's order.
		ArrayAdapter<String> emails = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppManager.emails);
		emails.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner)findViewById(R.id.spiNewRecordAccount)).setAdapter(emails);
		// The stored account is preselected when it is still in the list; otherwise the first
		// entry is selected.
		if (AppManager.emails.contains(AppManager.email)) ((Spinner)findViewById(R.id.spiNewRecordAccount)).setSelection(AppManager.emails.indexOf(AppManager.email));
		else ((Spinner)findViewById(R.id.spiNewRecordAccount)).setSelection(0);
		// With a single account the row is hidden, but that account stays selected, so saving
		// still records it.
		if (AppManager.emails.size() > 1) {
			((TextView)findViewById(R.id.txtNewRecordAccount)).setVisibility(View.VISIBLE);
			((Spinner)findViewById(R.id.spiNewRecordAccount)).setVisibility(View.VISIBLE);
		}
		else {
			((TextView)findViewById(R.id.txtNewRecordAccount)).setVisibility(View.GONE);
			((Spinner)findViewById(R.id.spiNewRecordAccount)).setVisibility(View.GONE);
		}
	}
}
