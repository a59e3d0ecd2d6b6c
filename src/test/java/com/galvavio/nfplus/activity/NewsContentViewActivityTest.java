/*
 * Tests the article page, NewsContentViewActivity. Each test builds the intent the news list would
 * send, opens the page and waits until its WebView has loaded the local template. The tests then
 * check the bottom bar, favourites, likes, votes, the offline cache, gift exchange, event sign-up,
 * font size and share links. Link schemes such as image:, video:, relatedarticle:, exchange: and
 * viewcolumn: are driven by calling the WebViewClient directly. One server serves the whole class.
 * Before each test the config and the template are fetched and the server's event log is cleared.
 * Which article is showing is read from articleJson.js, which the page writes; local state is read
 * from the collect and prise providers and from shared preferences.
 */
package com.galvavio.nfplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvavio.nfplus.AppRun;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.adapter.DataAdapterFactory;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.integralmall.GetExchangeCodeActivity;
import com.galvavio.nfplus.provider.CollectProvider;
import com.galvavio.nfplus.provider.PriseProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class NewsContentViewActivityTest {

	/**
	 * Shared by every test; server.events is cleared per test, but likes, votes and exchanges
	 * recorded on the server carry over.
	 */
	private static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = NewsServer.start(NewsServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The config and the article template, as the splash screen fetches them. */
	@Before
	public void configAndTemplate() {
		Application app = RuntimeEnvironment.getApplication();
		ReaderApplication readApp = (ReaderApplication) app;
		int place = FileUtils.getStorePlace();
		ReaderHelper.getAppConfig(app, "1", place);
		// setAppNfConfig reports success as true, and downClientTemplateByVersion returns 0 once
		// the template is stored under readApp.contentTemplate.
		assertTrue(ReaderHelper.setAppNfConfig(app, place, readApp));
		assertEquals(0, ReaderHelper.downClientTemplateByVersion(app, 1, 1, place, readApp.contentTemplate, 0));
		// event() then sees only what this test caused.
		server.events.clear();
	}

	/** A column row as the article list holds it. */
	private static HashMap<String, String> row(int id, String version, String articleType, String extproperty) {
		// The tests pass articleType 0 for plain articles, 64 for events, 69 for votes and 70 for
		// gifts. extproperty holds the event window or the gift's integral as JSON, or is empty.
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("fileId", "" + id);
		row.put("version", version);
		// contentUrl and shareUrl are both derived from the column server and the id. For example,
		// id 1001 gives …getArticleContent?articleId=1001.
		row.put("contentUrl", ReaderApplication.columnServer + "getArticleContent?articleId=" + id);
		row.put("shareUrl", ReaderApplication.columnServer + "share/article/" + id);
		row.put("picSmall", "");
		row.put("title", "row " + id);
		row.put("attAbstract", "");
		row.put("articleType", articleType);
		row.put("extproperty", extproperty);
		return row;
	}

	/** A column's first page as the app downloads and stores it. */
	private static ArrayList<HashMap<String, String>> served(int columnId) {
		Context app = RuntimeEnvironment.getApplication();
		// Downloads and stores page one of the column, 20 rows, from the server; a negative return
		// fails the test. The rows are then read back from storage in the form the list keeps
		// them.
		assertTrue(ReaderHelper.columnTextFilesDocGenerate(app, ReaderApplication.columnServer, columnId, 0, 0, 0, 20, 0) >= 0);
		return ReaderHelper.getColumnArticalsList(ReaderHelper.getColumnAtricalsMap(app, columnId, 0, 20, FileUtils.getStorePlace(), 0));
	}

	/** The intent a news row of column 1 builds (NewsAdapter.dealItemClick) for row currentID. */
	private static Intent rowIntent(ArrayList<HashMap<String, String>> rows, int currentID) {
		// Registers the rows as column 1's list, which the page's next arrow walks through.
		DataAdapterFactory.setDataList(RuntimeEnvironment.getApplication(), rows, 1);
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", "");
		// The column is passed as a ready-made query fragment, not as a number.
		bundle.putString("columnId", "&columnId=1");
		bundle.putBoolean("isScore", false);
		bundle.putBoolean("isSearchResult", false);
		bundle.putInt("totalCounter", rows.size());
		bundle.putInt("currentID", currentID);
		// theNewsID is parsed from the row's fileId, so the row at currentID and the id always
		// agree.
		bundle.putInt("theNewsID", Integer.parseInt(rows.get(currentID).get("fileId")));
		bundle.putInt("thisParentColumnId", 1);
		bundle.putInt("countPraise", 0);
		bundle.putString("thisParentColumnName", "要闻");
		return new Intent(RuntimeEnvironment.getApplication(), NewsContentViewActivity.class).putExtras(bundle);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Uses a wall-clock deadline of 10 s, idling before each 20 ms sleep. The final assert
		// re-checks so that a timeout fails.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRun.idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Starts the page and waits until it loaded its template (or, once its images are stored, had the template
	 * show them); then the page's WebView reports it finished.
	 */
	private static NewsContentViewActivity open(Intent intent, String template) throws Exception {
		NewsContentViewActivity page = Robolectric.buildActivity(NewsContentViewActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.content_view);
		waitFor(() -> {
			// Before anything has loaded, getLastLoadedUrl may be null, which String.valueOf turns
			// into "null", so the checks below simply don't match yet.
			String url = String.valueOf(shadowOf(web).getLastLoadedUrl());
			return url.endsWith("/localClientTemplate/" + template) || url.equals("javascript:loadImg()");
		});
		// The test calls the chrome client's progress callback with 100 itself.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// Lets the work posted from the progress callback run before the page is returned.
		AppRun.idle();
		return page;
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static String articleJs() {
		// The page rewrites this file for each article it shows, so it holds only the latest one,
		// found by its fileId.
		return FileUtils.readFile(new File(RuntimeEnvironment.getApplication().getFilesDir(),
				"FounderReader/localClientTemplate/articleJson.js").getPath());
	}

	private static int rows(android.net.Uri uri, String column, int newsId) {
		// Counts the provider rows whose column equals newsId, and closes the cursor before
		// returning.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { column },
				column + " = ?", new String[] { "" + newsId }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Whether the server got an event of the action with the fields given as key, value, key, value… */
	private static boolean event(String action, String... fields) {
		// The list is iterated while holding its lock, so a server thread that appends under the
		// same lock cannot change it mid-loop.
		synchronized (server.events) {
			for (Map<String, String> e : server.events) {
				boolean all = action.equals(e.get("action"));
				// fields comes in key, value pairs. For example, "eventType", "2", "id", "1001"
				// matches only an event map with both values. An odd count would index past the
				// end.
				for (int i = 0; i < fields.length; i += 2) {
					all &= fields[i + 1].equals(e.get(fields[i]));
				}
				if (all) {
					return true;
				}
			}
		}
		return false;
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// A real down and up at (5, 5), 50 ms apart, instead of performClick, so views that react
		// to touch events see a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void rowOpensArticleInTemplateWithCommentCountThenFavouriteLikeAndShare() throws Exception {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(row(1001, "2", "0", ""));
		NewsContentViewActivity page = open(rowIntent(list, 0), "content_template.html");

		String js = articleJs();
		// The article JSON is written as a script that starts with the article's fileId.
		assertTrue(js.startsWith("var articleJson ={\"fileId\":\"1001\""));
		assertTrue(js.contains("广州地铁新线今日开通") && js.contains("var imageUrl="));
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_view).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.content_init).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_botom).getVisibility());
		// Opening the article sends an articleview event with aid 1001.
		waitFor(() -> event("articleview", "aid", "1001"));
		// The comment count shown must equal the server's count for 1001.
		waitFor(() -> String.valueOf(server.comments.count(1001, 0)).equals(text(page, R.id.view_bottom_comment_num)));

		// favourite, then unfavourite
		page.findViewById(R.id.view_btn_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(CollectProvider.CONTENT_URI, "COLLECT_NEWSID", 1001));
		// After a favourite, the cancel button shows; clicking it removes the provider row again.
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_btn_collect_cancle).getVisibility());
		page.findViewById(R.id.view_btn_collect_cancle).performClick();
		assertEquals("已从我的收藏中移除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(CollectProvider.CONTENT_URI, "COLLECT_NEWSID", 1001));

		// like once: the second tap is not sent
		page.findViewById(R.id.view_bottom_praise).performClick();
		waitFor(() -> page.findViewById(R.id.view_bottom_praise_cancle).getVisibility() == View.VISIBLE);
		// The already-liked view does not unlike. The count stays 1 on screen, in the local
		// provider and on the server.
		page.findViewById(R.id.view_bottom_praise_cancle).performClick();
		AppRun.idle();
		assertEquals("1", text(page, R.id.view_bottom_showpraise));
		assertEquals(1, rows(PriseProvider.CONTENT_URI, "PRISED_NEWSID", 1001));
		assertEquals(1, ReaderHelper.getGreatCount(ReaderApplication.columnServer, 1001));

		// share to Sina Weibo through the panel: the finished share submits the share event
		page.findViewById(R.id.view_btn_share).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// The test clicks item 0 of the share panel.
		shadowOf(panel).clickOnItem(0);
		// The finished share sends an event of type 2 for article 1001.
		waitFor(() -> event("event", "eventType", "2", "id", "1001"));
	}

	@Test
	public void nextArrowOpensTheFollowingArticleOfTheColumnUnliked() throws Exception {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(row(1001, "1", "0", ""));
		list.add(row(1002, "1", "0", ""));
		// 1001 liked here and by another reader
		ContentValues liked = new ContentValues();
		liked.put("PRISED_NEWSID", 1001);
		RuntimeEnvironment.getApplication().getContentResolver().insert(PriseProvider.CONTENT_URI, liked);
		ArrayList<NameValuePair> other = new ArrayList<NameValuePair>();
		other.add(new BasicNameValuePair("id", "1001"));
		other.add(new BasicNameValuePair("type", "0"));
		other.add(new BasicNameValuePair("userOtherID", "another reader"));
		// Records a like on the server from another device, so the server's count already includes
		// it.
		ReaderHelper.clickPrise(ReaderApplication.columnServer, other);
		NewsContentViewActivity page = open(rowIntent(list, 0), "content_template.html");
		assertTrue(articleJs().contains("\"fileId\":\"1001\""));
		// Liked locally, the page opens with the cancel view showing.
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_bottom_praise_cancle).getVisibility());
		String shown = String.valueOf(server.comments.likes(0, 1001) + 1); // this device's like is added
		waitFor(() -> shown.equals(text(page, R.id.view_bottom_showpraise)));
		WebView web = page.findViewById(R.id.content_view);

		// slide_to_left is the arrow that opens the next row, 1002, in the same page and WebView.
		tap(page.findViewById(R.id.slide_to_left));
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("content_template.html"));
		assertTrue(articleJs().contains("\"fileId\":\"1002\""));
		// The test again reports the load as finished itself.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// 1002 has comments closed and an audio track
		assertEquals(View.GONE, page.findViewById(R.id.view_bottom_comment).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_view_audio).getVisibility());

		// the like state is 1002's own: not liked, and a like is counted by the server
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_bottom_praise).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.view_bottom_praise_cancle).getVisibility());
		// Reads the server's count before the click, so the check after it expects exactly one
		// more.
		int likes = server.comments.likes(0, 1002);
		waitFor(() -> String.valueOf(likes).equals(text(page, R.id.view_bottom_showpraise)));
		page.findViewById(R.id.view_bottom_praise).performClick();
		waitFor(() -> page.findViewById(R.id.view_bottom_praise_cancle).getVisibility() == View.VISIBLE);
		assertEquals(likes + 1, server.comments.likes(0, 1002));
		assertEquals(String.valueOf(likes + 1), text(page, R.id.view_bottom_showpraise));
	}

	@Test
	public void voteArticleVotesOncePerDeviceAndTheServerCountsIt() throws Exception {
		// 体育's third row is a vote (5 votes so far)
		NewsContentViewActivity page = open(rowIntent(served(42), 2), "content_template.html");
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_vote_botom).getVisibility());
		// The vote count is shown with 票 after it.
		assertEquals("5票", text(page, R.id.view_text_votecount_votebar));

		page.findViewById(R.id.view_btn_vote_votebar).performClick();
		// The server counts the vote, so 5 becomes 6.
		waitFor(() -> "6票".equals(text(page, R.id.view_text_votecount_votebar)));
		assertEquals("投票成功！", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.view_btn_vote_votebar).performClick();
		// A second vote from the same device is refused before anything is sent, and the count
		// stays at 6.
		assertEquals("您已投过票，请勿重复投票", ShadowToast.getTextOfLatestToast());
		// reopened from the column list the server serves now, it shows the vote cast
		assertEquals("6票", text(open(rowIntent(served(42), 2), "content_template.html"), R.id.view_text_votecount_votebar));
	}

	@Test
	public void storedArticleOpensOfflineButAnUnstoredOneFails() throws Exception {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(row(1001, "4", "0", ""));
		list.add(row(1002, "4", "0", ""));
		// Opening both articles while online leaves a stored copy of each, with version "4".
		open(rowIntent(list, 0), "content_template.html").finish();
		open(rowIntent(list, 1), "content_template.html").finish();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the device is offline for every page opened after this.
		shadowOf(cm).setActiveNetworkInfo(null);
		// articleJson.js now holds 1002: its fileId tells it from 1001, whose copy is taken from the cache
		NewsContentViewActivity page = open(rowIntent(list, 0), "content_template.html");
		assertTrue(articleJs().contains("\"fileId\":\"1001\""));
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_view).getVisibility());

		// 1003 was never opened online, so it has no stored copy.
		list.add(row(1003, "4", "0", ""));
		// Built without open(), because its template never loads.
		NewsContentViewActivity failed = Robolectric.buildActivity(NewsContentViewActivity.class,
				rowIntent(list, 2)).setup().get();
		AppRun.idle();
		assertEquals("文章加载失败，请返回查看其他新闻", text(failed, R.id.content_init_text));
		// On failure the WebView is hidden and the failure text shows instead.
		assertEquals(View.GONE, failed.findViewById(R.id.content_view).getVisibility());
	}

	@Test
	public void pdfEntryDownloadsTheArticleOfItsContentUrl() throws Exception {
		// An empty column 0 list; the page then has only the intent's PDF extras to go on.
		DataAdapterFactory.setDataList(RuntimeEnvironment.getApplication(), new ArrayList<HashMap<String, String>>(), 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsContentViewActivity.class)
				.putExtra("isPdf", true).putExtra("theNewsID", 1002).putExtra("articleType", "0")
				.putExtra("theContentUrl", ReaderApplication.columnServer + "getArticleContent?articleId=1002")
				.putExtra("theShareUrl", "");
		open(intent, "content_template.html");
		// The article came from theContentUrl, as its fileId shows.
		assertTrue(articleJs().contains("\"fileId\":\"1002\""));
	}

	@Test
	public void articleLinksOpenThePictureAndTheRelatedArticle() throws Exception {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(row(1001, "1", "0", ""));
		NewsContentViewActivity page = open(rowIntent(list, 0), "content_template.html");
		WebView web = page.findViewById(R.id.content_view);
		String picture = ReaderApplication.columnServer + "files/splash.png";

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "image:///" + picture);
		Intent image = shadowOf(page).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
		assertEquals(picture, image.getStringExtra("currentImageUrl"));
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, image).setup().get();
		// The viewer's title joins the article's title and the picture's place among its pictures,
		// here 1/1.
		waitFor(() -> text(viewer, R.id.title).endsWith("广州地铁新线今日开通  1/1"));

		String movie = ReaderApplication.columnServer + "files/1001.mp4";
		// Registers a 60000 ms duration for the URL so the shadow player can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie), new ShadowMediaPlayer.MediaInfo(60000, 0));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "video:///" + movie);
		Intent video = shadowOf(page).getNextStartedActivity();
		VideoView player = Robolectric.buildActivity(VideoViewActivity.class, video).setup().get()
				.findViewById(R.id.videoView);
		waitFor(() -> player.isPlaying());

		// the related article link of the template opens 1002 in the quick-column mode
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "relatedarticle:///1002.nf");
		// The related article is started from the application, not from the page.
		Intent related = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(1002, related.getIntExtra("theNewsID", 0));
		assertTrue(related.getBooleanExtra("isRelatedArticle", false) && related.getBooleanExtra("isQuickColumn", false));
		open(related, "content_template.html");
		assertTrue(articleJs().contains("春运购票指南"));
	}

	@Test
	public void giftArticleExchangesOncePerUser() throws Exception {
		Account account = new Account();
		account.setUserId("7");
		// A signed-in user with id 7, which the gift and event tests need.
		account.saveAccount(RuntimeEnvironment.getApplication(), null);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(row(1001, "1", "70", "{\"integral\":\"100\",\"inteType\":\"0\"}"));
		// isScore and dataList are added on top of the normal row intent.
		Intent intent = rowIntent(list, 0).putExtra("isScore", true).putExtra("dataList", list);
		// A gift article loads its own gift template.
		NewsContentViewActivity page = open(intent, "content_template_gift.html");
		WebView web = page.findViewById(R.id.content_view);

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "exchange:///now");
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent code = shadowOf(page).getNextStartedActivity();
		assertEquals(GetExchangeCodeActivity.class.getName(), code.getComponent().getClassName());
		// The exchange code the server returned is 12 characters long.
		assertEquals(12, code.getStringExtra("exchangeCode").length());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "exchange:///now");
		// The second exchange by the same user is refused with a toast.
		waitFor(() -> "您已兑换过该商品".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eventArticleSignsTheUserUpOnceWhileTheEventRuns() throws Exception {
		Account account = new Account();
		account.setUserId("7");
		account.saveAccount(RuntimeEnvironment.getApplication(), null);
		// Sign-up needs the static login flag; the finally block resets it even when an assertion
		// fails.
		ReaderApplication.isLogin = true;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// 1001's event window is still open, while 1002's has already closed.
		list.add(row(1001, "1", "64", "[{\"stratTime\":\"2020-01-01 08:00\",\"endTime\":\"2099-01-01 08:00\"}]"));
		list.add(row(1002, "1", "64", "[{\"stratTime\":\"2020-01-01 08:00\",\"endTime\":\"2020-02-01 08:00\"}]"));
		try {
			NewsContentViewActivity page = open(rowIntent(list, 0), "content_template.html");
			assertEquals(View.VISIBLE, page.findViewById(R.id.content_activity_control).getVisibility());
			page.findViewById(R.id.join_activity).performClick();
			Intent intent = shadowOf(page).getNextStartedActivity();
			// The join screen gets the article id.
			assertEquals(1001, intent.getIntExtra("articleId", 0));
			JoinActivity join = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
			join.findViewById(R.id.join_activity).performClick();
			waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
			// A fresh join screen for the same article, so the second sign-up reaches the server
			// and is refused there.
			join = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
			join.findViewById(R.id.join_activity).performClick();
			waitFor(() -> "您已报名".equals(ShadowToast.getTextOfLatestToast()));

			NewsContentViewActivity ended = open(rowIntent(list, 1), "content_template.html");
			// For an event that has ended, the join button is invisible but keeps its place.
			assertEquals(View.INVISIBLE, ended.findViewById(R.id.join_activity).getVisibility());
		} finally {
			ReaderApplication.isLogin = false;
		}
	}

	@Test
	public void fontDialogAfterARefusedZoomPutsThePageAtTheChosenSize() throws Exception {
		SharedPreferences readerMsg = RuntimeEnvironment.getApplication().getSharedPreferences("readerMsg", 0);
		// Stores 10, the size the next comments call the largest.
		readerMsg.edit().putInt("contentViewFontSize", 10).commit();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(row(1001, "1", "0", ""));
		NewsContentViewActivity page = open(rowIntent(list, 0), "content_template.html");
		WebView web = page.findViewById(R.id.content_view);

		String shown = shadowOf(web).getLastLoadedUrl();
		page.findViewById(R.id.view_btn_zoomout).performClick(); // A+ at the largest size is refused
		// The refused A+ loads nothing new.
		assertEquals(shown, shadowOf(web).getLastLoadedUrl());
		ViewGroup menu = page.findViewById(R.id.arc_menu_2);
		menu.getChildAt(menu.getChildCount() - 1).performClick(); // the menu's own button opens it
		menu.getChildAt(1).performClick(); // 字号
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.img_setfontsize_2).performClick(); // 中
		dialog.findViewById(R.id.btn_textsize_ok).performClick();
		// Choosing 中 runs changeFontSize('-10'), and the stored size goes from 10 to 0.
		assertEquals("javascript:changeFontSize('-10')", shadowOf(web).getLastLoadedUrl());
		assertEquals(0, readerMsg.getInt("contentViewFontSize", -1));
	}

	@Test
	public void voteAndEventArticlesWithoutTheirPropertyOpenAndAreCollected() throws Exception {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// A vote article with an empty extproperty still shows the vote bar and does not fail to
		// load.
		list.add(row(1001, "1", "69", ""));
		NewsContentViewActivity page = open(rowIntent(list, 0), "content_template.html");
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_vote_botom).getVisibility());
		assertFalse("文章加载失败，请返回查看其他新闻".equals(text(page, R.id.content_init_text)));

		// an event article without its property is still collected
		list.set(0, row(1001, "1", "64", ""));
		page = open(rowIntent(list, 0), "content_template.html");
		// For an event article the favourite button is view_btn_collectx.
		page.findViewById(R.id.view_btn_collectx).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(CollectProvider.CONTENT_URI, "COLLECT_NEWSID", 1001));
	}

	@Test
	public void columnLinkOpensOnlyTheSubscriptionColumnItNames() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Column 4 is set as the subscription parent, and its subcolumns are fetched from the
		// server on the next line.
		app.getSharedPreferences("subscribeColumnId", 0).edit().putInt("subscribeColumnId", 4).commit();
		ReaderHelper.columnsDocGenerate(app, ReaderApplication.columnServer, ReaderApplication.siteid, 4, 0);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(row(1001, "1", "0", ""));
		WebView web = open(rowIntent(list, 0), "content_template.html").findViewById(R.id.content_view);

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "viewcolumn:///42");
		// A viewcolumn link to a subcolumn of 4, here 42, opens it from the application with
		// thisAttID 42.
		assertEquals(42, shadowOf((Application) app).getNextStartedActivity().getIntExtra("thisAttID", 0));
		// 手机 is no subscription column: nothing opens
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "viewcolumn:///411");
		assertEquals(null, shadowOf((Application) app).getNextStartedActivity());
	}

	@Test
	public void quickNewsLinkCopiedTwiceCarriesTheUserOnceEncoded() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Account account = new Account();
		account.setUserId("7");
		account.setNickName("Li Ming");
		account.setUserPhoto(ReaderApplication.columnServer + "files/splash.png");
		account.saveAccount(app, null);
		String shareUrl = ReaderApplication.columnServer + "share/article/1002";
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		((ReaderApplication) app).startNewsContent(list, ReaderApplication.columnServer + "getArticleContent?articleId=1002",
				1002, shareUrl, "快讯", 5);
		NewsContentViewActivity page = open(shadowOf(list).getNextStartedActivity(), "content_template.html");
		// The link is copied twice; the second copy must not append the user parameters again.
		for (int i = 0; i < 2; i++) {
			page.findViewById(R.id.view_btn_share).performClick();
			AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(panel).clickOnItem(panel.getListView().getCount() - 1); // copy the link
		}
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The nickname's space becomes %20, and the photo URL is fully URI-encoded.
		assertEquals(shareUrl + "?uid=7&u=Li%20Ming&tid=5&uicon=" + Uri.encode(account.getUserPhoto()),
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
