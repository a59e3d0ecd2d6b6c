/*
 * Writes a map of mixed values into SharedPreferences in one editor batch, choosing the typed put
 * by each value's runtime class.
 */
package com.galvavio.nfplus.common;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences保存工具
 */
public class SharedPreferencesUtils {

	/**
	 * 保存map中的全部值：Integer用putInt，Long用putLong，Float/Double用putFloat，Boolean用putBoolean，
	 * 其余用putString（toString）；null值删除该key。Committed synchronously.
	 */
	public static void sharedPreferencesSave(SharedPreferences sp, HashMap<String, Object> map) {
		if (sp == null || map == null) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value == null) {
				editor.remove(key);
			} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
				// Short and Byte widen losslessly to int, so they are stored as ints and must be
				// read back with getInt.
				editor.putInt(key, ((Number) value).intValue());
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float || value instanceof Double) {
				// Doubles are narrowed to float, so precision beyond float is lost and the value
				// must be read back with getFloat.
				editor.putFloat(key, ((Number) value).floatValue());
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else {
				editor.putString(key, value.toString());
			}
		}
		editor.commit();
	}
}
