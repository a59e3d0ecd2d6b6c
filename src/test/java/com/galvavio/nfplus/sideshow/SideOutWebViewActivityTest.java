/*
 * Robolectric tests for SideOutWebViewActivity, the in-app browser, run against pages that a local
 * NewsServer serves for the whole class. Each test opens the activity with the extras its callers
 * set, pulls the page's own href values from the server and hands them to the activity's
 * WebViewClient as taps would. It then checks the URL the WebView loaded last, the dialogs shown
 * and the activities started. The nfapp: sign-in and share links go through the ShareSDK stubs,
 * which answer on the main thread without any network, so each such step is followed by
 * AppRun.idle() before its result is checked.
 */
package com.galvavio.nfplus.sideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvavio.nfplus.AppRun;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.activity.NewLoginActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class SideOutWebViewActivityTest {

	/**
	 * Base URL of the served test pages on the loopback address; tests append a file name, e.g.
	 * PAGES + "applaw.html".
	 */
	private static final String PAGES = "http://127.0.0.1:" + NewsServer.PORT + "/resources/other/";

	private static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server for the whole class, started before any test because open() loads pages from
		// it and links() reads them from it.
		server = NewsServer.start(NewsServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Opens the browser with the extras its callers (terms links, ads) put. */
	private static SideOutWebViewActivity open(String url, String columnName) {
		Bundle b = new Bundle();
		b.putString("URL", url);
		b.putString("columnName", columnName);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SideOutWebViewActivity.class).putExtras(b);
		// setup() takes the activity through create, start and resume, so its views exist and the
		// first page has been requested before the test looks.
		return Robolectric.buildActivity(SideOutWebViewActivity.class, intent).setup().get();
	}

	/** The links of a page as the stub server serves it. */
	private static List<String> links(String url) throws Exception {
		List<String> links = new ArrayList<String>();
		try (InputStream in = new URL(url).openStream()) {
			// Only double-quoted href values are found, in page order; the tests pick links by
			// index, so reordering the page's links changes what each test exercises (in
			// activity.html: 0 QQ, 1 WeChat, 2 app login, 3 share).
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			while (m.find()) {
				links.add(m.group(1));
			}
		}
		return links;
	}

	@Test
	public void termsPageLoadsAndItsPlainLinkStaysInTheBrowserWithBackRefreshAndExit() throws Exception {
		SideOutWebViewActivity activity = open(PAGES + "applaw.html", "南方+服务条款");
		WebView web = activity.findViewById(R.id.outwebview);
		assertEquals(PAGES + "applaw.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("南方+服务条款", ((TextView) activity.findViewById(R.id.side_outweb_title)).getText().toString());

		String link = links(PAGES + "applaw.html").get(0);
		// pages load as a real WebView's do: the page callbacks, and both pages in the history
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// true: the activity handles the plain link itself, and the checks below show it loads it
		// in this WebView rather than starting another activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		shadowOf(web).pushEntryToHistory(PAGES + "applaw.html");
		shadowOf(web).pushEntryToHistory(link);
		AppRun.idle();
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.exitBtn).getVisibility());

		// backBtn and imageButton_web_back both end in goBack, hence the count of 2 below.
		activity.findViewById(R.id.backBtn).performClick();
		activity.findViewById(R.id.imageButton_web_forward).performClick();
		activity.findViewById(R.id.imageButton_web_back).performClick();
		activity.findViewById(R.id.imageButton_web_refresh).performClick();
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// With two pages in the history none of the four buttons finishes the activity; only
		// exitBtn does.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.exitBtn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nfappLinksSignInShareOrLogInThenLoadThePagesNextUrl() throws Exception {
		SideOutWebViewActivity activity = open(PAGES + "activity.html", null);
		// A null columnName hides the whole title bar instead of showing an empty title.
		assertEquals(View.GONE, activity.findViewById(R.id.rl_side_outweb_titlebar).getVisibility());
		WebView web = activity.findViewById(R.id.outwebview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		List<String> links = links(PAGES + "activity.html");

		// QQ, then WeChat sign-in: the page's login URL with the platform's id for this device
		List<String> loaded = new ArrayList<String>();
		for (String link : links.subList(0, 2)) {
			client.shouldOverrideUrlLoading(web, link);
			AppRun.idle();
			loaded.add(shadowOf(web).getLastLoadedUrl());
			// 32 word characters: the stub's id is a name-based UUID (36 characters) with its 4
			// dashes removed, so it is the same for a platform on one device.
			assertTrue(loaded.get(loaded.size() - 1).matches(PAGES + "login_done\\.html\\?openid=\\w{32}"));
		}
		// The stub seeds the id with the platform name, e.g. "QQ@device" against "Wechat@device",
		// so the two sign-ins must give different openids.
		assertNotEquals(loaded.get(0), loaded.get(1));

		// share: the panel, then the page's newurl once the share is done
		client.shouldOverrideUrlLoading(web, links.get(3));
		AppRun.idle();
		// Item 0 is the first platform the share panel lists; the stub Platform posts onComplete
		// to the main thread, after which the page's newurl is loaded.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppRun.idle();
		assertEquals(PAGES + "share_done.html", shadowOf(web).getLastLoadedUrl());

		// the app's own login, then the login URL with the member id it returns
		client.shouldOverrideUrlLoading(web, links.get(2));
		// The app login is started for a result, so the test answers it with receiveResult; only
		// the returned id, "u7", shows up in the loaded URL, as memberID.
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(activity).receiveResult(login, SideOutWebViewActivity.LOGIN_SUCCESS,
				new Intent().putExtra("result", "小南").putExtra("id", "u7"));
		assertEquals(PAGES + "login_done.html?from=app&memberID=u7", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shareLinkWithoutImageOrNextUrlCopiesItsWholeShareUrl() throws Exception {
		SideOutWebViewActivity activity = open(PAGES + "activity.html", null);
		WebView web = activity.findViewById(R.id.outwebview);
		String shareUrl = PAGES + "activity.html?id=7&from=app";
		// shareurl is percent-encoded so its own ? and & stay inside one parameter; unencoded,
		// id=7&from=app would split into separate parameters of the nfapp link. img is empty and
		// there is no newurl.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nfapp://share?img=&title=%E5%A4%8F&shareurl="
				+ URLEncoder.encode(shareUrl, "utf-8"));
		AppRun.idle();
		// the panel's last item, "copy link", copies the share URL with its own query
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// The caller's own entry is the last item because the share panel appends it after the
		// platforms.
		shadowOf(panel).clickOnItem(panel.getListView().getCount() - 1);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the decoded shareUrl whole, its query id=7&from=app included.
		assertEquals(shareUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
