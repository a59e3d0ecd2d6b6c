package com.galvavio.nfplus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the Getui push messages. SplashActivity hands it the push server from the app
 * config.
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver {

	/** Push server address from the app config. */
	public static String androidPushServer;

	@Override
	public void onReceive(Context context, Intent intent) {
		// TODO(start): handle a push message, e.g. open SplashActivity with isFromGeTui,
		// getui_title and theNewsID.
	}
}
