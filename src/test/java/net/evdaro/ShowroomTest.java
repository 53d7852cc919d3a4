/*
 * Walks the play path as a player would: main menu, a category button, a collection button, the
 * loading dialog, then the showroom started from the collection list's intent. open() returns that
 * showroom after checking the button widths and waiting for loading to end. The tests then compare
 * the screen with the static state in AppManager, SymbolCache and GameConfig, and check its
 * scroll, dialogs, speech and mode buttons. setUp renews the process, releases sounds and adds US
 * English to the text-to-speech shadow before any engine exists.
 */
package net.evdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import net.ej3.game.SymbolCache;
import net.ej3.media.GameConfig;
import net.ej3.views.TouchModeView;
import net.ej3.views.TouchView;
import net.rendalix.gameengine.Fixtures;
import net.rendalix.gameengine.ScoreRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Category list, collection list, the loading dialog and the showroom, driven as a player would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowroomTest {

	@Before
	public void setUp() {
		Fixtures.newProcess();
		SoundManager.releaseSounds();
		// ShadowTextToSpeech reports only added locales as available, so Locale.US is added before
		// a showroom creates its engines.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	/** Play on the main menu, then the category and collection buttons at these places. */
	private static ActShowroom open(int category, int place) throws Exception {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		main.findViewById(R.id.btnMainPlay).performClick();
		// Each screen is built from the intent its predecessor started, so the category and
		// collection chosen by the clicks carry over.
		ActCategory categories = Robolectric.buildActivity(ActCategory.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((ViewGroup) categories.findViewById(R.id.layCategoryButtons)).getChildAt(category).performClick();
		ActCollection collections = Robolectric.buildActivity(ActCollection.class, shadowOf(categories).getNextStartedActivity()).setup().get();
		ViewGroup buttons = (ViewGroup) collections.findViewById(R.id.layCollectionButtons);
		// GameConfig.collectionIds maps the category and button position to a collection id. A
		// button is 250 scaled wide when that id's product is -1, which is a free collection, and
		// 260 otherwise. With ShowroomBitmaps.scale 1.5 that is 375 or 390 px.
		for (int i = 0; i < buttons.getChildCount(); i++) {
			int product = GameConfig.collectionProducts[GameConfig.collectionIds[AppManager.categoryIndex][i]];
			assertEquals(Math.round((product == -1 ? 250 : 260) * ShowroomBitmaps.scale), buttons.getChildAt(i).getWidth());
		}
		// The click must show a progress dialog at once. The wait then needs the showroom intent
		// queued and the dialog gone at the same time. peekNextStartedActivity leaves the intent
		// in the queue for getNextStartedActivity below.
		buttons.getChildAt(place).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(Fixtures.waitFor(() -> shadowOf(collections).peekNextStartedActivity() != null && !progress.isShowing()));
		Intent started = shadowOf(collections).getNextStartedActivity();
		assertEquals(ActShowroom.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ActShowroom.class, started).setup().get();
	}

	/** Draws the screen, which also moves a scroll view along its running scroll. */
	private static Bitmap draw(ActShowroom showroom) {
		// The decor view covers the whole window, so the bitmap is window-sized.
		View screen = showroom.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static String text(ActShowroom showroom, int id) {
		return ((TextView) showroom.findViewById(id)).getText().toString();
	}

	@Test
	public void playerOpensAFreeCollectionAndHearsAnItem() throws Exception {
		// Category 0, button 0 is a free collection, as the visible game modes below show.
		ActShowroom showroom = open(0, 0);
		assertEquals(0, AppManager.categoryIndex);
		assertEquals(GameConfig.collectionIds[0][0], AppManager.collectionIndex);
		assertEquals(AppStrings.collectionNames[AppManager.collectionIndex], text(showroom, R.id.txtShowroomTitle));
		// The items button's label is the glyph count and itemsLabel joined by one space.
		assertEquals(SymbolCache.glyphCount + " " + AppStrings.itemsLabel, ((TouchView) showroom.findViewById(R.id.btnShowroomItems)).text);
		ViewGroup items = (ViewGroup) showroom.findViewById(R.id.layShowroomItems);
		assertEquals(SymbolCache.glyphCount, items.getChildCount());
		// Each letter stands whole in its cell: no ink on the cell's top row.
		for (Bitmap glyph : SymbolCache.glyphBitmaps)
			for (int x = 0; x < glyph.getWidth(); x++) assertEquals(0, Color.alpha(glyph.getPixel(x, 0)));
		assertEquals(View.VISIBLE, showroom.findViewById(R.id.layShowroomGameModes).getVisibility());
		assertEquals(View.GONE, showroom.findViewById(R.id.layShowroomBuyCollection).getVisibility());

		// The first engine's init is completed by calling its listener with SUCCESS before the
		// tap, so the engine is ready when the item is clicked.
		shadowOf(SoundManager.ttsEngines[0]).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		items.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping item 1 must speak that glyph's name in the current language,
		// AppManager.languageIndex.
		assertEquals(SymbolCache.glyphNames[AppManager.languageIndex][1], shadowOf(SoundManager.ttsEngines[0]).getLastSpokenText());

		Fixtures.screenshot(showroom, "showroom");
	}

	@Test
	public void eachCollectionShowsItsOwnItems() throws Exception {
		// Every collection is reopened from the main menu through its category and place, so each
		// opening runs the whole load path.
		for (int c = 0; c < GameConfig.categoryIds.length; c++) {
			for (int p = 0; p < GameConfig.collectionIds[GameConfig.categoryIds[c]].length; p++) {
				int id = GameConfig.collectionIds[GameConfig.categoryIds[c]][p];
				ActShowroom showroom = open(c, p);
				String where = "collection " + id;
				// SymbolCache.currentSet must equal the opened id, which shows the load replaced
				// the previous set.
				assertEquals(where, id, SymbolCache.currentSet);
				assertEquals(where, AppStrings.collectionNames[id], text(showroom, R.id.txtShowroomTitle));
				assertTrue(where, SymbolCache.glyphCount > 1);
				assertEquals(where, SymbolCache.glyphCount + " " + AppStrings.itemsLabel, ((TouchView) showroom.findViewById(R.id.btnShowroomItems)).text);
				assertEquals(where, SymbolCache.glyphCount, ((ViewGroup) showroom.findViewById(R.id.layShowroomItems)).getChildCount());
				// Only language slots 0 and 1 that are enabled are checked. Each must name every
				// glyph, with no empty name.
				for (int l = 0; l < 2; l++) {
					if (!SymbolCache.languageEnabled[l]) continue;
					assertEquals(where, SymbolCache.glyphCount, SymbolCache.glyphNames[l].length);
					for (String name : SymbolCache.glyphNames[l]) assertFalse(where, name.isEmpty());
				}
				// Free collections (product -1) show the game modes and hide the buy panel. Paid
				// ones do the reverse.
				assertEquals(where, GameConfig.collectionProducts[id] == -1 ? View.VISIBLE : View.GONE, showroom.findViewById(R.id.layShowroomGameModes).getVisibility());
				assertEquals(where, GameConfig.collectionProducts[id] == -1 ? View.GONE : View.VISIBLE, showroom.findViewById(R.id.layShowroomBuyCollection).getVisibility());
			}
		}
	}

	@Test
	public void showroomScrollsUntilTouchedAndOpensItsDialogs() throws Exception {
		ActShowroom showroom = open(0, 0);
		View scroll = showroom.findViewById(R.id.scrShowroomScroll);
		// The test idles past tickDelay plus one second so the automatic scroll has run. The draw
		// then applies it, and the scroll must be past 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(showroom.tickDelay + 1000));
		draw(showroom);
		int x = scroll.getScrollX();
		assertTrue(x > 0);
		// The player drags the tiles slowly: the scroll follows the finger, then stays.
		long now = SystemClock.uptimeMillis();
		// The drag goes from x 200 to 100 over two seconds and ends at the same x as its last
		// move.
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, 100, 10, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 100, 10, 0));
		draw(showroom);
		// The position is read after the drag. Three ticks of idle time and another draw must
		// leave it unchanged, so touching ends the automatic scroll.
		x = scroll.getScrollX();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * showroom.tickDelay));
		draw(showroom);
		assertEquals(x, scroll.getScrollX());

		// The items button must open a dialog holding the collection's info text.
		showroom.findViewById(R.id.btnShowroomItems).performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(AppStrings.collectionInfos[AppManager.collectionIndex], shadowOf(info).getMessage().toString());
	}

	@Test
	public void modeButtonsFollowScoresAndCheats() throws Exception {
		ActShowroom showroom = open(0, 0);
		// Stress starts locked, so its click starts no activity.
		showroom.findViewById(R.id.btnShowroomStress).performClick();
		assertNull(shadowOf(showroom).getNextStartedActivity());
		showroom.findViewById(R.id.btnShowroom60seconds).performClick();
		// 60 seconds starts a game and sets mode 1.
		assertEquals(ActGame.class.getName(), shadowOf(showroom).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, AppManager.modeIndex);

		// A 30 taps record under 60 s unlocks stress once the showroom starts again.
		ScoreRecord record = new ScoreRecord("", "me", AppManager.collectionIndex, 0, 45000, 1, 1, 0, 0, "00", "android", "");
		AppManager.modeIndex = 0;
		Scorer.rankScore(AppManager.collectionIndex, 0, record);
		// The showroom is rebuilt after ranking, and the record enables stress while eraser stays
		// locked.
		showroom = Robolectric.buildActivity(ActShowroom.class).setup().get();
		assertTrue(((TouchModeView) showroom.findViewById(R.id.btnShowroomStress)).enabled);
		assertFalse(((TouchModeView) showroom.findViewById(R.id.btnShowroomEraser)).enabled);
		showroom.findViewById(R.id.btnShowroomStress).performClick();
		assertEquals(ActGame.class.getName(), shadowOf(showroom).getNextStartedActivity().getComponent().getClassName());
		// Stress starts a game as mode 2.
		assertEquals(2, AppManager.modeIndex);

		// A running cheat app gives dialog 5 instead of a round.
		ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
		cheat.processName = "idv.aqua.bulldog";
		// The activity manager shadow now lists only this one process.
		shadowOf((ActivityManager) showroom.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(cheat));
		showroom.findViewById(R.id.btnShowroom30taps).performClick();
		// No game starts, and the latest dialog's message must contain the checked name.
		assertNull(shadowOf(showroom).getNextStartedActivity());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Game Guardian"));
	}

	@Test
	public void lockedCollectionShowsBuyPanelAndNewRecordShowsShareOnce() throws Exception {
		// Button 1 of category 0 is a paid collection, so only the buy panel shows.
		ActShowroom showroom = open(0, 1);
		assertNotEquals(-1, GameConfig.collectionProducts[AppManager.collectionIndex]);
		assertEquals(View.GONE, showroom.findViewById(R.id.layShowroomGameModes).getVisibility());
		assertEquals(View.VISIBLE, showroom.findViewById(R.id.layShowroomBuyCollection).getVisibility());

		AppManager.lastRecord = new ScoreRecord("", "me", AppManager.collectionIndex, 1, 900, 1, 1, 0, 0, "00", "android", "");
		// A last record at position 0 makes the next showroom open a share dialog titled
		// newHighScoreLabel.
		AppManager.lastRecord.position = 0;
		showroom = Robolectric.buildActivity(ActShowroom.class).setup().get();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		assertEquals(AppStrings.newHighScoreLabel, shadowOf(share).getTitle().toString());
		share.dismiss();
		// A second showroom must not show it again: after dismissing, the latest alert dialog is
		// not showing, so the share is offered once.
		Robolectric.buildActivity(ActShowroom.class).setup();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
