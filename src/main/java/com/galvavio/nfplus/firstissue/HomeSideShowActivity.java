package com.galvavio.nfplus.firstissue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.common.XmlParseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The home screen, opened by SplashActivity. Extras: isTuiS, isAD, isFromGeTui (boolean), adURL
 * (String, only when the splash ad was tapped), getui_title (String), theNewsID (int, -1 when
 * none), currentCounter (int). It hosts HomeMainView inside a HomeSideShowView and lends it the
 * support FragmentManager.
 */
public class HomeSideShowActivity extends FragmentActivity {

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
	private HomeMainView homeMainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderApplication readApp = (ReaderApplication) getApplication();
		Bundle extras = getIntent().getExtras();
		int currentCounter = extras != null ? extras.getInt("currentCounter", 0) : 0;
		ArrayList<HashMap<String, String>> itemsList = XmlParseUtils.getList(this, R.xml.list_toolbar, "item");

		addedFragments.clear();
		myMoveView = new HomeSideShowView(this);
		// HomeMainView queues the fragment of column 0; its view must be in the content view
		// before that transaction runs (onStart).
		homeMainView = new HomeMainView(this, myMoveView, itemsList, readApp, getSupportFragmentManager(),
				currentCounter, itemsList.get(0).get("id"));
		myMoveView.addView(homeMainView.getView());
		setContentView(myMoveView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		isDestory = true;
	}

	/** The HomeMainView shown, for tab switching by column (showHomeView). */
	public HomeMainView getHomeMainView() {
		return homeMainView;
	}
}
