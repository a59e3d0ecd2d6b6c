/*
 * Keeps article lists keyed by column id, plus a single read counter, in static fields shared by
 * the whole process. One screen can store a list that another screen later reads by the same id.
 * Every method is synchronized on the class, so the map and the counter stay consistent across
 * threads.
 */
package com.galvavio.nfplus.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 栏目稿件列表的内存仓库：栏目列表页把读到的稿件列表按栏目 id 存进来，
 * 新闻内容页按同一个 id 取出，用来左右翻看同一栏目的稿件（键 100 是收藏列表）。
 * <p>
 * 列表在整个进程内共享，不区分 Activity：内容页用自己的 Activity 取列表页存入的列表。
 * 可在后台线程调用。
 */
public class DataAdapterFactory {

	/**
	 * Each value is the list object itself, not a copy. Items added through one caller's reference
	 * are seen by every later getDataList call for that id.
	 */
	private static final Map<Integer, ArrayList<HashMap<String, String>>> dataLists =
			new HashMap<Integer, ArrayList<HashMap<String, String>>>();
	/**
	 * One counter for the whole process, not one per column id.
	 */
	private static int currentCounter = 0;

	/**
	 * 存入栏目 columnId 的稿件列表（null 视为空列表）。
	 */
	public static synchronized void setDataList(Context context, ArrayList<HashMap<String, String>> list,
			int columnId) {
		dataLists.put(columnId, list != null ? list : new ArrayList<HashMap<String, String>>());
	}

	/**
	 * 取栏目 columnId 的稿件列表；从未存过时返回（并记下）一个空列表，不会返回 null。
	 */
	public static synchronized ArrayList<HashMap<String, String>> getDataList(Context context, int columnId) {
		ArrayList<HashMap<String, String>> list = dataLists.get(columnId);
		if (list == null) {
			list = new ArrayList<HashMap<String, String>>();
			dataLists.put(columnId, list);
		}
		return list;
	}

	/**
	 * 记下当前列表已读到的稿件数。
	 */
	public static synchronized void setCurrentCounter(Context context, int counter) {
		currentCounter = counter;
	}

	/**
	 * 当前列表已读到的稿件数。
	 */
	public static synchronized int getCurrentCounter(Context context) {
		return currentCounter;
	}
}
