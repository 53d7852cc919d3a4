/*
 * Builds one AlertDialog per call from a numeric id on the given activity. The single progress
 * dialog is kept in a static field, so a later dismissProgress, possibly from another thread, can
 * close it. BaseActivity sets currentActivity in onCreate and onResume.
 */
package net.evdaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import net.ej3.media.CheatMonitor;
import net.ej3.views.ScoreTagView;

/**
 * Shows the numbered dialogs and the loading progress on the current screen.
 */
public class DialogHelper {

	/**
	 * The screen created or started last, which dialogs and shares start from.
	 */
	public static Activity currentActivity = null;

	/**
	 * Only one progress dialog is tracked; showing another overwrites the reference to the first.
	 */
	private static ProgressDialog progress = null;

	/**
	 * 0 modified config, 1 small screen, 2 rate the app, 3 billing unsupported, 4 purchase could
	 * not start, 5 cheat apps running, 6 share the new score tag, 7 update available.
	 */
	public static void showDialog(Activity activity, int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		switch (id) {
		case 0:
			// Not cancelable, so back cannot dismiss it; the button has no listener and only
			// closes the dialog.
			builder.setMessage(R.string.dialog_hacked).setCancelable(false).setPositiveButton(R.string.app_close, null);
			break;
		case 1:
			builder.setMessage(R.string.dialog_small_screen).setPositiveButton(R.string.app_close, null);
			break;
		case 2:
			builder.setTitle(R.string.dialog_rate_title).setMessage(R.string.dialog_rate)
				.setPositiveButton(R.string.dialog_rate_now, new RateAppListener())
				.setNeutralButton(R.string.dialog_rate_later, new ResetDialogListener())
				.setNegativeButton(R.string.dialog_rate_never, new CancelDialogListener());
			break;
		case 3:
			builder.setMessage(R.string.dialog_billing_unsupported).setPositiveButton(R.string.app_close, null);
			break;
		case 4:
			builder.setMessage(R.string.dialog_purchase_failed).setPositiveButton(R.string.app_close, null);
			break;
		case 5:
			// found[i] pairs with cheatNames[i], so found must be no longer than cheatNames; e.g.
			// flags at 0 and 2 give their two names joined by ", " in that order.
			boolean[] found = StartCheck.findProblems(activity);
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < found.length; i++) if (found[i]) names.append(names.length() > 0 ? ", " : "").append(CheatMonitor.cheatNames[i]);
			builder.setMessage(activity.getString(R.string.dialog_cheats, names)).setPositiveButton(R.string.app_close, null);
			break;
		case 6:
			builder.setTitle(AppStrings.newHighScoreLabel).setView(new ScoreTagView(activity))
				.setPositiveButton(R.string.dialog_share, new ShareScoreListener())
				.setNegativeButton(R.string.app_close, null);
			break;
		case 7:
			// The update dialog reuses the rate listener for its positive button.
			builder.setMessage(R.string.dialog_update).setPositiveButton(AppStrings.updateLabel, new RateAppListener())
				.setNegativeButton(R.string.app_close, null);
			break;
		}
		builder.create().show();
	}

	public static void showProgress(Activity activity) {
		// Indeterminate and not cancelable; the owner activity is what lets dismissProgress reach
		// the UI thread.
		progress = ProgressDialog.show(activity, null, AppStrings.loadingLabel, true, false);
		progress.setOwnerActivity(activity);
	}

	/**
	 * May be called from the loading thread; the dialog is closed on the UI thread.
	 */
	public static void dismissProgress() {
		// Taking and clearing the reference first turns a second dismissProgress into a no-op
		// instead of a second dismiss.
		final ProgressDialog dialog = progress;
		progress = null;
		if (dialog != null) dialog.getOwnerActivity().runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		});
	}
}
