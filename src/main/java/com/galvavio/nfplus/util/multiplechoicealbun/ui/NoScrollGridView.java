/*
 * Adds no behaviour of its own: the three constructors forward to MyGridView, so it measures and
 * lays out exactly as that grid does.
 */
package com.galvavio.nfplus.util.multiplechoicealbun.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.galvavio.nfplus.view.MyGridView;

/**
 * 不滚动的GridView：按全部内容的高度测量，可放在ScrollView或ListView条目中（同 MyGridView）
 */
public class NoScrollGridView extends MyGridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
