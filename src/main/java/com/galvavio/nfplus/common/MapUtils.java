/*
 * Reads values from loosely typed maps such as parsed JSON rows, turning absent or unusable values
 * into "" or 0 instead of null or an exception.
 */
package com.galvavio.nfplus.common;

import java.util.Map;

/**
 * Map取值工具
 */
public class MapUtils {

	/**
	 * 取字符串值；map为null、key不存在或值为null时返回""
	 */
	public static String getString(Map<String, ?> map, String key) {
		if (map == null || key == null) {
			return "";
		}
		Object value = map.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * 取整数值；map为null、key不存在或值不是数字时返回0。"12.0"之类的小数取整数部分。
	 */
	public static int getInteger(Map<String, ?> map, String key) {
		if (map == null || key == null) {
			return 0;
		}
		Object value = map.get(key);
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		String text = String.valueOf(value).trim();
		if (text.length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			try {
				// The cast truncates toward zero: "12.7" gives 12, "-3.9" gives -3.
				return (int) Double.parseDouble(text);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}
}
