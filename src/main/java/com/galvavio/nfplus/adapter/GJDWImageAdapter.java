/*
 * Adds no behavior to ImageAdapter. It only picks the Activity, or the plain context when the
 * activity is null, and passes it with the list to the parent.
 */
package com.galvavio.nfplus.adapter;

import android.app.Activity;
import android.content.Context;

import com.galvavio.nfplus.view.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片栏目（栏目样式 202）的列表适配器：每个稿件一行通栏大图加标题（见 {@link ImageAdapter}），
 * 行的顺序与稿件列表一致，点击由栏目页按“位置 - 1”（列表自带的刷新头）取稿件处理。
 */
public class GJDWImageAdapter extends ImageAdapter {

	/**
	 * @param activity       所在的 Activity
	 * @param context        上下文
	 * @param dataList       稿件列表（加载更多时由栏目页直接追加）
	 * @param listView       所在的列表
	 * @param parentColumnId 上级栏目 id
	 */
	public GJDWImageAdapter(Activity activity, Context context, ArrayList<HashMap<String, String>> dataList,
			ListViewOfNews listView, int parentColumnId) {
		// ImageAdapter dereferences this value, so at least one of activity and context must be
		// non-null.
		super(activity != null ? activity : context, dataList);
	}
}
