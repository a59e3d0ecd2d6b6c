/*
 * Builds a horizontally scrolling row of text tabs from a column list and tracks one selected
 * index for highlighting. Clicking a tab selects it, scrolls it smoothly to the center, then calls
 * the callback with its index. setTabBar rebuilds every tab. The static isFirst flag, shared by
 * all instances, decides whether the first scroll to the selected tab jumps or animates.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavio.nfplus.activity.BaseActivity;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.firstissue.HomeSideShowView;

import java.util.ArrayList;

/**
 * 可横向滚动的栏目标签栏：每个栏目一个标签，选中的标签高亮，点击标签回调它的序号。
 */
public class TabBarView extends HorizontalScrollView {

	/**
	 * 标签栏是否第一次显示（栏目页进入时置为 true）：第一次显示时直接滚到选中的标签，之后平滑滚动。
	 */
	public static boolean isFirst = true;

	private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);
	private static final int COLOR_SELECTED = Color.rgb(0xD8, 0x2E, 0x2E);

	private final LinearLayout tabLayout;
	private int selectedIndex = -1;

	public TabBarView(Context context) {
		this(context, null);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 用栏目列表建立标签。
	 *
	 * @param context        上下文
	 * @param columns        栏目
	 * @param selIndex       初始选中的标签序号
	 * @param parentColumnId 上级栏目 id
	 * @param moveView       首页的滑动容器
	 * @param callBack       点击标签时回调该标签的序号
	 */
	public void setTabBar(Context context, ArrayList<Column> columns, int selIndex, int parentColumnId,
			HomeSideShowView moveView, final BaseActivity.ColumnCallBack callBack) {
		tabLayout.removeAllViews();
		// Reset before rebuilding so select does not try to recolor an index from the old tab
		// list.
		selectedIndex = -1;
		if (columns == null) {
			return;
		}
		int padding = dp(12);
		for (int i = 0; i < columns.size(); i++) {
			TextView tab = new TextView(context);
			String name = columns.get(i).getColumnName();
			// A null name becomes an empty tab that can still be clicked.
			tab.setText(name == null ? "" : name.trim());
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextColor(COLOR_NORMAL);
			// Copied to a final local so each click listener keeps its own tab's index.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index, true);
					if (callBack != null) {
						callBack.callBack(index);
					}
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		if (selIndex >= 0 && selIndex < columns.size()) {
			// Reads and then clears the shared flag, so only the first call after isFirst is set
			// to true jumps, and later calls animate.
			final boolean smooth = !isFirst;
			isFirst = false;
			select(selIndex, false);
			// Posted because tab positions and this view's width are known only after layout;
			// scrolling now would use zeros.
			post(new Runnable() {
				@Override
				public void run() {
					scrollToTab(selectedIndex, smooth);
				}
			});
		}
	}

	private void select(int index, boolean scroll) {
		// Guards the previous index, which can be -1 after a rebuild.
		if (selectedIndex >= 0 && selectedIndex < tabLayout.getChildCount()) {
			((TextView) tabLayout.getChildAt(selectedIndex)).setTextColor(COLOR_NORMAL);
		}
		selectedIndex = index;
		((TextView) tabLayout.getChildAt(index)).setTextColor(COLOR_SELECTED);
		if (scroll) {
			scrollToTab(index, true);
		}
	}

	/** 让标签居中显示 */
	private void scrollToTab(int index, boolean smooth) {
		if (index < 0 || index >= tabLayout.getChildCount()) {
			return;
		}
		View tab = tabLayout.getChildAt(index);
		// Scroll x that centers the tab, e.g. left 400, width 100, view width 360 gives 400 + 50 -
		// 180 = 270. HorizontalScrollView clamps values past either end.
		int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
		if (smooth) {
			smoothScrollTo(x, 0);
		} else {
			scrollTo(x, 0);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
