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
		// 推送消息：打开启动页，带上推送的标题和稿件ID
		Intent splash = new Intent(context, SplashActivity.class);
		splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		splash.putExtra("isFromGeTui", true);
		splash.putExtra("getui_title", intent.getStringExtra("getui_title"));
		splash.putExtra("theNewsID", intent.getIntExtra("theNewsID", -1));
		context.startActivity(splash);
	}
}
