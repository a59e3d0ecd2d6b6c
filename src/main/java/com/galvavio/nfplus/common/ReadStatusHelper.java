/*
 * Keeps per-article read flags in app-private preferences and exposes the user setting that
 * decides whether read articles are shown as read.
 */
package com.galvavio.nfplus.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新闻已读状态
 * <p>
 * Read article ids are kept in prefs "readStatus" (key = id, value true). Whether read items are
 * marked is the boolean "isReadStatusMarked" in prefs "readerMsg", on by default.
 */
public class ReadStatusHelper {

	private static final String PREFS_READ = "readStatus";

	/**
	 * 是否标记已读新闻
	 */
	public static boolean isReadStatusMarked(Context context) {
		return context.getSharedPreferences("readerMsg", Context.MODE_PRIVATE)
				.getBoolean("isReadStatusMarked", true);
	}

	/**
	 * 记录新闻已读
	 */
	public static void newsRead(Activity activity, Context context, int newsId) {
		// commit() writes synchronously, so a call to isRead right after this already sees the
		// flag.
		prefs(context).edit().putBoolean(String.valueOf(newsId), true).commit();
	}

	/**
	 * 新闻是否已读
	 */
	public static boolean isRead(Activity activity, Context context, int newsId) {
		// The key is the id's decimal text, so an id that was never recorded gives false.
		return prefs(context).getBoolean(String.valueOf(newsId), false);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_READ, Context.MODE_PRIVATE);
	}
}
