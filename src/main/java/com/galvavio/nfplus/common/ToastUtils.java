/*
 * Shows short toasts from text or from a string resource, and does nothing when no context is
 * given, so callers on detached screens need not check first.
 */
package com.galvavio.nfplus.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtils {

	/**
	 * 显示短时Toast
	 */
	public static void toastShow(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示短时Toast（字符串资源）
	 */
	public static void toastShow(Context context, int resId) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
