/*
 * Robolectric tests of the news tab and its column pages against the stub NewsServer. host runs
 * the app from splash to home once per process (while the app's column list is empty), then builds
 * a bare FragmentActivity and gives HomeMainView's static fields fresh views bound to it, since
 * the fragments write titles and grids there. show and newsTab add a fragment with the arguments
 * it expects, and settle runs the looper for about three seconds so background loads finish. The
 * checks read state back through pages (child fragments of the host's first fragment),
 * DataAdapterFactory's data lists keyed by column id, texts (all TextView text under a view), and
 * row and tap, which find a row by its shown title and return the screen it started.
 */
package com.galvavio.nfplus.sideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavio.nfplus.AppRun;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.AgencyActivity;
import com.galvavio.nfplus.activity.PersonnelActivity;
import com.galvavio.nfplus.common.DateUtils;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.util.LocationUtil;
import com.galvavio.nfplus.activity.ImageViewActivity;
import com.galvavio.nfplus.activity.NewsContentViewActivity;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.firstissue.BallotActivity;
import com.galvavio.nfplus.firstissue.SpecialActivity;
import com.galvavio.nfplus.live.LiveRoomActivity;
import com.galvavio.nfplus.activity.SplashActivity;
import com.galvavio.nfplus.adapter.DataAdapterFactory;
import com.galvavio.nfplus.firstissue.HomeMainView;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;
import com.galvavio.nfplus.firstissue.HomeSideShowView;
import com.galvavio.nfplus.view.MyListView;
import com.galvavio.nfplus.view.NfSwipeRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.NewsServer;

/** The news tab: SideNewsMorePageFragment and the column pages it hosts, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SideNewsMorePageFragmentTest {

	private static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves every test in the class; the app's columns and stored files persist
		// between tests.
		server = NewsServer.start(NewsServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Splash to home as the app starts (config and columns from the server); then a plain host with HomeMainView's views. */
	private static FragmentActivity host() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// An empty column list means the startup flow has not run yet in this process; the helpMsg
		// values are written first, and the run follows the splash intent until
		// HomeSideShowActivity, waiting up to 10000.
		if (((ReaderApplication) app).columns.isEmpty()) {
			app.getSharedPreferences("helpMsg", Context.MODE_PRIVATE).edit().putInt("acceptPrivacy", 1)
					.putInt("showHelp", 1).putBoolean("mainHelp", false).commit();
			AppRun.follow(new Intent(app, SplashActivity.class), HomeSideShowActivity.class, 10000);
		}
		// Each call gives a new host, and every HomeMainView static below is replaced, so views
		// from an earlier test are never read or written.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeMainView.show_right_bn = new RelativeLayout(host);
		HomeMainView.mLeftMoreBtn = new TextView(host);
		HomeMainView.mListView = new MyListView(host);
		HomeMainView.mGridView = new GridView(host);
		HomeMainView.titleView = new TextView(host);
		HomeMainView.text_bottom_city = new TextView(host);
		HomeMainView.title_bar_bg = new View(host);
		HomeMainView.title_bar_view = new View(host);
		HomeMainView.title_bar_selfbg = new View(host);
		return host;
	}

	/** Adds the fragment with the arguments to the host, as HomeMainView adds its tab's fragment. */
	private static FragmentActivity show(FragmentActivity host, Fragment fragment, Bundle args) throws Exception {
		fragment.setArguments(args);
		// commitNow adds the fragment at once, so its view and child fragments can be looked up
		// right after.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host;
	}

	/** The news tab with the arguments HomeMainView gives it. */
	private static FragmentActivity newsTab(FragmentActivity host) throws Exception {
		Bundle args = new Bundle();
		// Attachment id 1 is also the key of the data list that the news-tab checks read through
		// DataAdapterFactory.
		args.putInt("thisAttID", 1);
		args.putString("theParentColumnName", "要闻");
		args.putParcelable("myMoveView", new HomeSideShowView(host));
		show(host, new SideNewsMorePageFragment(), args);
		settle();
		return host;
	}

	private static FragmentActivity newsTab() throws Exception {
		return newsTab(host());
	}

	private static Bundle columnArgs(Column column) {
		Bundle args = new Bundle();
		// The column's own id serves as both its parent id and its attachment id.
		args.putInt("theParentColumnID", column.getColumnID());
		args.putInt("thisAttID", column.getColumnID());
		args.putString("theParentColumnName", column.getColumnName());
		args.putSerializable("column", column);
		return args;
	}

	private static Column column(Context context, int parentId, String name) {
		// Searches the stored service columns under parentId for one with exactly this name; an
		// absent name fails the test with it in the message.
		for (Column c : ReaderHelper.getServiceColumns(context, 1, parentId)) {
			if (c.getColumnName().equals(name)) {
				return c;
			}
		}
		throw new AssertionError("no column " + name);
	}

	/** Runs the looper while the app's tasks and threads finish. */
	public static void settle() throws InterruptedException {
		// 60 rounds of idle plus a 50 ms sleep, about 3 seconds, long enough for the app's threads
		// to post results that the idle then delivers.
		for (int i = 0; i < 60; i++) {
			AppRun.idle();
			Thread.sleep(50);
		}
	}

	public static ListView list(Fragment page) {
		// Only valid once the page has a view, i.e. after it has been added and created.
		return (ListView) page.getView().findViewById(com.galvavio.nfplus.R.id.main_newslist);
	}

	public static List<String> texts(View view, List<String> into) {
		// Depth-first walk: a TextView's text is collected, a ViewGroup's children are visited in
		// order, other views add nothing; the same list is returned for chaining.
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** A finger drag on the view from y0 to y1 (x in the middle). */
	static void drag(View view, float y0, float y1) throws InterruptedException {
		// All events share the down time t, with moves 10 ms apart in five equal steps; dragging
		// from 5 to 700 moves the finger through 144, 283, 422, 561 and 700.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y1, 0));
		settle();
	}

	/** Scrolls the list to its end and pulls it up a little, as a user reaching the bottom does. */
	static void scrollToEnd(ListView list) throws InterruptedException {
		// Jumping to the last item first puts the footer on screen, so the upward drag from near
		// the bottom starts the next-page load.
		list.setSelection(list.getCount() - 1);
		AppRun.idle();
		drag(list, list.getHeight() - 20, list.getHeight() - 200);
	}

	static List<Fragment> pages(FragmentActivity host) {
		// Assumes the news tab is the first fragment of the host's manager and its pages live in
		// its child manager.
		return host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
	}

	@Test
	public void newsTabShowsTheColumnPagesWithTheServersNews() throws Exception {
		FragmentActivity host = newsTab();
		List<Fragment> pages = pages(host);
		// 要闻, 时政 and 广州 get a page each; the grid also holds 订阅
		assertTrue(pages.get(0) instanceof SideNewsMainColumnFragment);
		assertTrue(pages.get(1) instanceof SideNewsCurrentColumnFragment);
		assertTrue(pages.get(2) instanceof SideNewsLocCurrentColumnFragment);
		assertEquals(4, HomeMainView.mGridView.getAdapter().getCount());
		// swiping to a page names it in the title and reports the column click
		SideNewsMorePageFragment.viewPager.setCurrentItem(1);
		settle();
		assertEquals("时政", HomeMainView.titleView.getText().toString());
		assertTrue(server.events.toString(), server.events.toString().contains("cname=时政"));
		// a name with a bare percent sign goes out as it is
		((ReaderApplication) host.getApplication()).eventSubmitUtil.submitColumnClickEvent("要闻~满意度100%");
		settle();
		assertTrue(server.events.toString(), server.events.toString().contains("cname=要闻~满意度100%"));
		// the first page of 要闻: 20 articles and the ad
		ListView main = list(pages.get(0));
		// 20 articles plus the ad row make 21 entries.
		assertEquals(21, DataAdapterFactory.getDataList(host, 1).size());
		assertTrue(texts(main, new ArrayList<String>()).contains("推广：新年购物节"));
		// the end of the list loads the last 4, and then the footer goes away: no more pages
		scrollToEnd(main);
		// The first scroll adds the last 4 (21 + 4 = 25) and leaves the footer; the second finds
		// no more rows and removes the footer.
		assertEquals(25, DataAdapterFactory.getDataList(host, 1).size());
		assertEquals(1, main.getFooterViewsCount());
		scrollToEnd(main);
		assertEquals(25, DataAdapterFactory.getDataList(host, 1).size());
		assertEquals(0, main.getFooterViewsCount());

		// a news row gives its time relative to now
		for (HashMap<String, String> news : DataAdapterFactory.getDataList(host, 1)) {
			if ("要闻第9条：珠三角经济观察".equals(news.get("title"))) {
				// The expected text is computed with the same DateUtils call from the row's
				// publish time, so the check does not depend on the current date.
				assertEquals(DateUtils.transRelativeTime(news.get("publishtime")),
						((TextView) row(main, news.get("title")).findViewById(R.id.time)).getText().toString());
			}
		}
		Intent article = tap(host, main, "要闻第9条：珠三角经济观察");
		assertEquals(NewsContentViewActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1009, article.getIntExtra("theNewsID", 0));
		// The column id travels as a ready query fragment ("&columnId=1") as well as inside the
		// serialized Column.
		assertEquals("&columnId=1", article.getStringExtra("columnId"));
		assertEquals(1, ((Column) article.getSerializableExtra("column")).getColumnID());

		// each kind of row opens its own screen
		assertEquals(ImageViewActivity.class.getName(), tap(host, main, "一图读懂今年民生实事").getComponent().getClassName());
		Intent special = tap(host, main, "岭南文化专题");
		assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
		assertEquals("9001", special.getStringExtra("specialnodeid"));
		Intent live = tap(host, main, "马拉松赛事直播");
		assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(9101, live.getIntExtra("thisAttID", 0));
		Intent ballot = tap(host, main, "你最喜爱的城市名片");
		assertEquals(BallotActivity.class.getName(), ballot.getComponent().getClassName());
		assertEquals(9201, ballot.getIntExtra("votenodeid", 0));
		Intent link = tap(host, main, "外链：城市交通指南");
		assertEquals(SideOutWebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/files/guide", link.getStringExtra("URL"));
		assertEquals(SideOutWebViewActivity.class.getName(), tap(host, main, "推广：新年购物节").getComponent().getClassName());
		// the activity row: its time and, from the end time, its status
		List<String> activity = texts(row(main, "周末亲子阅读活动"), new ArrayList<String>());
		assertTrue(activity.toString(), activity.contains("活动时间:2026-12-01 09:00") && activity.contains("进行中"));
	}

	@Test
	public void aColumnPickedElsewhereIsShownOnReturnEvenAfterSwipingAway() throws Exception {
		// host is called only to make sure the startup flow has run; a separate controller is kept
		// so the screen can be paused and resumed.
		host();
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		newsTab(screen.get());
		SideNewsMorePageFragment.viewPager.setCurrentItem(1);
		settle();
		// Setting onClickIndex to 0 stands for a column chosen elsewhere while the pager sits on
		// page 1; after resume the pager is back on 0 and the index is reset to -1.
		SideNewsMorePageFragment.onClickIndex = 0;
		screen.pause().resume();
		settle();
		assertEquals(0, SideNewsMorePageFragment.viewPager.getCurrentItem());
		assertEquals(-1, SideNewsMorePageFragment.onClickIndex);
	}

	@Test
	public void leavingTheNewsTabWhileItsFirstRefreshRunsUnderTheHelpOverlay() throws Exception {
		FragmentActivity host = host();
		// With mainHelp true the help overlay is on, and no theParentColumnName is given, unlike
		// newsTab.
		host.getSharedPreferences("helpMsg", Context.MODE_PRIVATE).edit().putBoolean("mainHelp", true).commit();
		Bundle args = new Bundle();
		args.putInt("thisAttID", 1);
		args.putParcelable("myMoveView", new HomeSideShowView(host));
		SideNewsMorePageFragment tab = new SideNewsMorePageFragment();
		show(host, tab, args);
		// Waits up to 200 rounds of 20 ms only until the child pages exist, so the tab is removed
		// while its first refresh is still running.
		for (int i = 0; i < 200 && pages(host).isEmpty(); i++) {
			AppRun.idle();
			Thread.sleep(20);
		}
		host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
		// Lets the refresh's pending work finish after removal; the test passes if that raises
		// nothing and the tab is no longer added.
		settle();
		assertFalse(tab.isAdded());
	}

	static List<String> titles(List<HashMap<String, String>> rows) {
		List<String> titles = new ArrayList<String>();
		for (HashMap<String, String> row : rows) {
			// A row without a title adds null, keeping the list the same length as the rows.
			titles.add(row.get("title"));
		}
		return titles;
	}

	/** The row of the list that shows title. */
	static View row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built afresh from the adapter with no recycled view, so rows off screen
			// are found too, and clicks go through the row's own listeners.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row, new ArrayList<String>()).contains(title)) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Taps the row showing title and returns the screen it started. */
	static Intent tap(Activity host, ListView list, String title) {
		row(list, title).performClick();
		AppRun.idle();
		// Only the given activity's queue is read, unlike started in the customize test.
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void storedNewsShowFirstThenTheServersAndPullRefreshes() throws Exception {
		FragmentActivity host = newsTab();
		// a stored first page of 要闻 older than the server's
		File stored = FileUtils.getFile(host, "FounderReader",
				ReaderHelper.getColumnFileName("getArticles", 1, 1) + "_lastFileId_0", FileUtils.getStorePlace());
		// The stored page holds a single article with version 1, so its title 旧闻 marks whether the
		// stored copy or the server's list is showing.
		Files.write(stored.toPath(), "{\"version\":1,\"list\":[{\"fileId\":1,\"title\":\"旧闻\",\"articleType\":\"0\"}]}"
				.getBytes(StandardCharsets.UTF_8));
		// a second news tab (the app's column list stays whole) shows it at once, then the server's
		FragmentActivity again = host();
		Bundle args = new Bundle();
		args.putInt("thisAttID", 1);
		args.putParcelable("myMoveView", new HomeSideShowView(again));
		show(again, new SideNewsMorePageFragment(), args);
		// Only up to 10 short rounds, so the stored page is read before the server's reply
		// arrives.
		for (int i = 0; i < 10 && pages(again).isEmpty(); i++) {
			AppRun.idle();
			Thread.sleep(20);
		}
		assertEquals(List.of("旧闻"), titles(DataAdapterFactory.getDataList(again, 1)));
		settle();
		// The second tab must leave the app's column list at 4 entries, neither emptied nor
		// doubled.
		assertEquals(4, ((ReaderApplication) again.getApplication()).columns.size());
		assertEquals(21, DataAdapterFactory.getDataList(again, 1).size());
		// the first tab's refresh turns its own spinner, not the second tab's
		((SideNewsMorePageFragment) host.getSupportFragmentManager().getFragments().get(0)).refreashMainView();
		assertTrue(((NfSwipeRefreshLayout) pages(host).get(0).getView().findViewById(R.id.swipe_container)).isRefreshing());
		assertFalse(((NfSwipeRefreshLayout) pages(again).get(0).getView().findViewById(R.id.swipe_container)).isRefreshing());
		settle();

		// 时政: pulling its list down fetches the column again
		ListView current = list(pages(again).get(1));
		assertEquals(4, DataAdapterFactory.getDataList(again, 2).size());
		// Emptying data list 2 first makes the pull-down's refetch visible as the count returning
		// to 4.
		DataAdapterFactory.setDataList(again, new ArrayList<HashMap<String, String>>(), 2);
		// A downward drag from near the top, the pull-to-refresh gesture.
		drag(current, 5, 700);
		assertEquals(4, DataAdapterFactory.getDataList(again, 2).size());
		// After a successful refresh the header no longer shows the never-updated text.
		assertFalse(texts(current, new ArrayList<String>()).contains("最近更新：从未更新"));
		// a picture column's row opens the article page when its extproperty says detailsStyle 1, else the pictures
		current.performItemClick(null, 1, 0);
		assertEquals(NewsContentViewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		current.performItemClick(null, 2, 0);
		assertEquals(ImageViewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cityColumnAsksToSwitchToTheLocatedCityAndShowsItsNews() throws Exception {
		FragmentActivity host = host();
		ReaderApplication app = (ReaderApplication) host.getApplication();
		// The overridden location always reports 深圳, and isDifLocation is set, so the page's
		// switch prompt is expected for it.
		app.locationUtil = new LocationUtil(app) {
			@Override
			public String getLocCityName() {
				return "深圳";
			}
		};
		app.locationUtil.isDifLocation = true;
		// A fresh progress view whose visibility is checked after the switch.
		HomeMainView.titleProgressView = new View(host);
		show(host, new SideNewsLocCurrentColumnFragment(), columnArgs(column(host, 0, "广州")));
		settle();
		View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(texts(prompt, new ArrayList<String>()).contains("是否切换到\"深圳\"？"));
		prompt.findViewById(R.id.btn_ok).performClick();
		settle();
		// Confirming the prompt saves the city under savedCity in readerMsg, puts it in the title
		// and clears isDifLocation.
		assertEquals("深圳", host.getSharedPreferences("readerMsg", Context.MODE_PRIVATE).getString("savedCity", ""));
		assertEquals("深圳", HomeMainView.titleView.getText().toString());
		assertFalse(app.locationUtil.isDifLocation);
		assertEquals(titles(DataAdapterFactory.getDataList(host, 32)).toString(), 3, DataAdapterFactory.getDataList(host, 32).size());
		assertTrue(texts(list(host.getSupportFragmentManager().getFragments().get(0)), new ArrayList<String>()).contains("深圳第1条：科技园区动态"));
		assertEquals(View.GONE, HomeMainView.titleProgressView.getVisibility());
	}

	@Test
	public void channelColumnShowsItsSubColumnsAboveItsNews() throws Exception {
		FragmentActivity host = host();
		Column channel = column(host, 4, "科技");
		Bundle args = columnArgs(channel);
		// The title bar and indicator flags are passed as the channel page expects to show its
		// sub-columns.
		args.putBoolean("isShowTitleBar", true);
		args.putBoolean("needIndecator", true);
		show(host, new SideChannelFragment(), args);
		settle();
		List<String> shown = texts(list(host.getSupportFragmentManager().getFragments().get(0)), new ArrayList<String>());
		assertTrue(shown.toString(), shown.containsAll(List.of("手机", "数码", "科技第1条：新品发布")));
	}

	@Test
	public void agencyColumnListsItsSubColumnsAndOpensEachByKind() throws Exception {
		Context context = host();
		Intent intent = new Intent(context, AgencyActivity.class);
		intent.putExtra("currentColumn", column(context, 4, "政务"));
		Activity agency = Robolectric.buildActivity(AgencyActivity.class, intent).setup().get();
		settle();
		// The sub-column list is the second child of the content view's first child.
		ListView subColumns = (ListView) ((ViewGroup) ((ViewGroup) agency.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(1);
		// below the banner row, each row's item is the column it shows
		assertEquals("人事查询", ((Column) subColumns.getItemAtPosition(1)).getColumnName());
		assertEquals("政务动态", ((Column) subColumns.getItemAtPosition(subColumns.getCount() - 1)).getColumnName());
		Intent personnel = tap(agency, subColumns, "人事查询");
		assertEquals(PersonnelActivity.class.getName(), personnel.getComponent().getClassName());
		assertEquals(431, personnel.getIntExtra("thisAttID", 0));
		Intent link = tap(agency, subColumns, "办事指南");
		assertEquals(SideOutWebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/files/guide", link.getStringExtra("URL"));
		Intent news = tap(agency, subColumns, "政务动态");
		assertEquals(SideNewsCurrentColumnActivity.class.getName(), news.getComponent().getClassName());
		// The intent the tap started is used to launch the column screen itself, so its news load
		// can be checked.
		FragmentActivity column = Robolectric.buildActivity(SideNewsCurrentColumnActivity.class, news).setup().get();
		settle();
		assertTrue(texts(list(column.getSupportFragmentManager().getFragments().get(0)), new ArrayList<String>())
				.contains("政务第1条：政务公开"));
	}
}
