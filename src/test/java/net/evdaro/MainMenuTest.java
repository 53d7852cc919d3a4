/*
 * Drives the main menu activity under Robolectric: where each button leads, the double back press,
 * whether the title animation stops with the activity, and which dialog appears at startup for
 * stored settings or a small screen. Each test begins with Fixtures.newProcess(). The dialogs are
 * chosen while ActMain starts, so settings() must write preferences before the activity is built.
 * The rate-prompt test repeats a new process and a fresh menu ten times per answer, so each pass
 * is read as a new session.
 */
package net.evdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import net.rendalix.gameengine.Fixtures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		Fixtures.newProcess();
	}

	/**
	 * Writes one int into the app's settings preferences and, in the same edit, resets lastUseEnd
	 * to 0. commit() writes synchronously, so the value is stored before the next activity reads
	 * it.
	 */
	private static void settings(String key, int value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("net.ej3.evdaro.SharedPreferences.settings", Context.MODE_PRIVATE).edit().putInt(key, value).putLong("lastUseEnd", 0).commit();
	}

	@Test
	public void menuButtonsOpenTheirScreensAndLinks() {
		// setup() runs create, start, resume and visible, so the buttons are laid out and respond
		// to performClick().
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		// buttons and opens are parallel arrays. A class name means the click must start that
		// activity. null marks the two outward intents, which the loop tells apart by index: 3 is
		// a view link and 4 is a share.
		int[] buttons = { R.id.btnMainPlay, R.id.btnMainHighScores, R.id.btnMainCodefixia, R.id.btnMainFacebook, R.id.btnMainShare };
		String[] opens = { ActCategory.class.getName(), ActHighScores.class.getName(), ActCredits.class.getName(), null, null };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity() removes the intent from the shadow's queue, so each pass
			// sees only the intent its own click started.
			Intent started = shadowOf(main).getNextStartedActivity();
			// For index 4 the started intent is a chooser, so the SEND action is read from the
			// inner intent in EXTRA_INTENT.
			if (opens[i] != null) assertEquals(opens[i], started.getComponent().getClassName());
			else if (i == 3) assertEquals(Intent.ACTION_VIEW, started.getAction());
			else assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		}
		// Exit is checked last, because the activity is finishing after it.
		main.findViewById(R.id.btnMainExit).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backLeavesOnlyWhenPressedTwice() {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		// The first press must only show the toast_finish toast and keep the activity running. The
		// second press must finish it.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.toast_finish), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void titleAnimatesUntilTheMenuIsDestroyed() {
		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
		// The title is taken as the first child of the play button's parent layout, so this
		// depends on that layout order.
		View title = ((ViewGroup) main.get().findViewById(R.id.btnMainPlay).getParent()).getChildAt(0);
		// The title is drawn once into an offscreen bitmap of its own size before the clock moves.
		// After 500 ms of main-looper time, scrollOffset must have grown.
		title.draw(new Canvas(Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// scrollOffset is read by reflection, and any positive value passes.
		int offset = ReflectionHelpers.getField(title, "scrollOffset");
		assertTrue(offset > 0);
		// After destroy, another 500 ms must leave scrollOffset at the same value, so nothing
		// keeps scrolling the title of a destroyed menu.
		main.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(offset, (int) ReflectionHelpers.getField(title, "scrollOffset"));
	}

	@Test
	public void updateComesBeforeTheRatePrompt() {
		// Both conditions are stored before the menu is built, and the update dialog must be the
		// latest one shown.
		settings("latestVersion", 999);
		settings("rateState", 4);
		Robolectric.buildActivity(ActMain.class).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_update), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void ratePromptComesAtTheFifthSessionAndAfterLaterOnly() {
		// For each answer, the rate cycle starts again from rateState 0 and runs ten sessions.
		int[] answers = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
		for (int answer : answers) {
			settings("rateState", 0);
			for (int session = 1; session <= 10; session++) {
				Fixtures.newProcess();
				ShadowAlertDialog.reset();
				// The process is renewed and the recorded dialogs are cleared first, so any dialog
				// found here belongs to this session's start.
				ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
				AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
				// && binds tighter than ||, so the prompt is expected at session 5 for every
				// answer and again at session 10 only after the neutral button. For example,
				// positive at session 10 expects no dialog. The message names the answer and
				// session if the check fails.
				assertEquals(answer + " at " + session, session == 5 || session == 10 && answer == DialogInterface.BUTTON_NEUTRAL, rate != null);
				if (rate != null) {
					assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_rate), shadowOf(rate).getMessage().toString());
					rate.getButton(answer).performClick();
					// Runs what the click posted to the main looper before the menu is torn down.
					shadowOf(Looper.getMainLooper()).idle();
				}
				main.pause().stop().destroy();
				// latestVersion goes back to 0 after every session, so an update dialog cannot
				// take the place of the rate prompt in the next one.
				settings("latestVersion", 0);
			}
		}
	}

	@Test
	@Config(qualifiers = "w240dp-h320dp")
	public void smallScreenIsTold() {
		// With the qualifiers set to 240x320 dp, the latest dialog must be dialog_small_screen.
		Robolectric.buildActivity(ActMain.class).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_small_screen), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
