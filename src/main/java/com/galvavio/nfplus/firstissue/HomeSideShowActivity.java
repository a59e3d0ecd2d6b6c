package com.galvavio.nfplus.firstissue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(home): build HomeSideShowView and HomeMainView, set the content view, handle the
		// extras and keep isRunning/isDestory up to date.
	}
}
