/*
 * End-to-end test against the stub news server that opens the app to its home screen, opens a
 * known news row, checks that the article reaches the web page template, posts a comment as a
 * signed-in user and waits for it to appear in the comments list. waitFor polls by running the
 * main looper, because loading happens on background threads. next starts whichever activity the
 * previous screen asked for, so each step depends on the click before it.
 */
package com.galvavio.nfplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.sideshow.SideNewsMorePageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NewsServer;

/** The reader's way from the app's start: splash, the 要闻 tab, a news row, its article, a comment written and listed. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJourneyTest {

	/**
	 * Up to 500 rounds with a 20 ms sleep each, about 10 seconds plus the idle time, then a final
	 * assert fails the test if the condition never became true.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			AppRun.idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Collects text depth-first; a TextView's own children are not searched because TextView is
	 * not a ViewGroup.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** Whether a row of the list shows the text. */
	private static boolean shows(ListView list, String text) {
		// Builds a fresh view for each adapter row with no recycled view, so rows are checked even
		// when they are off screen or not yet laid out.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list), new ArrayList<String>()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The screen the activity started, run as the system would. */
	private static Activity next(Activity from) throws Exception {
		// Throws a NullPointerException if the screen started nothing, which fails the test at
		// that step.
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	@Test
	public void aNewsRowOpensItsArticleAndACommentWrittenThereIsListed() throws Exception {
		NewsServer server = NewsServer.start(NewsServer.PORT);
		try {
			Context app = RuntimeEnvironment.getApplication();
			Activity home = AppRun.home();
			// Takes the list from the first page of the static pager's adapter, the 要闻 tab.
			ListView news = (ListView) ((FragmentPagerAdapter) SideNewsMorePageFragment.viewPager.getAdapter()).getItem(0)
					.getView().findViewById(R.id.main_newslist);
			waitFor(() -> shows(news, "要闻第9条：珠三角经济观察"));
			// Clicks every row built with the matching title; the click listener on the row view
			// reaches the app's row handling.
			for (int i = 0; i < news.getAdapter().getCount(); i++) {
				View row = news.getAdapter().getView(i, null, news);
				if (texts(row, new ArrayList<String>()).contains("要闻第9条：珠三角经济观察")) {
					row.performClick();
				}
			}

			// the article page loads that article into its template
			Activity page = next(home);
			WebView web = page.findViewById(R.id.content_view);
			// The article page loads its local HTML template; the wait ends once that is the last
			// URL it loaded.
			waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/content_template.html"));
			// Robolectric's WebView renders nothing, so full progress is reported to the page's
			// chrome client directly before the written file is checked.
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
			AppRun.idle();
			String js = FileUtils.readFile(new File(app.getFilesDir(), "FounderReader/localClientTemplate/articleJson.js").getPath());
			// The JS file must begin with the article's JSON for file id 1009, showing that the
			// clicked row's article was written for the template.
			assertTrue(js, js.startsWith("var articleJson ={\"fileId\":\"1009\",\"title\":\"要闻第9条：珠三角经济观察\""));
			assertEquals(View.VISIBLE, web.getVisibility());

			// signed in, the write button posts a comment
			Account account = new Account();
			account.setUserId("u9");
			account.setNickName("测试读者");
			account.saveAccount(app, (ReaderApplication) app);
			// Sets the static login flag the app checks; it is cleared in finally so other tests
			// do not start signed in.
			ReaderApplication.isLogin = true;
			page.findViewById(R.id.view_btn_comment).performClick();
			Activity commit = next(page);
			((EditText) commit.findViewById(R.id.comment_init_edit)).setText("写得很好");
			commit.findViewById(R.id.comment_btn_right).performClick();
			// The comment screen finishes once posting is done, so its finishing marks that the
			// server accepted the comment.
			waitFor(commit::isFinishing);

			// the article's comments list it
			page.findViewById(R.id.view_bottom_comment).performClick();
			Activity comments = next(page);
			ListView list = comments.findViewById(R.id.comment_list);
			// The new comment must come back from the server in the article's comment list.
			waitFor(() -> shows(list, "写得很好"));
		} finally {
			ReaderApplication.isLogin = false;
			server.stop();
		}
	}
}
