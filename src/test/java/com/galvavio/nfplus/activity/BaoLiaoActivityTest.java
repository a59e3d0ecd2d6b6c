/*
 * Drives the tip (报料) screen end to end under Robolectric against a local NewsServer. Each test
 * opens the screen as a signed-in device, picks a tip type, fills in the content and attaches
 * media through the add tile's popup: the picture album, the video album or the camera. The album
 * and delete screens are built as activities of their own, and their results are handed back to
 * the tip screen by returnResult. After submit, the tests read what the server recorded: the form
 * fields in server.tip.tips and the files in server.tip.uploads, in the order they were sent. Both
 * lists are cleared before every test.
 */
package com.galvavio.nfplus.activity;

import static com.galvavio.nfplus.DeviceMedia.file;
import static com.galvavio.nfplus.DeviceMedia.picture;
import static com.galvavio.nfplus.DeviceMedia.store;
import static com.galvavio.nfplus.DeviceMedia.writeJpeg;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvavio.nfplus.AppRun;
import com.galvavio.nfplus.DeviceMedia;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.util.multiplechoicealbun.AlbumActivity;
import com.galvavio.nfplus.util.multiplechoicealbun.ImageDelActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;
import server.TipApi;

@RunWith(RobolectricTestRunner.class)
public class BaoLiaoActivityTest {

	/**
	 * One server serves the whole class, so whatever it records carries over from test to test
	 * unless it is cleared.
	 */
	private static NewsServer server;
	private ReaderApplication app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = NewsServer.start(NewsServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void signedInDevice() {
		app = (ReaderApplication) RuntimeEnvironment.getApplication();
		// Clearing both lists makes size checks such as "exactly one tip" count only this test's
		// sends.
		server.tip.tips.clear();
		server.tip.uploads.clear();
		// The app config is fetched from the stub server and applied to the application, as at
		// startup, before any screen reads it.
		ReaderHelper.getAppConfig(app, app.getString(R.string.app_Id), FileUtils.getStorePlace());
		ReaderHelper.setAppNfConfig(app, FileUtils.getStorePlace(), app);
		Account account = new Account();
		account.setUserId("u12");
		account.setNickName("张三");
		account.setPhone("13912345678");
		account.saveAccount(app, app);
		// Reading the device ID needs this permission; the ID set on the next line comes back in
		// the form as userOtherID.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000012");
		DeviceMedia.install();
	}

	@Test
	public void tipWithPicturesFromTheAlbumReachesTheServerWithoutTheDeletedOne() throws Exception {
		// The three pictures are made in this order. The album grid and the tip grid then list
		// them as a, b, c, which is why position 1 below is b.
		File a = picture("a.jpg"), b = picture("b.jpg"), c = picture("c.jpg");
		BaoLiaoActivity tip = open();
		assertEquals("张三", text(tip, R.id.BL_ET_name));
		assertEquals("13912345678", text(tip, R.id.BL_ET_tel));
		// baoliao_btn_2 selects the type whose label later heads the topic, as in 【投诉】.
		tip.findViewById(R.id.baoliao_btn_2).performClick();
		((TextView) tip.findViewById(R.id.BL_ET_content)).setText("路灯坏了");

		// Button 1 opens the picture album. fromPopup also checks that the album was requested
		// with code 200.
		Activity album = fromPopup(tip, R.id.see_select_images_popupwindow_btn_1);
		// Selects all three pictures in grid order.
		for (int i = 0; i < 3; i++) {
			tap(album, R.id.gridview, i);
		}
		returnResult(album, R.id.btn_ok, tip);
		// the middle picture is removed on the delete screen
		tap(tip, R.id.see_live_submit_gridview, 1);
		// Tapping a picture tile opens ImageDelActivity with that picture's path, so index 1 is
		// the middle picture, b.
		Intent del = shadowOf(tip).getNextStartedActivity();
		assertEquals(b.getPath(), del.getStringExtra("path"));
		// The delete screen's result takes b out of the selection, leaving a and c, which are sent
		// as uploads 0 and 1.
		returnResult(Robolectric.buildActivity(ImageDelActivity.class, del).setup().get(), R.id.photo_bt_del, tip);

		submit(tip);
		assertEquals(1, server.tip.tips.size());
		Map<String, String> form = server.tip.tips.get(0);
		assertEquals("【投诉】路灯坏了", form.get("topic"));
		assertEquals("张三", form.get("userName"));
		assertEquals("13912345678", form.get("contactNo"));
		assertEquals("860000000000012", form.get("userOtherID"));
		assertEquals("picture", form.get("mediaType"));
		// attachments is a comma-separated list with one entry per upload, so two pictures give
		// two parts.
		assertEquals(2, form.get("attachments").split(",").length);
		assertSent(a, 0, "picture");
		assertSent(c, 1, "picture");
		assertEquals(app.getString(R.string.ask_submint_success), ShadowToast.getTextOfLatestToast());
		assertTrue(tip.isFinishing());
	}

	@Test
	public void tipWithAVideoUploadsTheVideo() throws Exception {
		// A small, non-empty file; assertSent compares its bytes with the upload byte for byte.
		File video = file("clip.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// Registers the clip in the video media store so the video album lists it.
		store(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
		// what the device's decoder reads from it: size, length and the middle frame
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// The frame sits at 1,000,000 µs, which is 1000 ms, half of the 2000 ms duration.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		BaoLiaoActivity tip = open();
		tip.findViewById(R.id.baoliao_btn_1).performClick();
		((TextView) tip.findViewById(R.id.BL_ET_content)).setText("现场视频");

		// Button 2 opens the same album activity in video mode, again with request code 200.
		Activity album = fromPopup(tip, R.id.see_select_images_popupwindow_btn_2);
		tap(album, R.id.gridview, 0);
		returnResult(album, R.id.btn_ok, tip);
		// the video's tile opens the delete screen with its thumbnail
		tap(tip, R.id.see_live_submit_gridview, 0);
		Intent del = shadowOf(tip).getNextStartedActivity();
		assertEquals("video", del.getStringExtra("mediaType"));
		// The thumbnail file written from the registered frame is not empty.
		assertTrue(new File(del.getStringExtra("path")).length() > 0);

		submit(tip);
		assertEquals("video", server.tip.tips.get(0).get("mediaType"));
		// Only one upload is sent: the video itself. The thumbnail shown on the delete screen is
		// not sent.
		assertEquals(1, server.tip.uploads.size());
		assertSent(video, 0, "video");
	}

	@Test
	public void incompleteTipsAndNonMobileNumbersAreRefusedBeforeSending() throws Exception {
		BaoLiaoActivity tip = open();
		TextView content = tip.findViewById(R.id.BL_ET_content);
		TextView name = tip.findViewById(R.id.BL_ET_name);
		TextView phone = tip.findViewById(R.id.BL_ET_tel);

		// No type has been chosen yet. Each refusal is checked by its toast and by the server
		// still holding no tip.
		assertRefused(tip, "请选择报料类型");
		tip.findViewById(R.id.baoliao_btn_3).performClick();
		assertRefused(tip, "请输入报料内容");
		content.setText("有人乱倒垃圾");
		// A name of one space counts as empty.
		name.setText(" ");
		assertRefused(tip, "请输入联系人姓名");
		name.setText("李四");
		// Rejected numbers: one starting with 12, one of 10 digits, one of 12 digits, and a
		// landline with a dash.
		for (String number : new String[] { "12345678901", "1391234567", "139123456789", "020-12345678" }) {
			phone.setText(number);
			assertRefused(tip, "手机号码格式不正确，请重新输入");
		}
		// An 11-digit number starting with 18 passes.
		phone.setText("18612345678");
		// a photo from the camera, written where the screen asked for it
		fromPopup(tip, R.id.see_select_images_popupwindow_btn_3, 100);
		// Nothing answers the camera intent in the test, so the test writes an 800×600 JPEG itself
		// at the path given in EXTRA_OUTPUT.
		Intent camera = shadowOf(tip).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(output.getPath()), 800, 600);
		// The result carries an empty intent; the upload that follows comes from the file at the
		// output path.
		shadowOf(tip).receiveResult(camera, Activity.RESULT_OK, new Intent());
		submit(tip);
		assertEquals("李四", server.tip.tips.get(0).get("userName"));
		assertEquals(1, server.tip.uploads.size());
		// CameraName is the name of the camera photo's upload.
		assertEquals("CameraName", server.tip.uploads.get(0).name);
		// The attachment URL the server returned for its first upload is what ends up in the form.
		assertTrue(server.tip.tips.get(0).get("attachments").endsWith("/upload/1/CameraName"));
	}

	private BaoLiaoActivity open() {
		// as the drawer's 报料 button starts it
		Intent intent = new Intent(app, BaoLiaoActivity.class);
		// An empty extras bundle, as the drawer passes.
		intent.putExtras(new Bundle());
		return Robolectric.buildActivity(BaoLiaoActivity.class, intent).setup().get();
	}

	/** Taps the add tile, then the popup's button; returns the album it opened. */
	private Activity fromPopup(BaoLiaoActivity tip, int button) {
		// Both album buttons use request code 200. The call below then removes the request from
		// the tip screen's queue.
		fromPopup(tip, button, 200);
		ShadowActivity.IntentForResult started = shadowOf(tip).getNextStartedActivityForResult();
		return Robolectric.buildActivity(AlbumActivity.class, started.intent).setup().get();
	}

	/**
	 * This overload is used directly for the camera, where the request is peeked at but not
	 * consumed, so the caller can still fetch it.
	 */
	private void fromPopup(BaoLiaoActivity tip, int button, int requestCode) {
		AdapterView<?> grid = tip.findViewById(R.id.see_live_submit_gridview);
		// The add tile is always the grid's last item, hence count − 1. Its popup is the
		// application's latest popup window.
		tap(tip, R.id.see_live_submit_gridview, grid.getCount() - 1);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		assertEquals(requestCode, shadowOf(tip).peekNextStartedActivityForResult().requestCode);
	}

	private static void tap(Activity activity, int gridId, int position) {
		AdapterView<?> grid = activity.findViewById(gridId);
		// The item's view is built through the adapter, and the position doubles as the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Taps the screen's button and hands its result to the screen that asked for it. */
	private static void returnResult(Activity screen, int button, Activity caller) {
		// The button must finish the screen; otherwise there is no result to deliver.
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		// receiveResult needs the intent the caller started. That is the pending request if it is
		// still queued; otherwise it is the screen's own intent, which is the same intent after an
		// earlier get call consumed the request.
		Intent request = shadowOf(caller).peekNextStartedActivityForResult() != null
				? shadowOf(caller).getNextStartedActivityForResult().intent : screen.getIntent();
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void submit(BaoLiaoActivity tip) throws Exception {
		tip.findViewById(R.id.BL_btn_sub).performClick();
		// Sending runs off the test thread. The loop polls up to 500 times with 20 ms sleeps,
		// about 10 s, calling AppRun.idle each round, and the assert after it fails if the screen
		// never finished.
		for (int i = 0; i < 500 && !tip.isFinishing(); i++) {
			Thread.sleep(20);
			AppRun.idle();
		}
		assertTrue(tip.isFinishing());
	}

	private static void assertRefused(BaoLiaoActivity tip, String toast) {
		// A refused submit must show the given toast and leave the server without any tip.
		tip.findViewById(R.id.BL_btn_sub).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.tip.tips.size());
	}

	private static void assertSent(File file, int index, String fileType) throws Exception {
		// Uploads are indexed in send order, and each one is checked by name, its fileType field
		// and its full contents.
		TipApi.Upload upload = server.tip.uploads.get(index);
		assertEquals(file.getName(), upload.name);
		assertEquals(fileType, upload.fields.get("fileType"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), upload.bytes);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
