/*
 * Stand-in for the Umeng analytics class com.mobclick.android.MobclickAgent. It sends nothing:
 * events and page times are written to the log only, and update() looks for no new version.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/** Asks for an app update; the stand-in has no update server. */
	public static void update(Context context) {
	}

	/** Turns on crash reporting; the stand-in reports nothing. */
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "onEvent " + eventId + " " + label);
	}
}
