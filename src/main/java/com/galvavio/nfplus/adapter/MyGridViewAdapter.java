/*
 * Shows the non-null columns of a list as grid cells, each a single-line rounded TextView built in
 * code. A tap switches the host Activity's ViewPager to that page and closes the shared drawer.
 * getCount and getItem both skip null entries, so cell positions count only real columns and line
 * up with pager pages when the list follows the pager order. getView picks out the subscribe
 * column by comparing ids.
 */
package com.galvavio.nfplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.firstissue.HomeMainView;

import java.util.ArrayList;

/**
 * 要闻页侧栏的“我的栏目”格子：每格一个栏目名称，顺序与要闻页的 ViewPager 页面一致。
 * 点击栏目格切换到对应页面并关闭侧栏；“订阅”栏目格（id 为 subscribeColumnId）以醒目颜色显示。
 * <p>
 * 列表末尾可能是 null（没有“订阅”栏目时），null 不显示。
 */
public class MyGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<Column> columns;
	private final int subscribeColumnId;

	public MyGridViewAdapter(Context context, ArrayList<Column> columns, int subscribeColumnId) {
		this.mContext = context;
		this.columns = columns != null ? columns : new ArrayList<Column>();
		this.subscribeColumnId = subscribeColumnId;
	}

	@Override
	public int getCount() {
		// Recounted on every call. For example, [A, B, null] gives 2, so the trailing null never
		// gets a cell.
		int count = 0;
		for (Column column : columns) {
			if (column != null) {
				count++;
			}
		}
		return count;
	}

	/** 第 position 个非 null 的栏目 */
	@Override
	public Object getItem(int position) {
		// Linear scan that maps a cell position to a list entry while skipping nulls. For example,
		// position 1 of [A, null, B] returns B. A position past the last non-null entry returns
		// null.
		int index = 0;
		for (Column column : columns) {
			if (column != null) {
				if (index == position) {
					return column;
				}
				index++;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView cell;
		// Any TextView the grid hands back is reused as is. Otherwise a new cell is styled once
		// here, while text, colors and background are reset on every bind below.
		if (convertView instanceof TextView) {
			cell = (TextView) convertView;
		} else {
			cell = new TextView(mContext);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			cell.setSingleLine(true);
			cell.setEllipsize(TextUtils.TruncateAt.END);
			cell.setPadding(dp(4), dp(10), dp(4), dp(10));
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		// For any position from 0 to getCount() - 1, getItem returns a non-null column.
		final Column column = (Column) getItem(position);
		final boolean isSubscribe = column.getColumnID() == subscribeColumnId;
		String name = column.getColumnName();
		cell.setText(name == null ? "" : name.trim());
		// A new rounded background is built on every bind, so each cell's color is independent.
		// The subscribe column gets red with white text; the others get light grey with dark text.
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(dp(4));
		background.setColor(isSubscribe ? Color.rgb(0xD8, 0x2E, 0x2E) : Color.rgb(0xF2, 0xF2, 0xF2));
		cell.setBackground(background);
		cell.setTextColor(isSubscribe ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the cell's index among non-null columns and is used directly as the
				// pager page.
				showPage(position);
			}
		});
		return cell;
	}

	/** 要闻页切到第 position 页，并关闭侧栏 */
	private void showPage(int position) {
		if (mContext instanceof Activity) {
			// Looked up by id in the host Activity on every tap. If the context is not an
			// Activity, or the view is missing or not a ViewPager, the page does not change but
			// the drawer still closes.
			View pager = ((Activity) mContext).findViewById(R.id.newsmorepage_vp);
			// Passing false jumps to the page without the scroll animation.
			if (pager instanceof ViewPager) {
				((ViewPager) pager).setCurrentItem(position, false);
			}
		}
		// mDrawerLayout is a static field of HomeMainView; the null check covers the time while it
		// is unset.
		if (HomeMainView.mDrawerLayout != null) {
			HomeMainView.mDrawerLayout.closeDrawers();
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}
}
