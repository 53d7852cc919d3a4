/*
 * Tests ScoreManager and Scorer with Robolectric's database and a local HTTP server: setUp points
 * a fresh manager at port 8089, and ranked builds, ranks and stores a level 3 score in a given
 * mode. The read test runs an echo server there and records each status its listener reports.
 */
package net.rendalix.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.ej3.media.Tools;
import net.evdaro.AppManager;
import net.evdaro.Scorer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules under the scores: ranking, the checks on a score server's read reply, and dropping
 * local rows whose hash no longer matches.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {

	@Before
	public void setUp() {
		Fixtures.newProcess();
		ScoreManager.getInstance(RuntimeEnvironment.getApplication(), "http://127.0.0.1:8089/scores", 7);
	}

	private static ScoreRecord ranked(int mode, int score) {
		AppManager.modeIndex = mode;
		ScoreRecord r = new ScoreRecord("", "p" + score, 3, mode, score, Tools.nowSeconds(), 130, 0.0, 0.0, "gb", "Android", "");
		Scorer.rankScore(3, mode, r);
		return r;
	}

	@Test
	public void rankScoreKeepsTheTopThreeInTheModesOrder() {
		// Mode 0: lower wins, a tie ranks after the stored score, a full top 3 takes no more.
		assertEquals(0, ranked(0, 10).position);
		assertEquals(1, ranked(0, 20).position);
		assertEquals(2, ranked(0, 20).position);
		assertEquals(0, ranked(0, 5).position);
		ScoreRecord late = ranked(0, 20);
		assertFalse(late.isHighScore);
		assertEquals(-1, late.position);
		// Five scores were ranked, yet only four rows are stored for this level and mode.
		assertEquals(4, Scorer.queryScores(3, 0, 10, false).length);
		// Other modes: higher wins, ties after.
		assertEquals(0, ranked(1, 10).position);
		assertEquals(0, ranked(1, 20).position);
		// This 10 ties the stored 10 and goes after it, behind 20 and 10.
		assertEquals(2, ranked(1, 10).position);
	}

	@Test
	public void readRepliesThatDoNotEchoTheRequestMeanNoServer() throws Exception {
		List<Integer> states = new ArrayList<Integer>();
		ScoreManager.setStatusListener((scope, level, mode, state) -> states.add(state));
		final UnaryOperator<JSONObject>[] reply = new UnaryOperator[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
		server.createContext("/scores", ex -> {
			String form = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			String body;
			try {
				// The form's single value, URL-decoded, is the request JSON; it is sent back with
				// a method field added, then changed by the case, and a null reply sends text that
				// is not JSON.
				JSONObject req = new JSONObject(URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8"));
				req.put("method", "POST");
				JSONObject res = reply[0].apply(req);
				body = res == null ? "not json" : res.toString();
			} catch (Exception e) {
				body = e.toString();
			}
			byte[] b = body.getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(b); }
		});
		server.start();
		try {
			JSONArray zed = new JSONArray("[{\"name\":\"Zed\",\"level\":3,\"mode\":1,\"position\":0}]");
			// Changing level or action, or a reply that is not JSON, gives -2; the plain echo
			// gives 0; an echo with a score list gives 1.
			Object[][] cases = {
				{ (UnaryOperator<JSONObject>) r -> put(r, "level", 4), -2 },
				{ (UnaryOperator<JSONObject>) r -> put(r, "action", "update"), -2 },
				{ (UnaryOperator<JSONObject>) r -> null, -2 },
				{ (UnaryOperator<JSONObject>) r -> r, 0 },
				{ (UnaryOperator<JSONObject>) r -> put(r, "scores", zed), 1 },
			};
			for (Object[] c : cases) {
				reply[0] = (UnaryOperator<JSONObject>) c[0];
				states.clear();
				// Each read reports one status from the background, hence waitFor.
				ScoreManager.syncer.readRemoteScores(6, 3, 1, 0, 50, 0, 0.0, 0.0);
				assertTrue(Fixtures.waitFor(() -> states.size() == 1));
				assertEquals(c[1], states.get(0));
			}
			// The score list from the last case is stored and found under WORLD.
			assertEquals("Zed", ScoreManager.getScore("WORLD", 3, 1, 0).name);
		} finally {
			server.stop(0);
		}
		// With nothing listening any more, the read also gives -2.
		states.clear();
		ScoreManager.syncer.readRemoteScores(6, 3, 1, 0, 50, 0, 0.0, 0.0);
		assertTrue(Fixtures.waitFor(() -> states.size() == 1));
		assertEquals(-2, (int) states.get(0));

		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the read gives -1.
		shadowOf(net).setActiveNetworkInfo(null);
		states.clear();
		ScoreManager.syncer.readRemoteScores(6, 3, 1, 0, 50, 0, 0.0, 0.0);
		assertTrue(Fixtures.waitFor(() -> states.size() == 1));
		assertEquals(-1, (int) states.get(0));
	}

	/**
	 * JSONObject.put throws a checked JSONException, so it is wrapped for use in the reply
	 * lambdas.
	 */
	private static JSONObject put(JSONObject o, String name, Object value) {
		try {
			return o.put(name, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void tamperedLocalRowsAreDroppedWhenRead() {
		ScoreRecord good = ranked(1, 10);
		ScoreRecord bad = ranked(1, 20);
		// Raw SQL changes the stored score but not the row's hash, so the two no longer match.
		ScoreManager.database.getWritableDatabase().execSQL("UPDATE scores SET score = ? WHERE _id = ?", new Object[] { 99999, bad.id });

		ScoreRecord[] read = Scorer.queryScores(3, 1, 10, false);
		assertEquals(1, read.length);
		assertEquals(good.hash, read[0].hash);
		// The read also deleted the failing row from the table.
		assertEquals(1, DatabaseUtils.queryNumEntries(ScoreManager.database.getReadableDatabase(), "scores"));
		assertNull(ScoreManager.database.findByHash(bad.hash));
		assertNotNull(ScoreManager.database.findByHash(good.hash));
	}
}
