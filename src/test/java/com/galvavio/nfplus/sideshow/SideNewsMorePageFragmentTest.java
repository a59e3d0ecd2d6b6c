package com.galvavio.nfplus.sideshow;

import static org.junit.Assert.assertEquals;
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
import com.galvavio.nfplus.activity.SplashActivity;
import com.galvavio.nfplus.adapter.DataAdapterFactory;
import com.galvavio.nfplus.firstissue.HomeMainView;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;
import com.galvavio.nfplus.firstissue.HomeSideShowView;
import com.galvavio.nfplus.view.MyListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.NewsServer;

/** The news tab: SideNewsMorePageFragment and the column pages it hosts, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SideNewsMorePageFragmentTest {

	private static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = NewsServer.start(NewsServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Splash to home as the app starts, then the news tab in a plain host with HomeMainView's arguments and views. */
	private static FragmentActivity newsTab() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("helpMsg", Context.MODE_PRIVATE).edit().putInt("acceptPrivacy", 1)
				.putInt("showHelp", 1).putBoolean("mainHelp", false).commit();
		AppRun.follow(new Intent(app, SplashActivity.class), HomeSideShowActivity.class, 10000);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeMainView.show_right_bn = new RelativeLayout(host);
		HomeMainView.mLeftMoreBtn = new TextView(host);
		HomeMainView.mListView = new MyListView(host);
		HomeMainView.mGridView = new GridView(host);
		HomeMainView.titleView = new TextView(host);
		HomeMainView.title_bar_bg = new View(host);
		HomeMainView.title_bar_view = new View(host);
		HomeMainView.title_bar_selfbg = new View(host);
		SideNewsMorePageFragment news = new SideNewsMorePageFragment();
		Bundle args = new Bundle();
		args.putInt("thisAttID", 1);
		args.putString("theParentColumnName", "要闻");
		args.putParcelable("myMoveView", new HomeSideShowView(host));
		news.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
		settle();
		return host;
	}

	/** Runs the looper while the app's tasks and threads finish. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 60; i++) {
			AppRun.idle();
			Thread.sleep(50);
		}
	}

	static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(com.galvavio.nfplus.R.id.main_newslist);
	}

	static List<String> texts(View view, List<String> into) {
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
		list.setSelection(list.getCount() - 1);
		AppRun.idle();
		drag(list, list.getHeight() - 20, list.getHeight() - 200);
	}

	static List<Fragment> pages(FragmentActivity host) {
		return host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
	}

	@Test
	public void newsTabShowsTheColumnPagesWithTheServersNews() throws Exception {
		FragmentActivity host = newsTab();
		List<Fragment> pages = pages(host);
		System.out.println(pages);
		assertEquals(4, HomeMainView.mGridView.getAdapter().getCount());
		ListView main = list(pages.get(0));
		System.out.println(texts(main, new ArrayList<String>()));
		assertEquals(21, DataAdapterFactory.getDataList(host, 1).size());
		scrollToEnd(main);
		assertEquals(25, DataAdapterFactory.getDataList(host, 1).size());
		System.out.println(main.getFooterViewsCount());
		scrollToEnd(main);
		System.out.println(main.getFooterViewsCount());
		assertEquals(25, DataAdapterFactory.getDataList(host, 1).size());
	}
}
