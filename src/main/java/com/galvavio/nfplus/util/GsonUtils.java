/*
 * Converts any object to a JSON string through one shared Gson instance that every call reuses.
 */
package com.galvavio.nfplus.util;

import com.google.gson.Gson;

/**
 * Gson工具
 */
public class GsonUtils {

	private static final Gson GSON = new Gson();

	/**
	 * 对象转JSON字符串
	 */
	public static String object2String(Object object) {
		return GSON.toJson(object);
	}
}
