/*
 * Robolectric tests of the 新闻定制 tab, run against a NewsServer that is started once for the class
 * and stopped after it. Each test reaches the tab through openTab, which clicks the home screen's
 * bottom button, finds the SideCustomerizeNewsFragment's ListView and polls with waitFor until
 * rows exist; assertions then read row TextViews by id. The tests share the static server,
 * ReaderApplication.isLogin (reset before every test) and the "topic" shared preferences, whose
 * keys are topic ids. started reads the next launched screen from the activity's queue, falling
 * back to the application's.
 */
package com.galvavio.nfplus.sideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavio.nfplus.AppRun;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.NewLoginActivity;
import com.galvavio.nfplus.activity.NewsContentViewActivity;
import com.galvavio.nfplus.bean.Account;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class SideCustomerizeNewsFragmentTest {

	/**
	 * Prefix of every URL the app is expected to build for this server, so article and help links
	 * can be compared whole.
	 */
	private static final String BASE = "http://127.0.0.1:" + NewsServer.PORT + "/";

	private static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = NewsServer.start(NewsServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void startedBefore() {
		// The flag is static, so it is reset here; the first test sets it to true itself, and the
		// second relies on it being false to reach the login screen.
		ReaderApplication.isLogin = false;
	}

	/** From the app's start, the home screen's 新闻定制 tab, once its topics are listed. */
	private static ListView openTab() throws Exception {
		Activity home = AppRun.home();
		home.findViewById(R.id.bottom_quic).performClick();
		AppRun.idle();
		ListView list = null;
		// If several fragments match, the view of the last one is kept.
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (f instanceof SideCustomerizeNewsFragment) {
				list = (ListView) f.getView();
			}
		}
		// Copied into a final local so the lambda below can capture it.
		ListView tab = list;
		// The tab counts as ready only once it has an adapter and at least one laid-out child,
		// since the tests read rows with getChildAt.
		return (ListView) waitFor(tab, () -> tab.getAdapter() != null && tab.getChildCount() > 0);
	}

	private static Object waitFor(Object result, java.util.function.BooleanSupplier done) throws Exception {
		// At most 500 rounds of 20 ms, about 10 seconds, each running the main looper so queued
		// callbacks deliver their results.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			AppRun.idle();
			if (result instanceof View) {
				View v = (View) result;
				// A View is given a fixed 720 by 4000 layout on every round so a ListView creates
				// its child rows; a non-View result such as the server's task list is only polled.
				v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
				v.layout(0, 0, 720, 4000);
			}
		}
		// Fails the test if the condition never became true within the rounds.
		assertTrue(done.getAsBoolean());
		return result;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// An intent may be started through the application context instead of the activity, so
		// that queue is checked second.
		return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void subscribingRaisesTheSubscribedCountSticksAndShowsInMyTopics() throws Exception {
		// Signs in as user u7 before the tab opens, so the subscription and my-topics paths run as
		// a logged-in user.
		Account account = new Account();
		account.setUserId("u7");
		account.saveAccount(RuntimeEnvironment.getApplication(), null);
		ReaderApplication.isLogin = true;
		ListView list = openTab();
		View header = list.getChildAt(0);
		// The header shows the topic total zero-padded to two digits ("03") and the subscribed
		// count unpadded ("0").
		assertEquals("03", text(header, R.id.tv_cst_data_count));
		assertEquals("0", text(header, R.id.tv_cst_data_count_selected));
		assertEquals("地铁十八号线何时通车？", text(list.getChildAt(1), R.id.tv_cst_title));
		assertEquals("36人已定制", text(list.getChildAt(1), R.id.tv_cst_num));

		// Two rows are tapped in a row; the test expects the wait toast and, once settled, a
		// subscribed count of 1 with row 1 going from 36 to 37.
		list.getChildAt(1).findViewById(R.id.img_cst_unselected).performClick();
		list.getChildAt(2).findViewById(R.id.img_cst_unselected).performClick();
		assertEquals("正在定制，请稍候", ShadowToast.getTextOfLatestToast());
		waitFor(list, () -> "1".equals(text(list.getChildAt(0), R.id.tv_cst_data_count_selected)));
		assertEquals("37人已定制", text(list.getChildAt(1), R.id.tv_cst_num));
		// The subscription is also stored as true under the topic id 301 in the "topic"
		// preferences.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("topic", Context.MODE_PRIVATE)
				.getBoolean("301", false));

		// share the subscribed topic to QQ: the member-centre share task follows
		list.getChildAt(1).findViewById(R.id.iv_cst_share_nomal).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		// Polls the server's recorded tasks until one whose info contains 快点分享 arrives.
		waitFor(server.tasks, () -> server.tasks.stream().anyMatch(t -> t.get("info").contains("快点分享")));

		// reopening the tab keeps the subscription
		ListView again = openTab();
		// A fresh openTab rebuilds the rows, so this checks the stored state, not the old views.
		assertEquals("1", text(again.getChildAt(0), R.id.tv_cst_data_count_selected));
		assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.img_cst_selected).getVisibility());

		// my topics: the user's one subscription
		again.getChildAt(0).findViewById(R.id.ll_my_quick_completed).performClick();
		Activity mine = AppRun.follow(started((Activity) again.getContext()), null, 500);
		ListView myList = mine.findViewById(R.id.main_newslist);
		// Two children: the header row plus the single subscribed topic.
		waitFor(myList, () -> myList.getChildCount() == 2);
		assertEquals("南方+24小时内已为您打造了0条新闻", text(myList.getChildAt(0), R.id.txt_myquick_header));
		assertEquals("地铁十八号线何时通车？", text(myList.getChildAt(1), R.id.tv_cst_title));
	}

	@Test
	public void finishedTopicOpensItsArticleAndSignedOutMyTopicsOpensTheLoginAndHelpLoads() throws Exception {
		// Marks topic 303 subscribed in the preferences while signed out, so row 3 shows its
		// finished-topic button.
		RuntimeEnvironment.getApplication().getSharedPreferences("topic", Context.MODE_PRIVATE).edit()
				.putBoolean("303", true).commit();
		ListView list = openTab();
		Activity host = (Activity) list.getContext();

		list.getChildAt(3).findViewById(R.id.tv_cst_show_button).performClick();
		Intent article = started(host);
		assertEquals(NewsContentViewActivity.class.getName(), article.getComponent().getClassName());
		// The article id 9303 is passed both as theNewsID and inside the content URL built from
		// BASE.
		assertEquals(9303, article.getIntExtra("theNewsID", 0));
		assertEquals(BASE + "getArticleContent?articleId=9303", article.getStringExtra("theContentUrl"));
		assertTrue(article.getBooleanExtra("isQuickColumn", false));

		list.getChildAt(0).findViewById(R.id.ll_my_quick_completed).performClick();
		// Still signed out here, so the my-topics link starts the login screen instead of the
		// topic list.
		assertEquals(NewLoginActivity.class.getName(), started(host).getComponent().getClassName());

		list.getChildAt(0).findViewById(R.id.ll_quick_help).performClick();
		Activity help = AppRun.follow(started(host), null, 200);
		assertEquals(BASE + "resources/other/quick_help.html",
				shadowOf((WebView) help.findViewById(R.id.quick_help_webview)).getLastLoadedUrl());
	}
}
