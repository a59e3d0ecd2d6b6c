/*
 * Answers two device-state questions from system services: whether an active network is connected
 * and whether the GPS provider is enabled. Both return false rather than throw when the context or
 * the service is missing.
 */
package com.galvavio.nfplus.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络及GPS状态
 */
public class NetworkUtils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and counts as offline; a network that is still connecting
		// also counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * GPS是否打开
	 */
	public static boolean gPSIsOPen(Context context) {
		if (context == null) {
			return false;
		}
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		try {
			// Any exception from the provider check is reported as GPS off.
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			return false;
		}
	}
}
