/*
 * Follows a score from a finished round to the server. Scorer.rankScore ranks the round's record,
 * ActNewRecord saves it under the typed name, and the score is uploaded to a ScoreServer on
 * ScoreServer.PORT. The tests poll the server's received hashes with Fixtures.waitFor, because the
 * upload finishes later than the click. The high-score browser is then driven through its
 * collection, mode and scope pickers. Each server is stopped in a finally block, so a failed
 * assertion does not leave the port taken.
 */
package net.evdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.os.Looper;
import android.widget.TextView;

import net.ej3.media.Constants;
import net.ej3.media.Tools;
import net.ej3.views.HighScoresView;
import net.evdaro.stub.ScoreServer;
import net.rendalix.gameengine.Fixtures;
import net.rendalix.gameengine.ScoreRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The new-record screen, the high-score browser and the score upload, with the score
 * server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoresTest {

	@Before
	public void setUp() {
		Fixtures.newProcess();
	}

	/**
	 * Builds the main menu and only then sets collection 3 and mode 1 in AppManager's static
	 * fields, so these are the values the following rounds and rankings use.
	 */
	private static ActMain start() {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		AppManager.collectionIndex = 3;
		AppManager.modeIndex = 1;
		return main;
	}

	/** A finished round ranked the way GameScene does it, then the new-record screen's save. */
	private static ActNewRecord round(String name, int score) {
		// Builds the round's record from AppManager's player and location fields and the current
		// time in seconds. It is ranked before ActNewRecord is built, because that screen shows
		// AppManager.lastRecord.
		AppManager.lastRecord = new ScoreRecord(AppManager.email, AppManager.userName, AppManager.collectionIndex, AppManager.modeIndex,
				score, Tools.nowSeconds(), 130, AppManager.latitude, AppManager.longitude, AppManager.country, "Android 35", "");
		Scorer.rankScore(AppManager.collectionIndex, AppManager.modeIndex, AppManager.lastRecord);
		ActNewRecord record = Robolectric.buildActivity(ActNewRecord.class).setup().get();
		((EditText) record.findViewById(R.id.edtNewRecordName)).setText(name);
		record.findViewById(R.id.btnNewRecordSave).performClick();
		return record;
	}

	/**
	 * Opens a picker with its button and clicks an entry in the list dialog it shows. item is a
	 * position in that list.
	 */
	private static void pick(ActHighScores screen, int button, int item) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
	}

	/**
	 * Reads the message the list shows in place of scores. It is valid only while the first child
	 * is a TextView.
	 */
	private static String info(HighScoresView list) {
		return ((TextView) list.getChildAt(0)).getText().toString();
	}

	@Test
	public void newRecordShowsRankAndSavesTheNamedScore() throws Exception {
		ScoreServer server = new ScoreServer(ScoreServer.PORT);
		server.start();
		try {
			start();
			// The only score in collection 3, mode 1, with an empty name and email, so it must
			// rank 1st.
			AppManager.lastRecord = new ScoreRecord("", "", 3, 1, 42, Tools.nowSeconds(), 130, 0.0, 0.0, "gb", "Android 35", "");
			Scorer.rankScore(3, 1, AppManager.lastRecord);
			ActNewRecord record = Robolectric.buildActivity(ActNewRecord.class).setup().get();
			assertEquals("1st", ((TextView) record.findViewById(R.id.txtNewRecordPosition)).getText().toString());
			assertEquals(net.ej3.game.GameScene.formatValue(42, 1), ((TextView) record.findViewById(R.id.txtNewRecordScore)).getText().toString());
			((EditText) record.findViewById(R.id.edtNewRecordName)).setText("  ");
			record.findViewById(R.id.btnNewRecordSave).performClick();

			assertEquals(ActShowroom.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
			ScoreRecord[] stored = Scorer.queryScores(3, 1, 10, false);
			assertEquals(1, stored.length);
			assertEquals(AppStrings.anonymousName, stored[0].name);
			assertEquals("", stored[0].email);
			// The upload completes after the click, so the test waits until the server holds this
			// score's hash.
			assertTrue(Fixtures.waitFor(() -> server.hashes().contains(stored[0].hash)));
		} finally {
			server.stop();
		}
	}

	@Test
	public void highScoresListLocalAndWorldScoresAndSayWhenTheServerIsGone() throws Exception {
		ScoreServer server = new ScoreServer(ScoreServer.PORT);
		server.start();
		try {
			ActMain main = start();
			round("Ann", 10);
			// Each upload is awaited before the next round, so the server's count goes from 1 to
			// 2.
			assertTrue(Fixtures.waitFor(() -> server.hashes().size() == 1));
			round("Bob", 20);
			assertTrue(Fixtures.waitFor(() -> server.hashes().size() == 2));

			// The selection is moved to 0/0, so the two picks below have to bring the browser back
			// to the scores' collection and mode.
			AppManager.collectionIndex = 0;
			AppManager.modeIndex = 0;
			main.findViewById(R.id.btnMainHighScores).performClick();
			ActHighScores screen = Robolectric.buildActivity(ActHighScores.class, shadowOf(main).getNextStartedActivity()).setup().get();
			HighScoresView list = screen.findViewById(R.id.layHighScoresList);
			pick(screen, R.id.btnHighScoresCollection, 5);
			pick(screen, R.id.btnHighScoresMode, 1);
			// The world list fills in asynchronously. Two rows mean both uploads came back, with
			// Bob's 20 ranked above Ann's 10.
			assertTrue(Fixtures.waitFor(() -> list.getChildCount() == 2));
			assertEquals("Bob", Scorer.getScore(Constants.scopes[6], 3, 1, 0).name);
			assertEquals("Ann", Scorer.getScore(Constants.scopes[6], 3, 1, 1).name);
			pick(screen, R.id.btnHighScoresScope, 2);
			// Scope item 2 is checked right after the pick, with no wait, and its button reads
			// LOCAL.
			assertEquals(2, list.getChildCount());
			assertEquals("Bob", Scorer.getScore(Constants.scopes[0], 3, 1, 0).name);
			assertEquals("LOCAL", ((net.ej3.views.TouchView) screen.findViewById(R.id.btnHighScoresScope)).text);
			shadowOf(Looper.getMainLooper()).idle();
			Fixtures.screenshot(screen, "highscores");

			// With the server stopped, picking scope item 1 must end in the
			// highscores_info_no_server message rather than an empty list.
			server.stop();
			pick(screen, R.id.btnHighScoresScope, 1);
			assertTrue(Fixtures.waitFor(() -> list.getChildAt(0) instanceof TextView));
			assertEquals(screen.getString(R.string.highscores_info_no_server), info(list));
			shadowOf(Looper.getMainLooper()).idle();
			Fixtures.screenshot(screen, "highscores_no_server");

			// With no active network, the next pick must show highscores_info_offline immediately.
			ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(net).setActiveNetworkInfo(null);
			pick(screen, R.id.btnHighScoresMode, 2);
			assertEquals(screen.getString(R.string.highscores_info_offline), info(list));
		} finally {
			server.stop();
		}
	}

	@Test
	public void pendingScoreSurvivesRestartAndIsSentWhenTheServerIsBack() throws Exception {
		// The server is created but not started, so the first round's upload fails and the score
		// stays queued.
		ScoreServer server = new ScoreServer(ScoreServer.PORT);
		start();
		round("Cid", 30);
		String hash = Scorer.queryScores(3, 1, 1, false)[0].hash;
		Context app = RuntimeEnvironment.getApplication();
		// One score waits in the ScorerBase preferences, counted under scoresOnline.needSend_size.
		assertEquals(1, app.getSharedPreferences("net.ej3.evdaro.SharedPreferences.ScorerBase", Context.MODE_PRIVATE).getInt("scoresOnline.needSend_size", 0));

		Fixtures.newProcess();
		server.start();
		try {
			start();
			assertTrue(Fixtures.waitFor(() -> server.hashes().contains(hash)));
			// The default of -1 makes a missing key fail the check, so the count must really be
			// stored as 0 once the queued score is sent.
			assertTrue(Fixtures.waitFor(() -> app.getSharedPreferences("net.ej3.evdaro.SharedPreferences.ScorerBase", Context.MODE_PRIVATE).getInt("scoresOnline.needSend_size", -1) == 0));
		} finally {
			server.stop();
		}
	}

}
