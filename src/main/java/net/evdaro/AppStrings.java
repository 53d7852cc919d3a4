/*
 * Holds the app's text as static fields that any code can read. Each single label starts with an
 * English default from the static initializer. loadStrings overwrites those labels and fills the
 * string arrays from Android resources, and it also sets up font paths and an empty six-slot
 * typeface table. The initialized flag makes loadStrings do its work only once. releaseTypefaces
 * empties the typefaces and clears the flag, so the next loadStrings call reloads every string as
 * well.
 */
package net.evdaro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import net.ej3.media.TextDrawer;

public class AppStrings extends TextDrawer {

	/**
	 * Does nothing unless the flag is set, so the typefaces array is not touched before
	 * loadStrings creates it.
	 */
	public static void releaseTypefaces() {

		if(AppStrings.initialized) {
			int index;
			// The bound 6 matches the length of the array that loadStrings allocates.
			for(index = 0; index < 6; ++index) {
				AppStrings.typefaces[index] = null;
			}

			// With the flag cleared, the next loadStrings call redoes all of its work, strings
			// included, not just the fonts.
			AppStrings.initialized = false;
		}
	}

	public static void loadStrings(Context context) {

		// Only the first call after start, or after releaseTypefaces, reads resources; repeated
		// calls return at once.
		if(!AppStrings.initialized) {

			TextDrawer.init(context);

			// There are six entries, one per typeface slot, and only slots 4 and 5 name font files
			// under the assets.
			AppStrings.fontPaths = new String[]{ "", "", "", "", "fonts/roboto_bold_condensed.ttf", "fonts/vera_bold_mono.ttf" };
			// All six slots start null, and nothing in this method fills them.
			AppStrings.typefaces = new Typeface[6];
			// Keeps the AssetManager, which is what resolves asset paths such as the font paths
			// above.
			assets = context.getAssets();

			Resources resources = context.getResources();

			// The arrays have no defaults and stay null until this point, so code that indexes
			// them, such as the high-scores listeners, needs loadStrings to have run first.
			AppStrings.categoryNames = resources.getStringArray(R.array.category_names);
			AppStrings.collectionNames = resources.getStringArray(R.array.collection_names);
			AppStrings.collectionCopyrights = resources.getStringArray(R.array.collection_copyrights);
			AppStrings.collectionInfos = resources.getStringArray(R.array.collection_infos);
			AppStrings.modeNames = resources.getStringArray(R.array.mode_names);
			AppStrings.modePhrases = resources.getStringArray(R.array.mode_phrases);
			AppStrings.modeInfos = resources.getStringArray(R.array.mode_infos);
			AppStrings.scopeNames = resources.getStringArray(R.array.scope_names);
			AppStrings.scopePhrases = resources.getStringArray(R.array.scope_phrases);
			AppStrings.positionNames = resources.getStringArray(R.array.position_names);
			// Each label read from here on replaces its English default from the static
			// initializer.
			AppStrings.removeAdsLabel = resources.getString(R.string.biller_buy_remove_ads);
			AppStrings.buyCollectionLabel = resources.getString(R.string.biller_buy_collection);
			AppStrings.updateLabel = resources.getString(R.string.app_update);
			AppStrings.loadingLabel = resources.getString(R.string.app_loading);
			AppStrings.itemsLabel = resources.getString(R.string.app_items);
			AppStrings.tapsLabel = resources.getString(R.string.game_taps);
			AppStrings.timeLabel = resources.getString(R.string.game_time);
			AppStrings.startLabel = resources.getString(R.string.game_start);
			AppStrings.continueLabel = resources.getString(R.string.game_continue);
			AppStrings.retryLabel = resources.getString(R.string.game_retry);
			// toUpperCase without a Locale uses the device's default locale, so the casing follows
			// the system language.
			AppStrings.scoreLabel = resources.getString(R.string.game_score).toUpperCase();
			AppStrings.highScoresLabel = resources.getString(R.string.highscores_title);
			AppStrings.moreHighScoresLabel = resources.getString(R.string.game_more_highscores);
			AppStrings.newHighScoreLabel = resources.getString(R.string.game_new_highscore).toUpperCase();
			AppStrings.gameOverLabel = resources.getString(R.string.game_over);
			AppStrings.tryAgainLabel = resources.getString(R.string.game_over_phrase).toUpperCase();
			AppStrings.modeLockLessText = resources.getString(R.string.mode_lock_less);
			AppStrings.modeLockMoreText = resources.getString(R.string.mode_lock_more);
			AppStrings.anonymousName = resources.getString(R.string.new_record_anonymous);
			AppStrings.getReadyLabel = resources.getString(R.string.game_get_ready);	
			// The flag is set last, so if any lookup throws it stays false and a later call starts
			// over.
			AppStrings.initialized = true;
		}
	}

	public static String[] categoryNames;
	public static String[] collectionNames;
	public static String[] collectionCopyrights;
	public static String[] collectionInfos;
	public static String[] modeNames;
	public static String[] modePhrases;
	public static String[] modeInfos;
	public static String[] scopeNames;
	public static String[] scopePhrases;
	public static String[] positionNames;
	public static String removeAdsLabel;
	public static String buyCollectionLabel;
	public static String updateLabel;
	public static String itemsLabel;
	public static String tapsLabel;
	public static String timeLabel;
	public static String startLabel;
	public static String continueLabel;
	public static String retryLabel;
	public static String scoreLabel;
	public static String highScoresLabel;
	public static String moreHighScoresLabel;
	public static String newHighScoreLabel;
	public static String gameOverLabel;
	public static String tryAgainLabel;
	public static String loadingLabel;
	public static String modeLockLessText;
	public static String modeLockMoreText;
	public static String anonymousName;

	public static String getReadyLabel;

	static {
		removeAdsLabel = "Remove ads";
		buyCollectionLabel = "Buy collection";
		updateLabel = "Update";
		itemsLabel = "items";
		tapsLabel = "TAPS";
		timeLabel = "TIME";
		startLabel = "Start";
		continueLabel = "Continue";
		retryLabel = "Retry";
		scoreLabel = "SCORE";
		highScoresLabel = "HIGHSCORES";
		moreHighScoresLabel = "TAP TO SEE MORE";
		newHighScoreLabel = "NEW HIGHSCORE";
		gameOverLabel = "Game Over";
		tryAgainLabel = "TRY IT AGAIN";
		loadingLabel = "Loading...";
		// %1$s is a java.util.Formatter placeholder for the first argument; for example,
		// String.format(modeLockLessText, "120") puts 120 on the second line.
		modeLockLessText = "You must score less than\n%1$s in \"30 taps\"\nto unlock this mode";
		modeLockMoreText = "You must score more than\n%1$s in \"60 seconds\"\nto unlock this mode";
		anonymousName = "Anonymous";
		getReadyLabel = "GET READY";
	}
}
