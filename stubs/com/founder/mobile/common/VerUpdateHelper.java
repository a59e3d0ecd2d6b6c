/*
 * Small working replacement for com.founder.mobile.common.VerUpdateHelper (version helper of the
 * maker's library, which no registry serves).
 */
package com.founder.mobile.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VerUpdateHelper {

	/** The installed app's own PackageInfo (versionName, versionCode); null if the system does not know the package. */
	public static PackageInfo getVersionCur(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
