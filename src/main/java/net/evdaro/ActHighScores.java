/*
 * Shows a high-score list with three pickers, for collection, scope and mode; each picker opens a
 * dialog whose listener receives the chosen position. onCreate flattens every collection of every
 * category into the parallel static arrays that the collection dialog uses. onStart sets up the
 * ads, removes some stored scores when a network is available, labels the pickers and loads the
 * list for scope 6 with the current collection and mode.
 */
package net.evdaro;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.ej3.media.Constants;
import net.ej3.media.GameConfig;
import net.ej3.media.Tools;
import net.ej3.views.HighScoresView;
import net.ej3.views.PromoAdsView;
import net.ej3.views.TouchView;

public class ActHighScores extends BaseActivity {
	
	// COLLECTION DATA =====================================================================
	
	static int[] collectionIndices = null;
	/**
	 * Parallel to collectionIndices and rebuilt in every onCreate.
	 */
	private static String[] collectionNames = null;
	
	// SCOPE DATA ==========================================================================
	
	static int[] scopeIndices = { 6, 5, 0 };
	/**
	 * Dialog position i maps to scopeIndices[i]. The names are read from AppStrings.scopePhrases
	 * when the class is initialised, so that array must be filled by then.
	 */
	private static String[] scopeNames = { AppStrings.scopePhrases[6], AppStrings.scopePhrases[5], AppStrings.scopePhrases[0] };
	
	// MENU ================================================================================
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnHighScoresBack:
			SoundManager.playSoundIfEnabled(1, 0);
			finish();
			break;
		case R.id.btnHighScoresCollection:
			new AlertDialog.Builder(this).setTitle(R.string.highscores_select_collection).setItems(collectionNames, new HighScoresCollectionListener(this)).create().show();
			break;
		case R.id.btnHighScoresScope:
			new AlertDialog.Builder(this).setTitle(R.string.highscores_select_scope).setItems(scopeNames, new HighScoresScopeListener(this)).create().show();
			break;
		case R.id.btnHighScoresMode:
			new AlertDialog.Builder(this).setTitle(R.string.highscores_select_mode).setItems(AppStrings.modePhrases, new HighScoresModeListener(this)).create().show();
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
		setContentView(R.layout.highscores);
		int collections = 0;
		// The first pass only sizes the arrays: category rows of 3 and 2 collections give 5
		// entries.
		for (int i = GameConfig.collectionIds.length - 1; i >= 0; i--) {
			collections += GameConfig.collectionIds[i].length;
		}
		collectionIndices = new int[collections];
		collectionNames = new String[collections];
		int c = 0;
		// The second pass walks the categories and then their collections in order, so entry c of
		// both arrays describes the same collection.
		for (int i = 0; i < GameConfig.collectionIds.length; i++) {
			for (int j = 0; j < GameConfig.collectionIds[i].length; j++) {
				collectionIndices[c] = GameConfig.collectionIds[i][j];
				collectionNames[c] = AppStrings.collectionNames[collectionIndices[c]];
				c++;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (ProductCatalog.isOwned(0)) ((PromoAdsView)findViewById(R.id.adsHighScores)).show(0);
		else {
			((PromoAdsView)findViewById(R.id.adsHighScores)).setupAds(this);
			((PromoAdsView)findViewById(R.id.adsHighScores)).show(1);
			if (Tools.isNetworkAvailable(getApplicationContext())) ((PromoAdsView)findViewById(R.id.adsHighScores)).show(2);
		}
		// When a network is available, stored scores matching the prefixes Constants.scopes[6] or
		// Constants.scopes[5] are removed before the list is loaded.
		if (Tools.isNetworkAvailable(getApplicationContext())) {
			Scorer.removeByPrefixes(new String[] { Constants.scopes[6], Constants.scopes[5] });
		}
		((TouchView)findViewById(R.id.btnHighScoresCollection)).text = AppStrings.collectionNames[AppManager.collectionIndex];
		((TouchView)findViewById(R.id.btnHighScoresScope)).text = AppStrings.scopeNames[6].toUpperCase();
		((TouchView)findViewById(R.id.btnHighScoresMode)).text = AppStrings.modeNames[AppManager.modeIndex].toUpperCase();
		((HighScoresView)findViewById(R.id.layHighScoresList)).loadScores(6, AppManager.collectionIndex, AppManager.modeIndex);
	}
}
