/*
 * Builds a centered horizontal row for the bottom of a list. The row holds a small indeterminate
 * spinner, hidden until setProgressVisibility shows it, followed by grey hint text set through
 * setTextView. All sizes go through dp, so they scale with screen density.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部“加载更多”行：左边一个小的转圈进度条（默认隐藏），右边一行提示文字。
 */
public class FooterView extends LinearLayout {

	private final ProgressBar progressBar;
	private final TextView textView;

	public FooterView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = dp(12);
		setPadding(padding, padding, padding, padding);
		// AbsListView.LayoutParams is the params type that list rows use, so the row can be added
		// to a list at full width and content height.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setIndeterminate(true);
		// GONE rather than INVISIBLE, so the hidden spinner and its 8dp margin take no room and
		// the text alone stays centered.
		progressBar.setVisibility(View.GONE);
		LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
		progressParams.rightMargin = dp(8);
		addView(progressBar, progressParams);

		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置提示文字
	 */
	public void setTextView(String text) {
		textView.setText(text);
	}

	/**
	 * 显示或隐藏进度条（View.VISIBLE / INVISIBLE / GONE）
	 */
	public void setProgressVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}

	/**
	 * Converts dp to pixels and truncates, e.g. 12 at density 1.5 gives 18 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
