/*
 * Drives the profile screen against a local NewsServer after a real login, which `setUp` performs
 * with the shared phone number and password "123456". The profile is reached through the me tab's
 * nickname block. The tests check four things: saved edits survive a reopen and a fresh login,
 * invalid input is refused with toasts, an album picture with no file path never reaches the clip
 * screen, and a camera picture is clipped, uploaded and stored. `ReaderApplication.isLogin` is a
 * static flag, so each test resets it on both sides.
 */
package com.galvavio.nfplus.activity;

import static com.galvavio.nfplus.activity.NewLoginActivityTest.PHONE;
import static com.galvavio.nfplus.activity.NewLoginActivityTest.next;
import static com.galvavio.nfplus.activity.NewLoginActivityTest.type;
import static com.galvavio.nfplus.activity.NewLoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavio.nfplus.DeviceMedia;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;
import com.galvavio.nfplus.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;

/** The profile screen of the signed-in member, opened from the me tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoActivityTest {

	NewsServer server;

	@Before
	public void setUp() throws Exception {
		// A new server per test, stopped in `tearDown`, so edits such as the changed password
		// cannot leak into the next test's login with "123456".
		server = NewsServer.start(NewsServer.PORT);
		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		// Points the member-center and config servers at the local address, so the login below and
		// every profile call reach the server just started.
		app.memberCenterServer = app.configServer = "http://127.0.0.1:8765/";
		// Starts from signed out, so the login flow runs in full rather than being skipped by
		// state left by an earlier test.
		ReaderApplication.isLogin = false;
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		NewLoginActivityTest.login(login, PHONE, "123456");
	}

	@After
	public void tearDown() {
		server.stop();
		// The flag is static and outlives the activity, so it is cleared for whichever test runs
		// next.
		ReaderApplication.isLogin = false;
	}

	/** The me tab shows the member's nickname, which opens the profile. */
	private PersonalInfoActivity openFromMeTab() throws Exception {
		HomeSideShowActivity host = NewLoginActivityTest.meTab();
		TextView name = (TextView) host.findViewById(R.id.me_list_header_login_block);
		name.performClick();
		PersonalInfoActivity info = next(host, PersonalInfoActivity.class);
		// The profile must open prefilled with the same nickname the me tab displays.
		assertEquals(name.getText().toString(),
				((TextView) info.findViewById(R.id.personal_info_et_nickname)).getText().toString());
		return info;
	}

	@Test
	public void editedProfileAndPasswordAreKeptAfterTheScreenReopens() throws Exception {
		PersonalInfoActivity info = openFromMeTab();
		// The region is not typed anywhere here, so this value comes from the account data the
		// server returned at login.
		assertEquals("广州", ((TextView) info.findViewById(R.id.personal_info_et_region)).getText().toString());

		type(info, R.id.personal_info_et_nickname, "老读者");
		type(info, R.id.personal_info_et_change_mobile, "13900139000");
		((Spinner) info.findViewById(R.id.personal_info_sex_spinner)).setSelection(2);
		type(info, R.id.personal_info_oldpassword, "123456");
		type(info, R.id.personal_info_et_newpassword, "654321");
		type(info, R.id.personal_info_et_repeat_password, "654321");
		info.findViewById(R.id.personal_info_confirm).performClick();
		// The screen is reopened only after the success toast, so the reopened screen has to show
		// the saved values, not the typed ones.
		waitForToast("修改成功");

		info = openFromMeTab();
		assertEquals("老读者", ((TextView) info.findViewById(R.id.personal_info_et_nickname)).getText().toString());
		assertEquals(2, ((Spinner) info.findViewById(R.id.personal_info_sex_spinner)).getSelectedItemPosition());
		assertEquals("13900139000",
				((TextView) info.findViewById(R.id.personal_info_et_change_mobile)).getText().toString());
		// The stored password is the MD5 of the new password "654321", not the plain text.
		assertEquals(MD5Util.md5("654321"), info.getSharedPreferences("user_info", 0).getString("password", ""));
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		// Logging in with both the new mobile and the new password proves the server accepted the
		// mobile change and the password change together.
		NewLoginActivityTest.login(login, "13900139000", "654321");
		assertEquals("老读者", Account.checkAccountInfo(login).getNickName());
	}

	@Test
	public void profileRefusesABlankNicknameAWrongOldPasswordAndAShortNewOne() throws Exception {
		PersonalInfoActivity info = openFromMeTab();
		// A single space is refused the same as an empty field, so the nickname check ignores
		// whitespace.
		type(info, R.id.personal_info_et_nickname, " ");
		info.findViewById(R.id.personal_info_confirm).performClick();
		waitForToast("昵称不能为空");

		type(info, R.id.personal_info_et_nickname, "读者");
		// "000000" differs from the "123456" used at login, so the old-password check fails even
		// though the new password is long enough.
		type(info, R.id.personal_info_oldpassword, "000000");
		type(info, R.id.personal_info_et_newpassword, "654321");
		info.findViewById(R.id.personal_info_confirm).performClick();
		waitForToast("密码错误");

		type(info, R.id.personal_info_oldpassword, "123456");
		// "654" has 3 characters, below the minimum of 6 the toast names.
		type(info, R.id.personal_info_et_newpassword, "654");
		info.findViewById(R.id.personal_info_confirm).performClick();
		waitForToast("密码长度为6-15位");
		// The valid nickname "读者" typed before the password errors was never saved; a failed
		// password check blocks the whole save.
		assertEquals("南方读者", Account.checkAccountInfo(info).getNickName());
	}

	@Test
	public void albumPictureWithoutAFilePathIsRefusedWithoutOpeningTheClip() throws Exception {
		DeviceMedia.install();
		ContentValues row = new ContentValues();
		// A media row holding only a date, with no file path behind it.
		row.put(MediaStore.MediaColumns.DATE_ADDED, 1L);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		PersonalInfoActivity info = openFromMeTab();
		info.findViewById(R.id.personal_info_change_head).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.modify_userinfo_pick_photo).performClick();

		Intent pick = shadowOf(info).getNextStartedActivity();
		// Answers the album pick with the same URI the pick intent carried, as a gallery would.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pick.getData()));
		assertEquals("图片创建失败", ShadowToast.getTextOfLatestToast());
		// No clip activity is started after the failure toast.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void cameraPictureIsClippedToASquareAndUploadedAsTheAvatar() throws Exception {
		// Reports external storage as mounted before the camera option is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalInfoActivity info = openFromMeTab();
		info.findViewById(R.id.personal_info_change_head).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.modify_userinfo_take_photo).performClick();

		// the camera writes its picture where the app asked and answers RESULT_OK
		Intent capture = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera result is expected in the file the app named in `EXTRA_OUTPUT`, so the test
		// writes its picture there itself.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 400×240 landscape picture; a square clip of it can be at most 240 on a side.
		Bitmap picture = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Null data, because the picture travels through the output file and not through the
		// result intent.
		shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);

		Intent toClip = shadowOf(info).getNextStartedActivity();
		assertEquals(photo.getPath(), toClip.getStringExtra("picturePath"));
		ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, toClip).setup().get();
		clip.findViewById(R.id.clip_sure).performClick();
		// Hands the clip screen's own result code and intent back to the profile as the result of
		// the request it started.
		shadowOf(info).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		waitForToast("上传头像成功");

		String url = Account.checkAccountInfo(info).getUserPhoto();
		// The avatar URL the server assigned is now recorded on the account.
		assertEquals("http://127.0.0.1:8765/amuc/api/member/portrait/1_1.jpg", url);
		// Downloads the uploaded image back from the server, so the size checks apply to what was
		// actually sent.
		Bitmap uploaded = BitmapFactory.decodeStream(new URL(url).openStream());
		// 400×240 clipped to a square gives 240×240, the shorter side.
		assertEquals(240, uploaded.getWidth());
		assertEquals(240, uploaded.getHeight());
		// The same URL is also kept in the "user_info" preferences.
		assertEquals(url, info.getSharedPreferences("user_info", 0).getString("userPhoto", ""));
	}
}
