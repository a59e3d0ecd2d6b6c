/*
 * Drives CommentActivity end to end in Robolectric against a local NewsServer that is started once
 * for the whole class. Before each test, the application's comment and column servers are pointed
 * at that server and the user is signed out. Each test opens the screen with the extras a calling
 * page would pass and waits for the asynchronous load with waitFor. It then reads rows through the
 * XDKBCommentAdapter that the list wraps behind its header and footer adapter. Comments come
 * either from the server's own data or from post(), which writes straight to the server, so later
 * screens and tests see them.
 */
package com.galvavio.nfplus.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavio.nfplus.AppRun;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.CommentCommitActivity;
import com.galvavio.nfplus.activity.NewLoginActivity;
import com.galvavio.nfplus.bean.Comment;
import com.galvavio.nfplus.common.HttpUtils;
import com.galvavio.nfplus.firstissue.XDKBCommentAdapter;
import com.galvavio.nfplus.view.ListViewOfNews;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	/**
	 * Loopback address given to the application as both comment and column server in servers();
	 * post() also submits to it directly.
	 */
	private static final String BASE = "http://127.0.0.1:8765/";
	private static NewsServer server;
	private ReaderApplication app;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for all tests, so comments posted or liked by one test stay on the server
		// for the tests that run after it.
		server = NewsServer.start(NewsServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void servers() {
		// Robolectric builds a fresh application for each test, so the server addresses are set
		// again every time. isLogin is static and is cleared so that a sign-in from one test does
		// not carry into the next.
		app = (ReaderApplication) RuntimeEnvironment.getApplication();
		app.commentServer = BASE;
		ReaderApplication.columnServer = BASE;
		ReaderApplication.isLogin = false;
	}

	/** CommentActivity with the extras the article page (NewsContentViewActivity.initComment) passes. */
	private Activity openFromArticle(int newsId) {
		// Only newsid and the share URL derived from it vary between calls; the rest matches what
		// an article page passes.
		Bundle b = new Bundle();
		b.putInt("thisAttID", 15);
		b.putInt("theParentColumnID", 15);
		b.putString("theParentColumnName", "广州");
		b.putString("theCurrentColumnName", "广州推进老城区微改造");
		b.putString("newsTitle", "广州推进老城区微改造");
		b.putString("shareUrl", BASE + "share/" + newsId);
		b.putInt("currentID", 0);
		b.putBoolean("isCollect", false);
		b.putString("columnId", "&columnId=15");
		b.putInt("newsid", newsId);
		return open(b);
	}

	private Activity open(Bundle extras) {
		// setup() takes the activity through create, start and resume, so its first comment
		// request is already under way when it is returned.
		return Robolectric.buildActivity(CommentActivity.class, new Intent(app, CommentActivity.class).putExtras(extras))
				.setup().get();
	}

	private static ListViewOfNews list(Activity a) {
		return (ListViewOfNews) a.findViewById(R.id.comment_list);
	}

	private static XDKBCommentAdapter rows(Activity a) {
		// The list puts the comment adapter inside a HeaderViewListAdapter because of its header
		// and footer views. Positions used with rows() therefore index the comment adapter itself
		// and do not count the list's own header views.
		return (XDKBCommentAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	private static String header(Activity a, int position) {
		// Builds a new row view for the position instead of finding one on screen, so it also
		// works for rows scrolled out of sight.
		return ((TextView) rows(a).getView(position, null, list(a)).findViewById(R.id.comment_list_header)).getText()
				.toString();
	}

	private static int id(Activity a, int position) {
		return ((Comment) rows(a).getItem(position)).getId();
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Polls at most 500 times with a 20 ms sleep, about ten seconds, calling AppRun.idle()
		// between checks. The final idle and assertion make a condition that never holds fail the
		// test instead of passing silently.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			AppRun.idle();
			Thread.sleep(20);
		}
		AppRun.idle();
		assertTrue(done.getAsBoolean());
	}

	private static void post(int newsId, int type, String content) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("newsId", "" + newsId));
		form.add(new BasicNameValuePair("type", "" + type));
		form.add(new BasicNameValuePair("content", content));
		// Submits newsId, type and content as a form to submitComment without going through the
		// UI, and fails unless the reply's success field is the string "true".
		assertEquals("true", new HttpUtils().httpPostForm(BASE + "submitComment", form).get("success"));
	}

	@Test
	public void articleCommentsShowHotAndLatestAndPageToTheEnd() throws Exception {
		Activity a = openFromArticle(1001);
		assertEquals("广州推进老城区微改造", ((TextView) a.findViewById(R.id.side_mainnews_title)).getText().toString());
		// Waiting for count > 0 works here because this article already has comments on the
		// server.
		waitFor(() -> rows(a).getCount() > 0);

		// 12 comments, 4 of them liked: the 3 most liked, then the 10 latest
		assertEquals(15, rows(a).getCount());
		// Worked layout: position 0 is the hot header and 1 to 3 are the three most liked, ids 7
		// and 2 first. Position 4 is the latest header, and 5 to 14 are the ten newest, ids 12
		// down to 3. That gives 1 + 3 + 1 + 10 = 15 rows.
		assertEquals("热门评论", header(a, 0));
		assertEquals(7, id(a, 1));
		assertEquals(2, id(a, 2));
		assertEquals("最新评论", header(a, 4));
		assertEquals(12, id(a, 5));
		assertEquals(3, id(a, 14));

		ListView list = list(a);
		assertEquals(1, list.getFooterViewsCount());
		// The footer is the last position of the list's own adapter, not of the comment adapter;
		// clicking its view asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// The second page holds the two remaining latest comments, ids 2 and 1, so the count goes
		// from 15 to 17 and id 1 lands at position 16.
		waitFor(() -> rows(a).getCount() == 17);
		assertEquals(1, id(a, 16));
		// the last page: no more to load
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void aCommentIsLikedOnce() throws Exception {
		Activity a = openFromArticle(1001);
		waitFor(() -> rows(a).getCount() > 0);
		// Position 5 is the newest latest comment, which starts with no likes.
		View row = rows(a).getView(5, null, list(a));
		TextView count = (TextView) row.findViewById(R.id.newcomment_great_count);
		assertEquals("0", count.getText().toString());

		row.findViewById(R.id.comment_prise_fl).performClick();
		// The count changes only after the server answers, so the test waits instead of asserting
		// at once.
		waitFor(() -> "1".equals(count.getText().toString()));
		assertEquals(View.VISIBLE, row.findViewById(R.id.newcomment_great_cancle_image).getVisibility());

		// again, on this row and on a fresh one (the like is stored): nothing is sent
		row.findViewById(R.id.comment_prise_fl).performClick();
		assertEquals("您已经点过赞了！", ShadowToast.getTextOfLatestToast());
		// A newly built row for the same comment still shows the liked icon, which shows that the
		// liked state is kept outside the row view.
		View fresh = rows(a).getView(5, null, list(a));
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.newcomment_great_cancle_image).getVisibility());
		fresh.findViewById(R.id.comment_prise_fl).performClick();
		// The sleep and idle give any request from this third tap time to reach the server before
		// the page is reopened. The count of "1" read below then shows that only the first tap was
		// sent.
		Thread.sleep(200);
		AppRun.idle();
		// the server stored the one like: a reopened page shows it
		Activity b = openFromArticle(1001);
		waitFor(() -> rows(b).getCount() > 0);
		// Position 5 still holds comment 12, so the count read next belongs to the comment liked
		// above.
		assertEquals(12, id(b, 5));
		assertEquals("1", ((TextView) rows(b).getView(5, null, list(b)).findViewById(R.id.newcomment_great_count)).getText().toString());
	}

	@Test
	public void moreRepliesOpensTheReplyListOfThatComment() throws Exception {
		Activity a = openFromArticle(1001);
		waitFor(() -> rows(a).getCount() > 0);
		View row = rows(a).getView(5, null, list(a));
		// The row shows three replies inline, while the reply list opened below holds four; the
		// fourth is only reachable there.
		assertEquals(3, ((ListView) row.findViewById(R.id.reply_lv)).getAdapter().getCount());

		row.findViewById(R.id.more_reply_btn).performClick();
		// Takes the intent the click queued and runs it below as a real activity, as the system
		// would.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentReplyListActivity.class.getName(), next.getComponent().getClassName());
		Activity replies = Robolectric.buildActivity(CommentReplyListActivity.class, next).setup().get();
		ListView lv = (ListView) replies.findViewById(R.id.list_view);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		View last = lv.getAdapter().getView(3, null, lv);
		assertEquals("谢谢分享。", ((TextView) last.findViewById(R.id.text_newcomment_content)).getText().toString());
	}

	@Test
	public void anEmptyListShowsANewCommentAfterRefresh() throws Exception {
		Activity a = openFromArticle(3003);
		// no comments yet: the empty row, no load-more footer
		waitFor(() -> list(a).getFooterViewsCount() == 0);
		assertEquals(0, rows(a).getCount());
		post(3003, 0, "写得很好");

		// pull to refresh
		ListViewOfNews list = list(a);
		// A down, a short move, a long drag to y 1000 and a release there, all with one timestamp,
		// pull the list far enough past its header to trigger a refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 30, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
		// Two rows after the refresh: the latest header at 0 and the new comment at 1.
		waitFor(() -> rows(a).getCount() == 2);
		assertEquals("写得很好", ((Comment) rows(a).getItem(1)).getContent());
	}

	/** The discussion tab of a live post (arguments as SeeListItemDetailActivity gives them). */
	@Test
	public void submitNeedsSignInAndThenWritesToTheLivePost() throws Exception {
		Bundle b = new Bundle();
		// showSubmitFrame makes the screen show its own submit control, which is tapped below.
		b.putBoolean("showSubmitFrame", true);
		b.putBoolean("isCollect", false);
		b.putInt("newsid", 1);
		b.putString("columnId", "");
		b.putInt("source", 1);
		b.putString("theParentColumnName", "");
		b.putString("sourceType", "1");
		b.putInt("type", 0);
		Activity a = open(b);
		// Three rows are expected because this live post already has entries on the server.
		waitFor(() -> rows(a).getCount() == 3);

		a.findViewById(R.id.comment_submit).performClick();
		// Signed out, the submit button starts the login screen. That intent is read from the
		// application's shadow rather than the activity's.
		assertEquals(NewLoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Setting the static flag is enough for the next tap to count as signed in.
		ReaderApplication.isLogin = true;
		a.findViewById(R.id.comment_submit).performClick();
		Intent write = shadowOf(app).getNextStartedActivity();
		assertEquals(CommentCommitActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(1, write.getIntExtra("newsid", 0));
		Activity commit = Robolectric.buildActivity(CommentCommitActivity.class, write).setup().get();
		((EditText) commit.findViewById(R.id.comment_init_edit)).setText("现场直播");
		commit.findViewById(R.id.comment_btn_right).performClick();
		// The commit screen finishes once its submit completes, so waiting on isFinishing waits
		// for the server write.
		waitFor(commit::isFinishing);
		assertEquals(3, server.comments.count(1, 1));
	}

	@Test
	public void overTenCommentsWithoutHotOnesListAllLatest() throws Exception {
		// Eleven comments and no likes, so no hot section is built.
		for (int i = 1; i <= 11; i++) {
			post(4004, 0, "评论" + i);
		}
		Activity a = openFromArticle(4004);
		waitFor(() -> rows(a).getCount() > 0);
		// One latest header plus ten newest: 评论11 sits at position 1 and 评论2 at 10, while 评论1 is
		// left for the next page.
		assertEquals(11, rows(a).getCount());
		assertEquals("最新评论", header(a, 0));
		assertEquals("评论11", ((Comment) rows(a).getItem(1)).getContent());
		assertEquals("评论2", ((Comment) rows(a).getItem(10)).getContent());
	}

	/** A follow-up question ("追问", type 1) row opens the writer as a reply (parentID), stored under that question. */
	@Test
	public void aFollowUpRowRepliesToItsQuestion() throws Exception {
		// Type 1 marks a follow-up question, and the screen below is opened with type 1 as well.
		post(5005, 1, "请问什么时候开工？");
		Bundle b = new Bundle();
		b.putInt("newsid", 5005);
		b.putInt("type", 1);
		Activity a = open(b);
		// Two rows: the follow-up header at 0 and the question at 1.
		waitFor(() -> rows(a).getCount() == 2);
		assertEquals("最新追问", header(a, 0));
		Comment question = (Comment) rows(a).getItem(1);

		rows(a).getView(1, null, list(a)).performClick();
		Intent reply = shadowOf(app).getNextStartedActivity();
		// Tapping the question row starts the writer with the question's id as parentID, so the
		// text written there is stored as its reply.
		assertEquals(question.getId(), reply.getIntExtra("parentID", 0));
		Activity commit = Robolectric.buildActivity(CommentCommitActivity.class, reply).setup().get();
		((EditText) commit.findViewById(R.id.comment_init_edit)).setText("下个月");
		commit.findViewById(R.id.comment_btn_right).performClick();
		waitFor(commit::isFinishing);
		assertEquals(2, server.comments.count(5005, 0));
	}
}
