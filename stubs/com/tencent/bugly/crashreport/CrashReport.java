/*
 * Stand-in for the Bugly class com.tencent.bugly.crashreport.CrashReport. It reports no crash
 * and opens no network (the served SDK would call its own servers from every run).
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		// Nothing to set up: crashes stay with the platform's own handler.
	}
}
