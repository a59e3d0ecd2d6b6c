/*
 * Supplies the share menu's platform names or their display titles as two parallel arrays whose
 * indices match.
 */
package com.galvavio.nfplus.common;

import android.content.Context;

/**
 * 分享平台列表
 */
public class ShareHelper {

	/** ShareSDK platform names, in menu order. */
	private static final String[] NAMES = { "SinaWeibo", "QQ", "QZone", "Wechat", "WechatMoments",
			"ShortMessage", "Email" };
	/** Titles shown for the platforms above, same order. */
	private static final String[] TITLES = { "新浪微博", "QQ", "QQ空间", "微信好友", "微信朋友圈", "短信", "邮件" };

	/**
	 * 分享平台数组：kind 1 = 平台名，2 = 平台标题；其他返回空数组。
	 */
	public static String[] getShareArr(Context context, int kind) {
		if (kind == 1) {
			// Copies are returned so callers cannot change the shared arrays; index i of the names
			// always pairs with index i of the titles.
			return NAMES.clone();
		} else if (kind == 2) {
			return TITLES.clone();
		}
		return new String[0];
	}
}
