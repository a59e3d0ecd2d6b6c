/*
 * Stand-in for the ShareSDK class cn.sharesdk.framework.ShareSDK. The stand-in platforms need no
 * set-up, so initSDK reads no configuration and opens no network.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// Nothing to set up: the stand-in has no keys, no configuration and no server.
	}
}
