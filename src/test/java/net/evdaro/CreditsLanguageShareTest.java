/*
 * Each test starts a fresh process through startMain, then drives screens with clicks and touch
 * events and checks what they start, speak, play and store. The language test reads what each of
 * the two TextToSpeech engines last spoke. The share test reads the PNG back through its content
 * URI and compares it with a fresh render of the same tag.
 */
package net.evdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.util.Locale;

import net.ej3.game.SymbolCache;
import net.ej3.media.AudioHelper;
import net.ej3.views.TouchView;
import net.rendalix.gameengine.Fixtures;
import net.rendalix.gameengine.ScoreRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * Credits, in-game language, sharing the score tag, and the main menu's toggles kept over a restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditsLanguageShareTest {

	/**
	 * A new process (settings at their defaults until read, music files the media player can open,
	 * sounds loaded afresh), then the main menu.
	 */
	private static ActivityController<ActMain> startMain() {
		Fixtures.newProcess();
		// These only seed loadSettings' fallbacks: saved values are read over them, which is how
		// the restart test sees its stored toggle.
		AppManager.soundEnabled = AppManager.musicEnabled = true;
		// Every media source reports default media info, so the media player can prepare the music
		// files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Releases the sound state so that initSounds loads it again for this process.
		SoundManager.releaseSounds();
		return Robolectric.buildActivity(ActMain.class).setup();
	}

	private static boolean icon(android.app.Activity activity, int id) {
		// iconEnabled is the state the toggle button draws, checked alongside the setting itself.
		return ((TouchView) activity.findViewById(id)).iconEnabled;
	}

	@Test
	public void creditsLinksAndToggles() {
		ActMain main = startMain().get();
		main.findViewById(R.id.btnMainCodefixia).performClick();
		// The credits screen is built from the intent the main menu started.
		ActCredits credits = Robolectric.buildActivity(ActCredits.class, shadowOf(main).getNextStartedActivity()).setup().get();

		int[] links = { R.id.imgCreditsCodefixia, R.id.btnCreditsFacebook, R.id.btnCreditsTwitter, R.id.btnCreditsGooglePlus, R.id.btnCreditsWeb };
		// Each link must open ACTION_VIEW on the host at the same index.
		String[] hosts = { "www.examplestudio.example", "www.facebook.com", "twitter.com", "plus.google.com", "www.examplestudio.example" };
		for (int i = 0; i < links.length; i++) {
			credits.findViewById(links[i]).performClick();
			Intent view = shadowOf(credits).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(hosts[i], view.getData().getHost());
		}

		// mediaPlayers is private, so reflection fetches player 0, the music the main menu
		// started.
		MediaPlayer music = ReflectionHelpers.<MediaPlayer[]>getStaticField(AudioHelper.class, "mediaPlayers")[0];
		assertTrue(music.isPlaying());
		// One tap turns music off in the setting and the icon and stops the player.
		credits.findViewById(R.id.btnCreditsMusic).performClick();
		assertFalse(AppManager.musicEnabled);
		assertFalse(icon(credits, R.id.btnCreditsMusic));
		assertFalse(music.isPlaying());
		credits.findViewById(R.id.btnCreditsFX).performClick();
		assertFalse(AppManager.soundEnabled);
		assertFalse(icon(credits, R.id.btnCreditsFX));

		credits.findViewById(R.id.btnCreditsBack).performClick();
		assertTrue(credits.isFinishing());
		// The reports above go through DebugLog, which stays silent while debugging is off.
		assertTrue(ShadowLog.getLogsForTag("TEA").isEmpty());
	}

	@Test
	public void mainMenuTogglesSurviveARestart() {
		ActivityController<ActMain> first = startMain();
		first.get().findViewById(R.id.btnMainMusic).performClick();
		// Exit is tapped and the screen destroyed so that the changed setting is saved before the
		// second process reads it.
		first.get().findViewById(R.id.btnMainExit).performClick();
		first.pause().stop().destroy();

		// startMain sets musicEnabled back to true, but loadSettings reads the saved false over
		// it.
		ActMain main = startMain().get();
		assertFalse(AppManager.musicEnabled);
		assertFalse(icon(main, R.id.btnMainMusic));
	}

	@Test
	public void spanishFlagMakesTheShowroomSpeakSpanish() {
		startMain();
		// Both the chosen language and the fallback start at English.
		AppManager.ingameLanguage = AppManager.languageIndex = 0;
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "ES"));
		// Calls onInit with SUCCESS on every engine so that both count as ready.
		for (TextToSpeech engine : SoundManager.ttsEngines) shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		AppManager.collectionIndex = 0;
		SymbolCache.loadSet(0);
		ActShowroom showroom = Robolectric.buildActivity(ActShowroom.class).setup().get();
		View screen = showroom.getWindow().getDecorView();
		// Draws the whole window once into a bitmap so that the custom views have drawn before
		// they are touched.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

		ActShowroom.itemsLayout.getChildAt(1).performClick();
		// Engine 0 speaks English, and item 1 is spoken as "B".
		assertEquals("B", shadowOf(SoundManager.ttsEngines[0]).getLastSpokenText());

		// The Spanish flag is the right-hand one: tap its centre.
		View lang = showroom.findViewById(R.id.langShowroom);
		// The flag's centre is half a height in from the right edge; e.g. a 200×40 view gives
		// (180, 20).
		float x = lang.getWidth() - lang.getHeight() / 2f, y = lang.getHeight() / 2f;
		lang.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		lang.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(1, AppManager.ingameLanguage);

		ActShowroom.itemsLayout.getChildAt(1).performClick();
		// After the switch, engine 1 speaks the Spanish name "be".
		assertEquals("be", shadowOf(SoundManager.ttsEngines[1]).getLastSpokenText());
	}

	@Test
	public void newRecordTagIsSharedAsAPicture() throws Exception {
		startMain();
		ScoreRecord record = new ScoreRecord();
		record.level = 0;
		record.mode = 0;
		record.score = 12345;
		record.name = "Ann";
		record.country = "es";
		record.position = 0;
		// Setting lastRecord before the showroom opens makes it show the new-score dialog on
		// creation.
		AppManager.lastRecord = record;
		AppManager.collectionIndex = 0;
		SymbolCache.loadSet(0);
		ActShowroom showroom = Robolectric.buildActivity(ActShowroom.class).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Tapping share renders the tag and starts a chooser whose EXTRA_INTENT carries the send
		// intent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = shadowOf(showroom).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The picture stays private; the app it goes to reads it through the content URI.
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", picture.getScheme());
		byte[] png;
		// Reads the PNG back through the content resolver, as the receiving app would.
		try (InputStream in = showroom.getContentResolver().openInputStream(picture)) {
			png = in.readAllBytes();
		}
		Bitmap shared = BitmapFactory.decodeByteArray(png, 0, png.length);
		// sameAs compares size, config and pixels, so the shared PNG must match a fresh render
		// with false pixel for pixel.
		assertTrue(ShowroomBitmaps.renderScoreTag(record, false).sameAs(shared));
	}
}
