/*
 * Turns a compiled XML resource into a list of attribute maps, one per matching element in
 * document order, by walking it with a pull parser.
 */
package com.galvavio.nfplus.common;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * XML资源解析
 */
public class XmlParseUtils {

	private static final String TAG = "XmlParseUtils";

	/**
	 * 读取编译后的XML资源中每个&lt;tag&gt;元素的属性，每个元素一个map（属性名 → 值），按文档顺序。
	 * A resource that cannot be read gives the elements found so far.
	 */
	public static ArrayList<HashMap<String, String>> getList(Context context, int xmlResId,
			String tag) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		XmlResourceParser parser = context.getResources().getXml(xmlResId);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Each map holds only the element's own attributes; text and child elements are
				// skipped, and a nested element with the same tag still gets its own map when its
				// start event comes.
				if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
					HashMap<String, String> map = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					list.add(map);
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, "getList: " + e);
		} catch (IOException e) {
			Log.e(TAG, "getList: " + e);
		} finally {
			// The parser is closed on every path, including after a parse error, and the list
			// built so far is still returned.
			parser.close();
		}
		return list;
	}
}
