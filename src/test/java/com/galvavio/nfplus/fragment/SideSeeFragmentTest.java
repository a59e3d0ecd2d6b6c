/*
 * Exercises the 现场 tab and its screens in Robolectric, with a NewsServer started fresh for every
 * test because one test stops and restarts it. setUp loads the app config so the application gets
 * the server addresses, and grants location and phone permissions. It then gives the GPS provider
 * a last known fix, builds LocationUtil after it, and installs DeviceMedia for album content.
 * hostList() adds SideSeeFragment to a bare FragmentActivity. Helpers such as pull, loadMore,
 * popup, next, pickFirst and answer stand in for the user's gestures and for the system starting
 * screens and returning results. waitFor advances the main looper until a condition holds or
 * fifteen seconds pass.
 */
package com.galvavio.nfplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvavio.nfplus.DeviceMedia;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.SeeListItemDetailActivity;
import com.galvavio.nfplus.activity.SeeLiveSubmitActivity;
import com.galvavio.nfplus.adapter.SeeAdapter;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.SeeLiving;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.helper.SeeHelper;
import com.galvavio.nfplus.util.LocationUtil;
import com.galvavio.nfplus.view.markmao.pulltorefresh.widget.XListView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;

/** The 现场 tab: list, detail with live replies, publishing a post and a reply. */
@RunWith(RobolectricTestRunner.class)
public class SideSeeFragmentTest {

	/**
	 * Not static, unlike the other test classes: each test starts its own server, and one test
	 * replaces it after stopping it.
	 */
	private NewsServer server;
	private ReaderApplication app;

	@Before
	public void setUp() throws Exception {
		server = NewsServer.start(NewsServer.PORT);
		app = (ReaderApplication) RuntimeEnvironment.getApplication();
		// the server addresses, as the start loads them from the app config
		ReaderHelper.getAppConfig(app, "1", FileUtils.getStorePlace());
		// setAppNfConfig must report success before anything is hosted, or the test stops here.
		assertTrue(ReaderHelper.setAppNfConfig(app, FileUtils.getStorePlace(), app));
		// a GPS fix at the Canton Tower
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.1070);
		// Fixed coordinates; the list's distance checks below are measured from this point.
		here.setLongitude(113.3245);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Built only after the last known location is set, so it is created with this fix in
		// place.
		app.locationUtil = new LocationUtil(app);
		DeviceMedia.install();
	}

	@After
	public void tearDown() {
		// Clears the static sign-in and stops this test's server, so the next setUp can start a
		// new one on the same port.
		ReaderApplication.isLogin = false;
		server.stop();
	}

	/** Hosts the fragment as HomeMainView does for a column of style 5001. */
	private SideSeeFragment hostList() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout container = new FrameLayout(host);
		container.setId(R.id.home_side_container);
		host.setContentView(container);
		SideSeeFragment fragment = new SideSeeFragment();
		// setup() brings the host to resumed, and commitNow adds the fragment immediately with tag
		// 5001, so its view exists when this returns.
		host.getSupportFragmentManager().beginTransaction().add(R.id.home_side_container, fragment, "5001").commitNow();
		return fragment;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// A fifteen-second deadline. Each turn advances the paused main looper by 100 ms, then
		// sleeps 20 ms so background requests can answer.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private static int rows(XListView list) {
		// Counts only data rows, leaving out the list's refresh header and load-more footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static SeeLiving row(XListView list, int i) {
		// Offsets by the header count so that index 0 is the first data row.
		return (SeeLiving) list.getItemAtPosition(i + list.getHeaderViewsCount());
	}

	/** A pull down from the top of the list, released past the refresh header. */
	private static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Six moves, from y 110 to 610 in steps of 100, after a down at y 10, all sharing one
		// timestamp.
		for (int y = 110; y <= 610; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 610, 0));
	}

	/** Taps the list's "load more" footer. */
	private static void loadMore(XListView list) {
		ListAdapter adapter = list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	private static View popup() {
		// Returns the last popup the application showed, so a popup must have been opened just
		// before.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	/** The screen the activity started, run as the system would. */
	private static Activity next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Loads the started intent's class by name and runs it through setup() with that intent.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	/** Taps the album's first item, then its done button. */
	private static void pickFirst(Activity album) {
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// Position 0 is picked in the album grid first, then the done button is tapped.
		album.findViewById(R.id.btn_ok).performClick();
	}

	/** Hands the finished screen's result to the screen that started it for one. */
	private static void answer(Activity screen, Activity caller) {
		assertTrue(screen.isFinishing());
		// Hands the finished screen's result code and data to the caller as an activity result,
		// matched by the screen's own intent.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** From the list's publish button: the album, a picture picked there, the submit screen it opens. */
	private static SeeLiveSubmitActivity publishFromList(SideSeeFragment fragment) throws Exception {
		fragment.getView().findViewById(R.id.main_see_list_btn_publish).performClick();
		// The publish button opens a popup, and its first button leads to the picture album.
		popup().findViewById(R.id.see_select_images_popupwindow_btn_1).performClick();
		Activity album = next(fragment.getActivity());
		pickFirst(album);
		return (SeeLiveSubmitActivity) next(album);
	}

	private void signIn() {
		// Stores an account with user id 7 and the nickname 小明, which later shows as a post's
		// author, then sets the static sign-in flag.
		Account account = new Account();
		account.setUserId("7");
		account.setNickName("小明");
		account.saveAccount(app, app);
		ReaderApplication.isLogin = true;
	}

	@Test
	public void listShowsLatestPagesThenHottestAndOpensAPost() throws Exception {
		SideSeeFragment fragment = hostList();
		View root = fragment.getView();
		// the first-run help covers the list until it is tapped
		View help = root.findViewById(R.id.help);
		// The help overlay shows on first run. Tapping it hides it and stores seeHelp as false.
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
		assertFalse(app.getSharedPreferences("helpMsg", Context.MODE_PRIVATE).getBoolean("seeHelp", true));

		XListView list = (XListView) root.findViewById(R.id.main_see_list_XListView);
		// The first page holds ten posts, and the toast confirms the latest list loaded.
		waitFor(() -> rows(list) == 10);
		assertEquals("最新数据获取成功", ShadowToast.getTextOfLatestToast());
		assertEquals("情侣路海风", row(list, 0).title);
		assertEquals("北京路人潮", row(list, 9).title);
		// distance from the GPS fix: the tower's own post is within 100 m, Zhuhai is far
		assertEquals("100米以内", SeeAdapter.distanceMatch(row(list, 7).distance));
		assertTrue(SeeAdapter.distanceMatch(row(list, 0).distance).endsWith("公里"));

		// The second page adds two posts, 12 in all.
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		assertEquals("体育中心夜跑", row(list, 11).title);

		// 最热 starts again from the first page, the most discussed and liked first
		((TextView) root.findViewById(R.id.title)).performClick();
		// The third filter button chooses 最热, and the list loads from its first page again, ten
		// rows.
		popup().findViewById(R.id.see_list_filter_popupwindow_btn_3).performClick();
		waitFor(() -> "最热数据获取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(list));
		assertEquals("动物园看熊猫", row(list, 0).title);
		assertEquals("北京路人潮", row(list, 1).title);

		// Position 2 counts the refresh header at 0, so this opens the second data row, the post
		// whose fileId is "3".
		list.performItemClick(null, 2, 2);
		Intent open = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(SeeListItemDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", ((SeeLiving) open.getSerializableExtra("seeLiving")).fileId);
	}

	private SeeListItemDetailActivity openFirstPost(XListView list) {
		// Position 1 is the first data row after the refresh header.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		return Robolectric.buildActivity(SeeListItemDetailActivity.class, open).setup().get();
	}

	@Test
	public void detailShowsLiveRepliesAndLikesOne() throws Exception {
		XListView list = (XListView) hostList().getView().findViewById(R.id.main_see_list_XListView);
		waitFor(() -> rows(list) == 10);
		// a post with replies: 体育中心夜跑 is the last of the second page
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		// Position 12 is data row 11, the twelfth post, which the second page added.
		list.performItemClick(null, 12, 12);
		Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		SeeListItemDetailActivity detail = Robolectric.buildActivity(SeeListItemDetailActivity.class, open).setup().get();
		assertEquals("现场", ((TextView) detail.findViewById(R.id.title)).getText().toString());

		XListView replies = (XListView) detail.findViewById(R.id.see_detail_living_list);
		// This post has two replies on the server.
		waitFor(() -> rows(replies) == 2);
		assertEquals("体育中心夜跑", ((TextView) detail.findViewById(
				R.id.see_list_item_detail__living_fragment__header_title)).getText().toString());
		assertEquals("终点处有补给", row(replies, 0).content);

		// the header row sits at position 1, after the pull-refresh header
		ListAdapter adapter = replies.getAdapter();
		View reply = adapter.getView(2, null, replies);
		View like = reply.findViewById(R.id.see_detail_living_list_item_comment_icon_like);
		View liked = reply.findViewById(R.id.see_detail_living_list_item_comment_icon_un_like);
		like.performClick();
		waitFor(() -> liked.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) reply.findViewById(R.id.see_detail_living_list_item_comment_like)).getText().toString());
		like.performClick();
		assertEquals("您已经点过赞了！", ShadowToast.getTextOfLatestToast());
		// the like is counted by the server: a refresh brings it back, and stamps the detail's own refresh time
		SeeHelper.setLastRefreshTime(app.getSharedPreferences("seeLastRefreshTime", Context.MODE_PRIVATE),
				System.currentTimeMillis() - 3 * 24 * 3600 * 1000L, 0);
		pull(replies);
		waitFor(() -> row(replies, 0).countPraise == 1);
		// Position 0 is the refresh header; refreshTime searches it for its time text.
		assertEquals("最近更新：刚刚", refreshTime((ViewGroup) replies.getAdapter().getView(0, null, replies)));

		// 讨论 hides the publishing footer, 现场 brings it back
		detail.findViewById(R.id.see_list_item_detail_btn_discussing).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.see_list_item_detail_footer).getVisibility());
		detail.findViewById(R.id.see_list_item_detail_btn_living).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.see_list_item_detail_footer).getVisibility());
		// sharing: the panel's own "copy link" puts the post's share link on the clipboard
		detail.findViewById(R.id.see_list_item_detail_share).performClick();
		AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
		// The last item in the share dialog's list is its copy-link entry.
		shadowOf(panel).clickOnItem(panel.getListView().getCount() - 1);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The link is the static liveShareUrl followed by ?id=1, the id of this post.
		assertEquals(ReaderApplication.liveShareUrl + "?id=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** Publishes replies to a post on the server, as the submit screen does. */
	private static void reply(String postId, int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			// Each reply is a POST of parentID and content r1, r2 and so on to /live. Reading the
			// response to its end completes each request before the next one starts.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + NewsServer.PORT + "/live").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("parentID=" + postId + "&content=r" + i).getBytes(StandardCharsets.UTF_8));
			c.getInputStream().readAllBytes();
		}
	}

	@Test
	public void aFailedLoadMoreOfRepliesSaysSoAndTheNextOneBringsThatPage() throws Exception {
		XListView list = (XListView) hostList().getView().findViewById(R.id.main_see_list_XListView);
		waitFor(() -> rows(list) == 10);
		String post = row(list, 0).fileId;
		// Expected rows after the failed and retried load: the replies the post already had plus
		// the first batch of 12. The second batch, sent later, is not part of this count.
		int total = row(list, 0).countDiscuss + 12;
		reply(post, 12);
		XListView replies = (XListView) openFirstPost(list).findViewById(R.id.see_detail_living_list);
		waitFor(() -> rows(replies) == 10);
		// the server is unreachable while the next page is asked for, then back
		server.stop();
		loadMore(replies);
		waitFor(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		// A new server on the same port is kept in the field, so tearDown stops this one.
		server = NewsServer.start(NewsServer.PORT);
		reply(post, 12);
		loadMore(replies);
		waitFor(() -> rows(replies) == total);
	}

	@Test
	public void publishedPostAndReplyShowInTheLists() throws Exception {
		signIn();
		SideSeeFragment fragment = hostList();
		XListView list = (XListView) fragment.getView().findViewById(R.id.main_see_list_XListView);
		waitFor(() -> rows(list) == 10);

		DeviceMedia.picture("shot.jpg");
		SeeLiveSubmitActivity submit = publishFromList(fragment);
		((EditText) submit.findViewById(R.id.see_live_submit_title)).setText("新发布的现场");
		((EditText) submit.findViewById(R.id.see_live_submit_content)).setText("现场有图");
		submit.findViewById(R.id.see_live_submit_btn_sub).performClick();
		waitFor(submit::isFinishing);

		// a refresh without network only says so; the next one, with network, brings the post
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// Without an active network, the refresh only shows a toast; the saved network info is put
		// back before the second pull.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(list);
		waitFor(() -> "请检查您的网络设置".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(cm).setActiveNetworkInfo(network);
		pull(list);
		waitFor(() -> "新发布的现场".equals(row(list, 0).title));
		SeeLiving post = row(list, 0);
		assertEquals("小明", post.user);
		// The post's picture was uploaded, and its URL points at the test server.
		assertTrue(post.attachments.get(0).url.startsWith("http://127.0.0.1:8765/upload/"));

		// reply to it from its detail, with a picture from the album
		SeeListItemDetailActivity detail = openFirstPost(list);
		XListView replies = (XListView) detail.findViewById(R.id.see_detail_living_list);
		// The test waits until SeeHelper.currentId equals this post's id before publishing a
		// reply.
		waitFor(() -> post.fileId.equals(SeeHelper.currentId));
		detail.findViewById(R.id.see_list_item_detail_publish).performClick();
		Activity reply = next(detail);
		// The reply screen hides the title block, so a reply needs only content and media.
		assertEquals(View.GONE, reply.findViewById(R.id.see_live_submit_title_block).getVisibility());
		GridView grid = (GridView) reply.findViewById(R.id.see_live_submit_gridview);
		grid.performItemClick(null, 0, 0);
		popup().findViewById(R.id.see_select_images_popupwindow_btn_1).performClick();
		Activity album = next(reply);
		pickFirst(album);
		answer(album, reply);
		// The grid shows two items after one picture has been returned from the album.
		assertEquals(2, grid.getAdapter().getCount());
		((EditText) reply.findViewById(R.id.see_live_submit_content)).setText("我也在现场");
		reply.findViewById(R.id.see_live_submit_btn_sub).performClick();
		waitFor(reply::isFinishing);

		pull(replies);
		// After a refresh, the detail holds exactly the one new reply.
		waitFor(() -> rows(replies) == 1);
		assertEquals("我也在现场", row(replies, 0).content);
		assertEquals(1, row(replies, 0).attachments.size());
		pull(list);
		// The list's discussion count for the new post becomes 1 after a refresh.
		waitFor(() -> row(list, 0).countDiscuss == 1);
	}

	@Test
	public void aNewPostNeedsTitleTextAndAPictureOrVideo() throws Exception {
		signIn();
		DeviceMedia.picture("shot.jpg");
		SeeLiveSubmitActivity submit = publishFromList(hostList());
		// Submit checks run in order: title, then content, then at least one picture or video.
		// Each tap shows only the first failing check, and the screen stays open.
		submit.findViewById(R.id.see_live_submit_btn_sub).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.see_live_submit_title)).setText("标题");
		submit.findViewById(R.id.see_live_submit_btn_sub).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.see_live_submit_content)).setText("内容");
		// the picked picture removed on the delete screen
		GridView grid = (GridView) submit.findViewById(R.id.see_live_submit_gridview);
		// Tapping the picked picture opens the delete screen for it.
		grid.performItemClick(null, 0, 0);
		Activity delete = next(submit);
		delete.findViewById(R.id.photo_bt_del).performClick();
		answer(delete, submit);
		submit.findViewById(R.id.see_live_submit_btn_sub).performClick();
		assertEquals("发送主播时,请最少选择一张图片或一个视频", ShadowToast.getTextOfLatestToast());
		// With no media left, the submit is refused and the screen stays open.
		assertFalse(submit.isFinishing());

		// a video from the album (request 400) fills the grid instead
		File video = DeviceMedia.file("v.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		DeviceMedia.store(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
		grid.performItemClick(null, 0, 0);
		popup().findViewById(R.id.see_select_images_popupwindow_btn_2).performClick();
		Activity album = next(submit);
		pickFirst(album);
		answer(album, submit);
		assertEquals(1, grid.getAdapter().getCount());
		// mDataList holds the path of the chosen video as its first entry.
		assertEquals(video.getPath(), submit.mDataList.get(0));

		// the video deleted, two pictures picked: the second one opens on the delete screen
		grid.performItemClick(null, 0, 0);
		delete = next(submit);
		delete.findViewById(R.id.photo_bt_del).performClick();
		answer(delete, submit);
		DeviceMedia.picture("shot2.jpg");
		grid.performItemClick(null, 0, 0);
		popup().findViewById(R.id.see_select_images_popupwindow_btn_1).performClick();
		album = next(submit);
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 1, 0);
		pickFirst(album);
		answer(album, submit);
		grid.performItemClick(null, 1, 1);
		// Grid position 1 opens the delete screen with the second picked path as its path extra.
		assertEquals(submit.mDataList.get(1), next(submit).getIntent().getStringExtra("path"));
	}

	private static String refreshTime(ViewGroup group) {
		// Searches nested view groups depth first and returns the first text that starts with
		// 最近更新, or null if no view has one.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			String text = child instanceof ViewGroup ? refreshTime((ViewGroup) child)
					: child instanceof TextView ? ((TextView) child).getText().toString() : null;
			if (text != null && text.startsWith("最近更新")) {
				return text;
			}
		}
		return null;
	}
}
