/*
 * Launches `SplashActivity` against a single local NewsServer shared by all tests in the class.
 * The tests cover the privacy gate, the first-run help, splash ad variants, a stored config, the
 * signed-in start task and the offline case. Which screen follows the splash depends on the
 * "helpMsg" flags `acceptPrivacy` and `showHelp`, so each test sets only the flags it needs. Tests
 * that rewrite `server.splashPage` restore it in `finally`, because the next test reads the same
 * static server.
 */
package com.galvavio.nfplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galvavio.nfplus.AppRun;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server for the whole class; only the offline test stops it, and that test restarts
		// it itself.
		server = NewsServer.start(NewsServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static SharedPreferences helpMsg() {
		// Holds the gate flags: with `acceptPrivacy` unset the splash opens `PrivacyActivity`, and
		// with `showHelp` unset it opens `HelpActivity`.
		return RuntimeEnvironment.getApplication().getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
	}

	/** The splash's skip button, once an ad shows it. */
	private static View shownSkipButton(SplashActivity activity) throws InterruptedException {
		View skip = activity.findViewById(R.id.skip_bt);
		// Polls at most 500 times at 20 ms, about 10 s, calling `AppRun.idle` between sleeps so
		// the splash's posted work can run; on timeout the button is returned anyway and the
		// caller's assertion fails.
		for (int i = 0; i < 500 && skip.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			AppRun.idle();
		}
		return skip;
	}

	/** The next activity the splash starts, within ten seconds. */
	private static Intent nextStarted(SplashActivity activity) throws InterruptedException {
		Intent next = null;
		// Same 10 s polling; returns null on timeout, which makes the caller's `getComponent` call
		// throw.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			AppRun.idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void launchReachesHomeWithServerColumnsAndSubmitsAppInit() throws Exception {
		helpMsg().edit().putInt("acceptPrivacy", 1).putInt("showHelp", 1).commit();
		// Clears earlier events so the appinit check below sees only this launch.
		server.events.clear();

		Activity home = AppRun.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class),
				HomeSideShowActivity.class, 10000);

		assertTrue(home instanceof HomeSideShowActivity);
		List<String> names = new ArrayList<String>();
		for (Column c : ((ReaderApplication) home.getApplication()).columns) {
			names.add(c.getColumnName());
		}
		// the hidden column is filtered out, the shown ones keep the server's order
		assertEquals(List.of("要闻", "时政", "广州", "订阅"), names);
		assertEquals("http://127.0.0.1:8765/", ReaderApplication.columnServer);
		boolean appInit = false;
		for (Map<String, String> event : server.events) {
			// `|=` keeps the result true once any event matches, whatever events follow it.
			appInit |= "appinit".equals(event.get("action")) && "1".equals(event.get("appid"));
		}
		assertTrue(appInit);
		// the template package and the children of 订阅 were stored
		assertTrue(FileUtils.isFileExist(home, "FounderReader/localClientTemplate", "content_template.html",
				FileUtils.getStorePlace()));
		assertTrue(FileUtils.isFileExist(home, "FounderReader", "getColumns_siteId_1_columnId_4",
				FileUtils.getStorePlace()));
	}

	@Test
	public void splashAdShowsWithItsSkipButtonAndSkippingEntersTheApp() throws Exception {
		helpMsg().edit().putInt("acceptPrivacy", 1).putInt("showHelp", 1).commit();
		String splash = server.splashPage;
		// Raising `residenceTime` from 2 to 60 keeps the ad on screen, so leaving within the 10 s
		// wait can only come from the skip click.
		server.splashPage = splash.replace("\"residenceTime\": 2", "\"residenceTime\": 60");
		try {
			SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			View skip = shownSkipButton(activity);
			assertEquals(View.VISIBLE, skip.getVisibility());
			// The ad picture was loaded into the image view.
			assertTrue(((ImageView) activity.findViewById(R.id.image)).getDrawable() != null);

			skip.performClick();
			Intent home = nextStarted(activity);
			assertEquals(HomeSideShowActivity.class.getName(), home.getComponent().getClassName());
		} finally {
			server.splashPage = splash;
		}
	}

	@Test
	public void unsupportedSplashFileStillEntersTheAppAndASignedInUserGetsTheStartTask() throws Exception {
		helpMsg().edit().putInt("acceptPrivacy", 1).putInt("showHelp", 1).commit();
		Account account = new Account();
		account.setUserId("u7");
		// A saved account makes this launch treat the user as signed in, which is asserted below.
		account.saveAccount(RuntimeEnvironment.getApplication(), (ReaderApplication) RuntimeEnvironment.getApplication());
		String splash = server.splashPage;
		// Serves the splash file with a .bmp name in place of .png.
		server.splashPage = splash.replace("splash.png", "splash.bmp");
		server.tasks.clear();
		try {
			Activity home = AppRun.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class),
					HomeSideShowActivity.class, 10000);

			assertTrue(home instanceof HomeSideShowActivity);
			assertTrue(ReaderApplication.isLogin);
			// The start task may reach the server after home opens, so this waits up to 100×20 ms,
			// about 2 s.
			for (int i = 0; i < 100 && server.tasks.isEmpty(); i++) {
				Thread.sleep(20);
			}
			assertEquals("u7", server.tasks.get(0).get("member"));
			assertTrue(server.tasks.get(0).get("info").contains("eType:\"启动\""));
		} finally {
			server.splashPage = splash;
			// `isLogin` is static and was set by this launch, so it is cleared here for later
			// tests.
			ReaderApplication.isLogin = false;
		}
	}

	@Test
	public void webLinkSplashPageShowsItsLinkThenEntersTheAppAfterItsResidenceTime() throws Exception {
		helpMsg().edit().putInt("acceptPrivacy", 1).putInt("showHelp", 1).commit();
		String splash = server.splashPage;
		server.splashPage = splash.replace("\"pageType\": 0", "\"pageType\": 1")
				.replace("\"webLinkURL\": \"\"", "\"webLinkURL\": \"{base}web/activity.html\"");
		try {
			SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			View skip = shownSkipButton(activity);
			// The web page is the first child of the container that holds the skip button.
			View page = ((ViewGroup) skip.getParent()).getChildAt(0);
			assertTrue(page instanceof WebView);
			assertEquals("http://127.0.0.1:8765/web/activity.html", shadowOf((WebView) page).getLastLoadedUrl());
			assertEquals(View.GONE, activity.findViewById(R.id.image).getVisibility());

			// No skip click here: home must follow from the 2-second residence time elapsing,
			// within the 10 s wait.
			Intent home = nextStarted(activity);
			assertEquals(HomeSideShowActivity.class.getName(), home.getComponent().getClassName());
		} finally {
			server.splashPage = splash;
		}
	}

	@Test
	public void storedConfigWithoutAContentTemplateStillEntersTheApp() throws Exception {
		helpMsg().edit().putInt("acceptPrivacy", 1).putInt("showHelp", 1).commit();
		String base = "http://127.0.0.1:8765/";
		// A stored config with server addresses but no content template, written before launch so
		// the splash finds it.
		FileUtils.writeFile(RuntimeEnvironment.getApplication(), "FounderReader", "getConfig",
				("{\"siteId\": 1, \"configServer\": \"" + base + "\", \"columnServer\": \"" + base
						+ "\", \"adConfigServer\": \"" + base + "\"}").getBytes("UTF-8"),
				FileUtils.getStorePlace());

		Activity home = AppRun.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class),
				HomeSideShowActivity.class, 10000);

		assertTrue(home instanceof HomeSideShowActivity);
	}

	@Test
	public void offlineWithNothingStoredShowsNetworkErrorAndFinishes() throws Exception {
		helpMsg().edit().putInt("acceptPrivacy", 1).commit();
		// Stops the server and removes the active network, so nothing can be fetched.
		server.stop();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits up to about 2 s for the splash to finish on its own.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			Thread.sleep(20);
			AppRun.idle();
		}

		// Restarts the server before the assertions, so a failing assertion cannot leave later
		// tests, or `stopServer`, without a running server.
		server = NewsServer.start(NewsServer.PORT);

		assertTrue(splash.isFinishing());
		assertEquals(splash.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privacyGateOpensConsentFirstAndAcceptingRestartsTheSplash() throws Exception {
		// No flags are set, so privacy has not been accepted.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
		// The splash stops at the gate before any config is fetched and stored.
		assertFalse(FileUtils.isFileExist(splash, "FounderReader", "getConfig", FileUtils.getStorePlace()));

		PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
		privacy.findViewById(R.id.btn_privacy_ok).performClick();

		// Accepting stores the flag and starts the splash again.
		assertEquals(1, helpMsg().getInt("acceptPrivacy", 0));
		assertEquals(SplashActivity.class.getName(),
				shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstRunShowsHelpThenTheHomeScreenWithTheExtras() throws Exception {
		// `showHelp` is left unset, so the help screen comes before home.
		helpMsg().edit().putInt("acceptPrivacy", 1).commit();

		Activity help = AppRun.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class),
				HelpActivity.class, 10000);

		assertTrue(help instanceof HelpActivity);
		// The splash sets `showHelp` on the way, so help is shown only on the first run.
		assertEquals(1, helpMsg().getInt("showHelp", 0));
		help.findViewById(R.id.imgbutton_help_finish).performClick();
		Intent home = shadowOf(help).getNextStartedActivity();
		assertEquals(HomeSideShowActivity.class.getName(), home.getComponent().getClassName());
		// Home is opened with `theNewsID` set to -1, not left absent (absent would read as the
		// default 0).
		assertEquals(-1, home.getIntExtra("theNewsID", 0));
	}
}
