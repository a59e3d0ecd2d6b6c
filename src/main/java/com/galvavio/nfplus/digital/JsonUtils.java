/*
 * Flattens one JSON object, or the first object of a JSON array, into a map of strings with
 * org.json; json2Map is an alias of toHashMap.
 */
package com.galvavio.nfplus.digital;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON工具
 */
public class JsonUtils {

	/**
	 * JSON对象文本转为map（值为文本；嵌套对象和数组为其JSON文本，null为""）。
	 * A JSON array such as "[{...}]" (the usual form of an article's extproperty) gives its first
	 * object. Text that is not JSON, or holds no object, gives null.
	 */
	public static HashMap<String, String> toHashMap(String json) {
		if (json == null) {
			return null;
		}
		String text = json.trim();
		if (text.length() == 0) {
			return null;
		}
		try {
			// nextValue reads only the first value in the text, so a bare string or number is
			// neither an object nor an array and ends in null.
			Object value = new JSONTokener(text).nextValue();
			JSONObject object = null;
			if (value instanceof JSONObject) {
				object = (JSONObject) value;
			} else if (value instanceof JSONArray) {
				object = ((JSONArray) value).optJSONObject(0);
			}
			if (object == null) {
				return null;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object v = object.opt(key);
				// For {"n":5,"o":{"b":1}}, n maps to "5" and o maps to the text {"b":1}.
				map.put(key, v == null || v == JSONObject.NULL ? "" : v.toString());
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 同 {@link #toHashMap(String)}
	 */
	public static HashMap<String, String> json2Map(String json) {
		return toHashMap(json);
	}
}
