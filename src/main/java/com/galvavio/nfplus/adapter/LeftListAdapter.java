/*
 * Lists columns as rows built in code, each with an optional 32dp icon and a single-line name, and
 * makes a tap open that column's news list. getCount caps the rows at maxCount. getView binds the
 * Column at each position and sets a click listener that packs the column into the extras
 * SideNewsCurrentColumnActivity reads. Rows are reused through a ViewHolder tag, so every bind
 * resets the text, icon and listener.
 */
package com.galvavio.nfplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.sideshow.SideNewsCurrentColumnActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 要闻页左侧栏的栏目列表：每行一个栏目图标加名称，最多显示 maxCount 行（其余由“更多”进入），
 * 点击打开该栏目的新闻列表（SideNewsCurrentColumnActivity）。
 */
public class LeftListAdapter extends BaseAdapter {

	private static final int ICON_SIZE_DP = 32;

	private final Context mContext;
	private final ArrayList<Column> columns;
	/**
	 * Upper bound on rows. For example, 12 columns with maxCount 8 show only the first 8, and
	 * maxCount 0 shows none.
	 */
	private final int maxCount;

	/**
	 * @param context  上下文
	 * @param columns  栏目
	 * @param maxCount 最多显示的行数
	 */
	public LeftListAdapter(Context context, ArrayList<Column> columns, int maxCount) {
		this.mContext = context;
		// Keeps the caller's list itself, so changes to it appear after notifyDataSetChanged.
		this.columns = columns != null ? columns : new ArrayList<Column>();
		this.maxCount = maxCount;
	}

	@Override
	public int getCount() {
		return Math.min(columns.size(), maxCount);
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(dp(16), dp(12), dp(16), dp(12));
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.icon = new ImageView(mContext);
			holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(ICON_SIZE_DP), dp(ICON_SIZE_DP));
			iconParams.rightMargin = dp(12);
			row.addView(holder.icon, iconParams);
			holder.name = new TextView(mContext);
			holder.name.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.name.setSingleLine(true);
			holder.name.setEllipsize(TextUtils.TruncateAt.END);
			// Zero width with weight 1 lets the name fill the space left after the icon. Long
			// names are cut with an ellipsis instead of widening the row.
			row.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Column column = columns.get(position);
		String name = column.getColumnName();
		holder.name.setText(name == null ? "" : name.trim());
		String imgUrl = column.getColumnImgUrl();
		// Cleared before binding so a recycled row never keeps the previous column's icon.
		holder.icon.setImageDrawable(null);
		// A row with no usable address, or one bound before ImageLoader is initialised, hides the
		// icon entirely. GONE also drops the icon's 12dp margin, so the name starts at the row's
		// left padding.
		if (!TextUtils.isEmpty(imgUrl) && imgUrl.trim().length() > 0 && ImageLoader.getInstance().isInited()) {
			holder.icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, holder.icon);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, replacing the one from the row's earlier position.
		// The captured column is therefore the one currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SideNewsCurrentColumnActivity.class);
				Bundle bundle = new Bundle();
				// The column id is sent twice, as thisAttID and theParentColumnID, so the target
				// gets the same value under both keys. The whole Column also travels as a
				// Serializable.
				bundle.putInt("thisAttID", column.getColumnID());
				bundle.putSerializable("column", column);
				bundle.putInt("theParentColumnID", column.getColumnID());
				bundle.putString("theCurrentColumnName", column.getColumnName());
				bundle.putBoolean("showBackBtn", true);
				intent.putExtras(bundle);
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK; without it the platform throws.
				if (!(mContext instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	private static final class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
