/*
 * Builds the home screen: toolbar items read from R.xml.list_toolbar drive a HomeMainView, whose
 * view is placed inside a sliding HomeSideShowView that becomes the content view. The static
 * fields are process-wide state shared with HomeMainView and the news fragments, so each new
 * instance empties the fragment registry and onDestroy marks the screen as gone. After the layout
 * is set, it may forward to a tapped splash ad's web page or to a pushed article.
 */
package com.galvavio.nfplus.firstissue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.activity.BaseFragmentActivity;
import com.galvavio.nfplus.activity.NewsContentViewActivity;
import com.galvavio.nfplus.common.XmlParseUtils;
import com.galvavio.nfplus.sideshow.SideOutWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The home screen, opened by SplashActivity. Extras: isTuiS, isAD, isFromGeTui (boolean), adURL
 * (String, only when the splash ad was tapped), getui_title (String), theNewsID (int, -1 when
 * none), currentCounter (int). It hosts HomeMainView inside a HomeSideShowView and lends it the
 * support FragmentManager.
 */
public class HomeSideShowActivity extends BaseFragmentActivity {

	/** Web address handed over by the splash page, to be opened by the home screen. */
	public static String tuiSURL;
	/** Whether the home screen has been destroyed; HomeMainView and the news fragments clear it. */
	public static boolean isDestory;
	/** Whether the news tab's main page is the one shown; set by the news fragments. */
	public static boolean isMainView;
	/** Whether the home screen is up; HomeMainView sets it. */
	public static boolean isRunning;
	/** Fragments HomeMainView has added to home_side_container, by tag (the column id). */
	public static Map<String, Fragment> addedFragments = new HashMap<String, Fragment>();

	private HomeSideShowView myMoveView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// A launch without extras falls back to counter 0, so the home screen is still built.
		int currentCounter = extras != null ? extras.getInt("currentCounter", 0) : 0;
		ArrayList<HashMap<String, String>> itemsList = XmlParseUtils.getList(this, R.xml.list_toolbar, "item");

		// The registry is static, so without this it would still hold fragments added by an
		// earlier, destroyed instance.
		addedFragments.clear();
		myMoveView = new HomeSideShowView(this);
		// HomeMainView queues the fragment of column 0; its view must be in the content view
		// before that transaction runs (onStart).
		HomeMainView homeMainView = new HomeMainView(this, myMoveView, itemsList, readApp, getSupportFragmentManager(),
				currentCounter, itemsList.get(0).get("id"));
		// The main view is added last so HomeSideShowView treats it as its sliding child; the
		// first toolbar item's id chose the starting column above, so list_toolbar must list at
		// least one item.
		myMoveView.addView(homeMainView.getView());
		setContentView(myMoveView);

		// The splash ad that was tapped opens its web page; a pushed article opens its content.
		if (extras != null && extras.getBoolean("isAD") && !StringUtils.isBlank(extras.getString("adURL"))) {
			Intent intent = new Intent(this, SideOutWebViewActivity.class);
			intent.putExtra("URL", extras.getString("adURL"));
			startActivity(intent);
		} else if (extras != null && extras.getBoolean("isFromGeTui") && extras.getInt("theNewsID", -1) != -1) {
			Intent intent = new Intent(this, NewsContentViewActivity.class);
			intent.putExtra("isFromGeTui", true);
			intent.putExtra("getui_title", extras.getString("getui_title"));
			intent.putExtra("theNewsID", extras.getInt("theNewsID"));
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		isDestory = true;
	}
}
