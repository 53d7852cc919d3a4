/*
 * Starts the score server and a promo server loaded from promo.json, then resolves the package's
 * launcher intent. It checks that the launcher points at ActMain, builds the menu from that
 * intent, and saves a screenshot once Play is visible. Both servers are stopped in finally, even
 * when a check fails.
 */
package net.evdaro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import java.io.File;

import net.evdaro.stub.PromoServer;
import net.evdaro.stub.ScoreServer;
import net.rendalix.gameengine.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does, from the launcher intent, and writes the screen to
 * target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherOpensTheMainMenu() throws Exception {
		Fixtures.newProcess();
		ScoreServer scores = new ScoreServer(ScoreServer.PORT);
		// The promo server listens on port 8088 and is loaded from the file before it starts.
		PromoServer promos = new PromoServer(8088);
		scores.start();
		promos.load(new File("stubs/net/evdaro/stub/promo/promo.json"));
		promos.start();
		try {
			// The launch intent comes from the package manager's manifest data, so this checks the
			// manifest's launcher entry.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("net.ej3.evdaro");
			assertEquals(ActMain.class.getName(), launch.getComponent().getClassName());
			ActMain main = Robolectric.buildActivity(ActMain.class, launch).setup().get();

			assertEquals(View.VISIBLE, main.findViewById(R.id.btnMainPlay).getVisibility());
			Fixtures.screenshot(main, "main");
		} finally {
			promos.stop();
			scores.stop();
		}
	}
}
