/*
 * Adapts SwipeRefreshLayout to the app's own one-method OnRefreshListener by wrapping it in the
 * library's listener type.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 要闻列表的下拉刷新容器（support 库的 SwipeRefreshLayout），带自己的刷新回调接口。
 */
public class NfSwipeRefreshLayout extends SwipeRefreshLayout {

	/**
	 * 下拉刷新回调
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	public NfSwipeRefreshLayout(Context context) {
		super(context);
	}

	public NfSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 用户下拉到位松手时回调 listener；传 null 取消回调。
	 */
	public void setOnRefreshListener(final OnRefreshListener listener) {
		if (listener == null) {
			// The cast picks the library's overload, since a bare null would be ambiguous between
			// the two setOnRefreshListener methods.
			super.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) null);
			return;
		}
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}
}
