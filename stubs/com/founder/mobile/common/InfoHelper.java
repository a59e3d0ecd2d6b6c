/*
 * Small working replacement for com.founder.mobile.common.InfoHelper (device and resource helpers
 * of the maker's library, which no registry serves).
 */
package com.founder.mobile.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InfoHelper {

	/** true when the device has a connected network. */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Id of the layout resource of this name in the app's package, 0 when there is none. */
	public static int getLayoutID(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
}
