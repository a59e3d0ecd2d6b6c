/*
 * Collects the helpers behind the live scene screens: cached lists and refresh times kept in
 * SharedPreferences, parameter builders for the list and publish requests, and image url size
 * suffixes. Lists are cached as fastjson text and parsed back into SeeLiving objects. The caller
 * supplies both the prefs and the key, so the prefixes declared here are there for callers to
 * build those names. Refresh times live under one key per slot in whichever prefs the caller
 * passes.
 */
package com.galvavio.nfplus.helper;

import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvavio.nfplus.bean.SeeLiving;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场（直播）相关工具
 */
public class SeeHelper {

	private static final String TAG = "SeeHelper";

	/** Prefs name prefix of the "See" list caches (one per list index). */
	public static final String cacheSPKey = "see_list_cache";
	/** Prefs name prefix of the reply caches (one per post). */
	public static final String cacheSPKey2 = "see_detail_cache";
	/** Key prefix of a cached list inside the prefs above. */
	public static final String SEE_LIST_KEY = "see_list";

	/** 当前查看的现场id；""表示没有 */
	public static String currentId = "";

	private static final String KEY_REFRESH_TIME = "lastRefreshTime_";

	/**
	 * 上次刷新时间（毫秒）；slot 0 = 列表，1 = 详情；0表示从未刷新
	 */
	public static long getLastRefreshTime(SharedPreferences sp, int slot) {
		if (sp == null) {
			return 0;
		}
		// The key is the prefix plus the slot, lastRefreshTime_0 for the list and
		// lastRefreshTime_1 for the detail, so slots never overwrite each other.
		return sp.getLong(KEY_REFRESH_TIME + slot, 0);
	}

	/**
	 * 记录刷新时间
	 */
	public static void setLastRefreshTime(SharedPreferences sp, long time, int slot) {
		if (sp == null) {
			return;
		}
		sp.edit().putLong(KEY_REFRESH_TIME + slot, time).commit();
	}

	/**
	 * 读取缓存的现场列表；没有缓存或无法解析时返回null
	 */
	public static ArrayList<SeeLiving> getSeeCache(SharedPreferences sp, String key) {
		if (sp == null || key == null) {
			return null;
		}
		String json = sp.getString(key, null);
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			List<SeeLiving> list = JSON.parseArray(json, SeeLiving.class);
			// The parsed list is copied into an ArrayList to fit the return type; a parse failure
			// is logged and treated like a missing cache.
			return list == null ? null : new ArrayList<SeeLiving>(list);
		} catch (Exception e) {
			Log.w(TAG, "getSeeCache " + key + ": " + e);
			return null;
		}
	}

	/**
	 * 缓存现场列表（JSON）；null列表删除缓存
	 */
	public static void saveSeeCache(SharedPreferences sp, String key, ArrayList<SeeLiving> list) {
		if (sp == null || key == null) {
			return;
		}
		if (list == null) {
			// commit writes synchronously, so a read right after the call sees the change.
			sp.edit().remove(key).commit();
		} else {
			sp.edit().putString(key, JSON.toJSONString(list)).commit();
		}
	}

	/**
	 * 现场列表请求参数
	 *
	 * @param index 列表类型："0"最新，"2"最热
	 * @param parentId 上级现场id；"0"为顶层
	 * @param start 起始位置
	 * @param count 条数
	 */
	public static AjaxParams getSeeListParams(String index, String parentId, int start, int count,
			double latitude, double longitude) {
		AjaxParams params = new AjaxParams();
		params.put("index", index);
		params.put("parentID", parentId);
		// Every value is sent as a string; doubles use Java's default formatting, so 22.5 is sent
		// as "22.5".
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		return params;
	}

	/**
	 * 发布现场（或回复）的请求参数。imgUrls are sent as a JSON array of strings.
	 */
	public static AjaxParams postSeePublishLivingParams(String siteId, String rootId,
			String parentId, String title, String content, String userId, String nickName,
			String embedded, ArrayList<String> imgUrls, String videoUrl, double longitude,
			double latitude, String location) {
		AjaxParams params = new AjaxParams();
		params.put("siteID", siteId);
		params.put("rootID", rootId);
		params.put("parentID", parentId);
		params.put("title", title);
		params.put("content", content);
		params.put("userID", userId);
		params.put("userName", nickName);
		params.put("embedded", embedded);
		// A null list becomes [] and a null video or location becomes an empty string, so those
		// fields are always present in the request.
		params.put("imgUrls", JSON.toJSONString(imgUrls == null ? new ArrayList<String>() : imgUrls));
		params.put("videoUrl", videoUrl == null ? "" : videoUrl);
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("location", location == null ? "" : location);
		return params;
	}

	/**
	 * 图片地址加尺寸后缀（如".1"小图，".2"大图）。A size suffix already at the end (a dot and one
	 * digit) is replaced. Blank urls are returned as they are.
	 */
	public static String matchImgSize(String url, String sizeSuffix) {
		if (url == null || url.trim().length() == 0 || sizeSuffix == null) {
			return url;
		}
		// The pattern needs a dot and exactly one digit at the end: a.jpg.1 with ".2" becomes
		// a.jpg.2, a.jpg becomes a.jpg.2 by appending, and a two-digit ending such as .12 is not
		// taken as a suffix and gets the new one appended.
		if (url.matches(".*\\.\\d$")) {
			return url.substring(0, url.length() - 2) + sizeSuffix;
		}
		return url + sizeSuffix;
	}
}
