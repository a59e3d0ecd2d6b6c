/*
 * Runs the app's home screen, HomeSideShowActivity, in Robolectric against a local NewsServer
 * started once for the class. AppRun.home() takes the app from its start to the home screen, and
 * the preferences written before each test keep that start from stopping at the privacy and help
 * screens. Tests look up fragments by tag in the support fragment manager, check which one is
 * added and visible, and read the intents the home screen started. Static state such as
 * HomeSideShowActivity.addedFragments and HomeLeftView.thisAttID is checked alongside the views.
 * The city tab's news rows are read with list, settle and texts from SideNewsMorePageFragmentTest.
 */
package com.galvavio.nfplus.firstissue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.galvavio.nfplus.sideshow.SideNewsMorePageFragmentTest.list;
import static com.galvavio.nfplus.sideshow.SideNewsMorePageFragmentTest.settle;
import static com.galvavio.nfplus.sideshow.SideNewsMorePageFragmentTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavio.nfplus.AppRun;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.BaoLiaoActivity;
import com.galvavio.nfplus.activity.SearchNewsActivity;
import com.galvavio.nfplus.activity.SplashActivity;
import com.galvavio.nfplus.activity.SwitchLocationActivity;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.fragment.MeFragment;
import com.galvavio.nfplus.fragment.SideSeeFragment;
import com.galvavio.nfplus.sideshow.SideBBSActivity;
import com.galvavio.nfplus.sideshow.SideCustomerizeNewsFragment;
import com.galvavio.nfplus.sideshow.SideNewsLocCurrentColumnFragment;
import com.galvavio.nfplus.sideshow.SideNewsMorePageFragment;
import com.galvavio.nfplus.sideshow.SideOutWebViewActivity;
import com.galvavio.nfplus.sideshow.SideOutWebViewFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class HomeSideShowActivityTest {

	private static NewsServer server;
	private HomeSideShowActivity home;

	@BeforeClass
	public static void startServer() throws Exception {
		server = NewsServer.start(NewsServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void privacyAcceptedAndHelpSeen() {
		// commit() writes synchronously, so both flags are on disk before the app's start reads
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences("helpMsg", Context.MODE_PRIVATE).edit()
				.putInt("acceptPrivacy", 1).putInt("showHelp", 1).commit();
	}

	/** From the app's start to the home screen. */
	private void reachHome() throws Exception {
		home = AppRun.home();
	}

	private View view(int id) {
		return home.findViewById(id);
	}

	private Fragment shown(String tag) {
		// Fails if the fragment is hidden or not added. A missing tag makes findFragmentByTag
		// return null, which ends in a NullPointerException on the next line.
		Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(fragment.isAdded() && !fragment.isHidden());
		return fragment;
	}

	/** The activity the home screen started last, which must be of the given class. */
	private Intent started(Class<?> cls) {
		// Consumes the oldest unread started intent, so each call pairs with one earlier click, in
		// order.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private void assertTabFocused(int textId) {
		// Walks all five bottom tab labels and asserts that only the given one has the focus
		// colour, so a tab left highlighted also fails.
		int focus = home.getResources().getColor(R.color.bottom_bar_text_focus);
		for (int id : new int[] { R.id.text_bottom_new, R.id.text_bottom_quic, R.id.text_bottom_see,
				R.id.text_bottom_city, R.id.text_bottom_user }) {
			assertEquals(id == textId, ((TextView) view(id)).getCurrentTextColor() == focus);
		}
	}

	@Test
	public void homeShowsTitleBarColumnZeroAndTheDrawerWithItsButtons() throws Exception {
		reachHome();
		// column 0 (要闻, id 1) is the news fragment in home_side_container
		Fragment news = shown("1");
		assertTrue(news instanceof SideNewsMorePageFragment);
		assertSame(news, HomeSideShowActivity.addedFragments.get("1"));
		assertEquals(1, HomeLeftView.thisAttID);
		assertSame(view(R.id.home_side_container), news.getView().getParent());
		assertTrue(HomeSideShowActivity.isRunning);
		// title bar in its main-page form, the news tab highlighted, the saved city on the city tab
		assertEquals(View.VISIBLE, view(R.id.title_bar).getVisibility());
		assertEquals(View.GONE, view(R.id.home_sidetitle_bar_tv).getVisibility());
		assertTabFocused(R.id.text_bottom_new);
		assertEquals("广州", ((TextView) view(R.id.text_bottom_city)).getText().toString());

		DrawerLayout drawer = (DrawerLayout) view(R.id.newsmorepage_drawerlayout);
		// Opens the drawer from the title bar's side button.
		view(R.id.home_slideleft).performClick();
		// the slide runs in the draw pass (computeScroll), which these frames stand for
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		// Sixty 16 ms frames, about one second of slide, bring the drawer to its open state.
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

		view(R.id.left_search_btn).performClick();
		// The search intent carries the column id as the string "0".
		assertEquals("0", started(SearchNewsActivity.class).getStringExtra("columnId"));
		view(R.id.left_baoliao_btn).performClick();
		assertNotNull(started(BaoLiaoActivity.class).getExtras());
		view(R.id.left_BBS_btn).performClick();
		started(SideBBSActivity.class);
	}

	@Test
	public void bottomTabsSwitchTheContentAndLockTheDrawerOffTheNewsTab() throws Exception {
		reachHome();
		DrawerLayout drawer = (DrawerLayout) view(R.id.newsmorepage_drawerlayout);
		FragmentManager fm = home.getSupportFragmentManager();
		Fragment news = shown("1");

		view(R.id.bottom_quic).performClick();
		AppRun.idle();
		// The topics tab's fragment is tagged "0", and the me tab's fragment later uses the same
		// tag, so shown("0") returns whichever of them is currently added and visible.
		Fragment topics = shown("0");
		assertTrue(topics instanceof SideCustomerizeNewsFragment);
		assertTrue(news.isHidden());
		assertEquals("新闻定制", ((TextView) view(R.id.home_sidetitle_bar_tv)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.home_sidetitle_bar_tv).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.home_slideleft).getVisibility());
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
		assertTabFocused(R.id.text_bottom_quic);

		// a tap on the active tab changes nothing
		view(R.id.bottom_quic).performClick();
		// executePendingTransactions returns false when nothing is queued, which shows that the
		// second tap committed no transaction.
		assertFalse(fm.executePendingTransactions());
		assertSame(topics, shown("0"));

		view(R.id.bottom_user).performClick();
		AppRun.idle();
		assertTrue(shown("0") instanceof MeFragment);
		assertTrue(topics.isHidden());
		assertEquals(View.GONE, view(R.id.title_bar).getVisibility());
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
		assertTabFocused(R.id.text_bottom_user);
		// the me tab's switch turns night mode on and off, and the choice is stored
		ReaderApplication readApp = (ReaderApplication) home.getApplication();
		// The switch sets isNight on the application and in readerMsg preferences. The preference
		// is read with the opposite default each time, so a missing key cannot pass.
		view(R.id.me_night_mode).performClick();
		assertTrue(readApp.isNight);
		assertTrue(home.getSharedPreferences("readerMsg", Context.MODE_PRIVATE).getBoolean("isNight", false));
		view(R.id.me_night_mode).performClick();
		assertFalse(readApp.isNight);
		assertFalse(home.getSharedPreferences("readerMsg", Context.MODE_PRIVATE).getBoolean("isNight", true));

		// back on the news tab: the same news fragment, the drawer and side buttons back
		view(R.id.bottom_new).performClick();
		AppRun.idle();
		assertSame(news, shown("1"));
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
		assertEquals(View.VISIBLE, view(R.id.home_slideleft).getVisibility());
		assertTabFocused(R.id.text_bottom_new);
		// A second tap on the news tab while it is active keeps the same instance.
		view(R.id.bottom_new).performClick();
		AppRun.idle();
		assertSame(news, shown("1"));

		// the See tab queues its own fragment (its screen is the See area's)
		view(R.id.bottom_see).performClick();
		// Only the map entry is checked for this tab; shown() is not used for it.
		assertTrue(HomeSideShowActivity.addedFragments.get("0") instanceof SideSeeFragment);
		assertTabFocused(R.id.text_bottom_see);
	}

	/** Column 0 made a column of the given style, shown again by the news tab (after the topics tab). */
	private Column columnZero(int id, int style, String value) {
		// Replaces the application's first column in place, then goes to the topics tab and back.
		// Returning to the news tab rebuilds column 0 from the new entry, tagged with its id.
		Column column = new Column();
		column.setColumnID(id);
		column.setColumnName("栏目" + id);
		column.setColumnStyle(style);
		column.setColumnValue(value);
		((ReaderApplication) home.getApplication()).columns.set(0, column);
		view(R.id.bottom_quic).performClick();
		AppRun.idle();
		view(R.id.bottom_new).performClick();
		AppRun.idle();
		return column;
	}

	@Test
	public void webAndPeoplesVoiceColumnsShowTheirPagesOnTheNewsTab() throws Exception {
		reachHome();
		// a custom web column (106 or 206) opens its page at the column's URL
		columnZero(61, 106, "http://127.0.0.1:8765/resources/other/quick_help.html");
		Fragment web = shown("61");
		assertTrue(web instanceof SideOutWebViewFragment);
		assertEquals("http://127.0.0.1:8765/resources/other/quick_help.html", web.getArguments().getString("url"));
		columnZero(62, 206, "http://127.0.0.1:8765/resources/other/see_help.html");
		// After column 0 becomes id 62 with style 206, the fragment under tag 61 is still the same
		// instance and still shown.
		assertSame(web, shown("61"));

		// the 民声 column (104) stays shown when two tabs are tapped before the screen redraws
		columnZero(63, 104, "");
		Fragment voice = shown("63");
		// Both taps happen before AppRun.idle(), so the two tab changes are queued together before
		// anything redraws.
		view(R.id.bottom_quic).performClick();
		view(R.id.bottom_new).performClick();
		AppRun.idle();
		assertSame(voice, shown("63"));
	}

	@Test
	public void cityPickedFromTheCityTabTitleIsStoredAndShownWithItsNewsAtOnce() throws Exception {
		reachHome();
		// the city tab (column style 205) titles itself with the saved city and lists its news
		view(R.id.bottom_city).performClick();
		// settle() lets the tab load its news before the rows are read.
		settle();
		Fragment cityTab = shown("3");
		assertTrue(cityTab instanceof SideNewsLocCurrentColumnFragment);
		TextView title = (TextView) view(R.id.home_sidetitle_bar_tv);
		assertEquals("广州", title.getText().toString());
		// Index 0 of getCompoundDrawables is the left drawable, so the title carries an icon on
		// its left.
		assertNotNull(title.getCompoundDrawables()[0]);
		assertTrue(texts(list(cityTab), new ArrayList<String>()).contains("广州第1条：社区新闻"));

		// its title opens the picker, which stores the city picked
		title.performClick();
		SwitchLocationActivity picker = Robolectric.buildActivity(SwitchLocationActivity.class,
				started(SwitchLocationActivity.class)).setup().get();
		GridView cities = (GridView) picker.findViewById(R.id.gv_location);
		// Polls up to 250 times with 20 ms sleeps, about five seconds, until the city grid has
		// items.
		for (int i = 0; i < 250 && cities.getCount() == 0; i++) {
			Thread.sleep(20);
			AppRun.idle();
		}
		assertEquals("深圳", cities.getItemAtPosition(1));
		// A null view with position 1 picks the second city, 深圳.
		cities.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals("深圳", home.getSharedPreferences("readerMsg", Context.MODE_PRIVATE).getString("savedCity", null));
		assertEquals("深圳", ((ReaderApplication) home.getApplication()).savedLocName);
		assertEquals("深圳", ((TextView) view(R.id.text_bottom_city)).getText().toString());

		// back on the home screen, the tab shows that city and its news at once
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays out the new rows
		assertEquals("深圳", title.getText().toString());
		List<String> shown = texts(list(cityTab), new ArrayList<String>());
		// The old city's rows must be gone, and the new city's rows must be present.
		assertTrue(shown.contains("深圳第1条：科技园区动态") && !shown.contains("广州第1条：社区新闻"));
	}

	@Test
	public void homeScreenShowsNightModeAfterANewStartAndCountsTheTimeUsedUntilLeaving() throws Exception {
		reachHome();
		view(R.id.bottom_user).performClick();
		AppRun.idle();
		view(R.id.me_night_mode).performClick();

		// the next start dims the home screen, and the me tab's switch takes the dimming off again
		reachHome();
		// The dimming shows as maskView being attached to the window.
		assertTrue(home.maskView.isAttachedToWindow());
		view(R.id.bottom_user).performClick();
		AppRun.idle();
		view(R.id.me_night_mode).performClick();
		AppRun.idle();
		assertFalse(home.maskView.isAttachedToWindow());

		// leaving the app from the home screen stores the time used; the time away is not counted
		ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty list of running processes is set before the stops, as the state in which the
		// home screen's stop counts as leaving the app.
		shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		SharedPreferences used = home.getSharedPreferences("timeStatistics", Context.MODE_PRIVATE);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
		long before = used.getLong("duration", 0);
		// The first stop must already have stored a positive duration.
		assertTrue(before > 0);
		Thread.sleep(1000);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
		// A one-second sleep lies between this stop and the resume, yet the stored duration grows
		// by less than 1000 ms, so the time away was not added.
		assertTrue(used.getLong("duration", 0) - before < 1000);
	}

	@Test
	public void aTappedSplashAdOpensItsPageOverTheHomeScreen() throws Exception {
		// server.splashPage is shared by every test in the class, so the original is kept here and
		// restored in finally.
		String splash = server.splashPage;
		// Raising residenceTime from 2 to 60 keeps the ad on screen while the test taps it, and
		// the empty web link is replaced with an ad page.
		server.splashPage = splash.replace("\"residenceTime\": 2", "\"residenceTime\": 60")
				.replace("\"webLinkURL\": \"\"", "\"webLinkURL\": \"http://127.0.0.1:8765/ad.html\"");
		try {
			SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			ImageView image = (ImageView) activity.findViewById(R.id.image);
			// Waits up to about ten seconds for the ad image to load before tapping it.
			for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
				Thread.sleep(20);
				AppRun.idle();
			}
			image.performClick();
			Intent next = null;
			// Polls the same way for the intent that the tap starts.
			for (int i = 0; i < 500 && next == null; i++) {
				Thread.sleep(20);
				AppRun.idle();
				next = shadowOf(activity).getNextStartedActivity();
			}
			// AppRun.follow runs that intent onward until it reaches the home screen, within a
			// limit of 10000.
			home = (HomeSideShowActivity) AppRun.follow(next, HomeSideShowActivity.class, 10000);

			// The ad page is started from the home screen with the ad link as its URL extra.
			assertEquals("http://127.0.0.1:8765/ad.html", started(SideOutWebViewActivity.class).getStringExtra("URL"));
		} finally {
			server.splashPage = splash;
		}
	}
}
