/*
 * Covers phone login, platform sign-in, registration and password reset against the stub
 * NewsServer. A fresh server is started for every test, and the application's member-centre and
 * config addresses point at it. The static helpers poll for toasts or for a finishing screen, and
 * next turns the activity a screen just started into a live one. Tests read the SMS code a screen
 * got from the server through reflection on mVerifiCode. Some tests point an address at port 1 to
 * make the call fail, then switch it back. ReaderApplication.isLogin is static, so it is reset
 * both before and after each test.
 */
package com.galvavio.nfplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvavio.nfplus.AppRun;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;
import com.galvavio.nfplus.util.MD5Util;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;

/** Login by phone and by platform, register and password reset, against the stub member centre. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

	/** The member seeded in stubs/server/data/account/members.json, password "123456". */
	static final String PHONE = "13800138000";

	/**
	 * A field of each test instance: setUp starts it and tearDown stops it for every test.
	 */
	NewsServer server;

	@Before
	public void setUp() throws Exception {
		server = NewsServer.start(NewsServer.PORT);
		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		// what SplashActivity takes from the app config
		app.memberCenterServer = app.configServer = "http://127.0.0.1:8765/";
		// The flag is static and outlives a test, so a login left by an earlier test must not
		// carry into this one.
		ReaderApplication.isLogin = false;
	}

	@After
	public void tearDown() {
		server.stop();
		ReaderApplication.isLogin = false;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times with 20 ms sleeps, about 10 s, calling AppRun.idle each round. The
		// assert calls done once more so that a timeout fails with the last state.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			AppRun.idle();
		}
		assertTrue(done.call());
	}

	static void waitForToast(String text) throws Exception {
		// Only the latest toast counts. The tests therefore expect a different text at each step,
		// such as "请输入您的手机号" followed by "请输入密码", so a toast left from the step before cannot
		// satisfy the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Consumes the started intent, so a second call gets the next one. It checks the target
		// class before building the activity with setup.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** From the app's start to the home screen's me tab. */
	static HomeSideShowActivity meTab() throws Exception {
		HomeSideShowActivity home = AppRun.home();
		// The bottom_user button switches the home screen to its me tab; idling lets the switch
		// take effect.
		home.findViewById(R.id.bottom_user).performClick();
		AppRun.idle();
		return home;
	}

	/** The me tab, signed out: it offers 登录, which opens the login screen. */
	static NewLoginActivity loginFromMeTab() throws Exception {
		HomeSideShowActivity host = meTab();
		TextView entry = (TextView) host.findViewById(R.id.me_list_header_login_block);
		// Signed out, the header block reads 登录. Once signed in, this assert would fail.
		assertEquals("登录", entry.getText().toString());
		entry.performClick();
		return next(host, NewLoginActivity.class);
	}

	static void login(NewLoginActivity login, String phone, String password) throws Exception {
		type(login, R.id.newlogin_et_phone_pls, phone);
		type(login, R.id.newlogin_et_password_pls, password);
		login.findViewById(R.id.newlogin_login).performClick();
		// The login screen finishing is the only success signal waited for here.
		waitFor(() -> login.isFinishing());
	}

	@Test
	public void phoneLoginFromTheMeTabStoresTheMemberAndRefusesBadInput() throws Exception {
		NewLoginActivity login = loginFromMeTab();

		// With both fields empty, the phone is checked before the password.
		login.findViewById(R.id.newlogin_login).performClick();
		waitForToast("请输入您的手机号");
		type(login, R.id.newlogin_et_phone_pls, PHONE);
		login.findViewById(R.id.newlogin_login).performClick();
		waitForToast("请输入密码");
		type(login, R.id.newlogin_et_password_pls, "654321");
		login.findViewById(R.id.newlogin_login).performClick();
		// A wrong password leaves the screen open and stores no account.
		waitForToast("登录失败");
		assertFalse(login.isFinishing());
		assertNull(Account.checkAccountInfo(login));

		login(login, PHONE, "123456");

		// Phone login ends with result code 200 and the member id "1" in the result intent.
		assertEquals(200, shadowOf(login).getResultCode());
		assertEquals("1", shadowOf(login).getResultIntent().getStringExtra("id"));
		assertTrue(ReaderApplication.isLogin);
		Account account = Account.checkAccountInfo(login);
		assertEquals("南方读者", account.getNickName());
		assertEquals(PHONE, account.getPhone());
		assertEquals("男", account.getSex());
		// The stored password is the MD5 of the typed one, in the user_info preferences.
		assertEquals(MD5Util.md5("123456"), login.getSharedPreferences("user_info", 0).getString("password", ""));
	}

	@Test
	public void platformLoginGoesThroughLoginByOtherAndUploadsThePortrait() throws Exception {
		// The login screen is built directly, without going through the me tab.
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		// a sign-in the member centre does not answer is a failure: no account, still on the login screen
		ReaderApplication app = (ReaderApplication) login.getApplication();
		// Port 1 makes the member-centre call fail, so the platform sign-in ends with 授权失败.
		app.memberCenterServer = "http://127.0.0.1:1/";
		login.findViewById(R.id.newlogin_weixin).performClick();
		waitForToast("授权失败");
		assertFalse(login.isFinishing());
		assertFalse(ReaderApplication.isLogin);
		assertNull(Account.checkAccountInfo(login));

		app.memberCenterServer = "http://127.0.0.1:8765/";
		login.findViewById(R.id.newlogin_weixin).performClick();
		waitFor(() -> login.isFinishing());

		// Platform sign-in returns RESULT_OK, whereas phone login returns 200.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Account account = Account.checkAccountInfo(login);
		assertEquals("2", account.getUserId());
		assertTrue(account.getNickName().startsWith("Wechat_"));
		// The portrait URL points at the stub server and carries member 2's id.
		assertEquals("http://127.0.0.1:8765/amuc/api/member/portrait/2_1.jpg", account.getUserPhoto());
		assertTrue(ReaderApplication.isThirdParyLogin);
	}

	@Test
	public void registerWithTheSmsCodeThenLogsInWithTheSamePhoneAndPassword() throws Exception {
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		login.findViewById(R.id.newlogin_regist).performClick();
		NewRegisterActivity register = next(login, NewRegisterActivity.class);

		type(register, R.id.newregister_et_phone_email, "13912345678");
		register.findViewById(R.id.newregister_get_identifycode).performClick();
		waitForToast("发送验证码成功");
		// Once the code is sent, the get-code button stays disabled.
		assertFalse(register.findViewById(R.id.newregister_get_identifycode).isEnabled());
		// the SMS code as the page got it from the server (the page checks the typed code against it)
		type(register, R.id.newregister_et_identifycode, getField(register, "mVerifiCode"));
		type(register, R.id.newregister_et_nickname, "新读者");
		type(register, R.id.newregister_et_password, "abc12345");
		type(register, R.id.newregister_et_twice_password, "abc12345");
		register.findViewById(R.id.newregister_regist).performClick();
		waitFor(() -> register.isFinishing());
		// the auto-login broadcast goes out a second later
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The broadcast makes the waiting login screen finish, signed in with the new account.
		waitFor(() -> login.isFinishing());

		Account account = Account.checkAccountInfo(login);
		assertEquals("13912345678", account.getPhone());
		assertEquals("新读者", account.getNickName());
		assertEquals(200, shadowOf(login).getResultCode());
	}

	@Test
	public void registerWithAnEmailLocksItsPhoneFieldOnceTheCodeIsSent() throws Exception {
		NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
		type(register, R.id.newregister_et_phone_email, "reader@example.com");
		// Two seconds of main-looper time pass before the phone field is filled, letting the
		// screen react to the email typed above.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		type(register, R.id.newregister_et_phone, "13912345679");
		register.findViewById(R.id.newregister_get_identifycode).performClick();
		waitForToast("发送验证码成功");
		// After a send, the phone field is locked.
		assertFalse(register.findViewById(R.id.newregister_et_phone).isEnabled());
	}

	@Test
	public void registerRefusesABadPhoneAWrongCodeAndATakenPhone() throws Exception {
		NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
		// "12345" fails the phone format check, so no code is requested and mVerifiCode stays
		// null.
		type(register, R.id.newregister_et_phone_email, "12345");
		register.findViewById(R.id.newregister_get_identifycode).performClick();
		waitForToast("手机号码格式错误");
		assertNull(getField(register, "mVerifiCode"));

		type(register, R.id.newregister_et_phone_email, PHONE);
		register.findViewById(R.id.newregister_get_identifycode).performClick();
		waitForToast("发送验证码成功");
		type(register, R.id.newregister_et_nickname, "读者");
		type(register, R.id.newregister_et_password, "abc12345");
		type(register, R.id.newregister_et_twice_password, "abc12345");
		// Prefixing "x" makes the typed code differ from the one the server sent.
		type(register, R.id.newregister_et_identifycode, "x" + getField(register, "mVerifiCode"));
		register.findViewById(R.id.newregister_regist).performClick();
		waitForToast("验证码不正确");

		type(register, R.id.newregister_et_identifycode, getField(register, "mVerifiCode"));
		register.findViewById(R.id.newregister_regist).performClick();
		// PHONE is the seeded member's number, so registration is refused even with the right
		// code.
		waitForToast("该手机号已注册");
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgottenPasswordResetWithTheSmsCodeLetsTheNewPasswordLogIn() throws Exception {
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		login.findViewById(R.id.newlogin_forget_password).performClick();
		DealForgetPWActivity reset = next(login, DealForgetPWActivity.class);
		TextView getCode = (TextView) reset.findViewById(R.id.newregister_get_identifycode);
		type(reset, R.id.forgetpw_phone_num, PHONE);

		// a failed send says so and leaves the phone and the button usable
		ReaderApplication app = (ReaderApplication) reset.getApplication();
		// Sending the reset code goes through configServer here; port 1 makes it fail.
		app.configServer = "http://127.0.0.1:1/";
		getCode.performClick();
		waitForToast(reset.getString(R.string.network_error));
		// Waits another 200 ms and idles, then checks that no later toast has replaced the error.
		Thread.sleep(200);
		AppRun.idle();
		assertEquals(reset.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertTrue(reset.findViewById(R.id.forgetpw_phone_num).isEnabled());
		// The button is back to its starting text, so a new send can be tried.
		assertEquals("获取验证码", getCode.getText().toString());

		app.configServer = "http://127.0.0.1:8765/";
		getCode.performClick();
		waitForToast("发送验证码成功");
		type(reset, R.id.forgetpw_password, "newpass1");
		type(reset, R.id.forgetpw_two_password, "newpass1");
		type(reset, R.id.forgetpw_verifi_code, "x" + getField(reset, "mVerifiCode"));
		reset.findViewById(R.id.forgetpwBtn).performClick();
		waitForToast("验证码不正确");
		type(reset, R.id.forgetpw_verifi_code, getField(reset, "mVerifiCode"));
		reset.findViewById(R.id.forgetpwBtn).performClick();
		waitForToast("修改密码成功，请重新登录");
		waitFor(() -> reset.isFinishing());

		// The new password now logs the seeded member in.
		login(login, PHONE, "newpass1");
		assertEquals(PHONE, Account.checkAccountInfo(login).getPhone());
	}
}
