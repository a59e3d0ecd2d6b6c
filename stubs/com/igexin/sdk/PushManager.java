/*
 * Stand-in for the Getui push SDK class com.igexin.sdk.PushManager. It registers with no push
 * server and opens no network; initialize only records that the app asked for push.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		Log.d("PushManager", "push stand-in initialized for " + context.getPackageName());
	}
}
