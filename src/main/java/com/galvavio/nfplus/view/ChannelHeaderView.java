/*
 * Builds a horizontally scrolling row of tappable sub-column tiles in code. The constructor puts
 * one LinearLayout strip inside the scroll view and, for each non-null Column, adds a fixed-width
 * vertical tile with an icon from the shared ImageLoader and a one-line name. Each tile's click
 * handler captures its Column and the parent id and starts the column news screen with them in a
 * Bundle.
 */
package com.galvavio.nfplus.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.firstissue.HomeSideShowView;
import com.galvavio.nfplus.sideshow.SideNewsCurrentColumnActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 频道栏目列表顶部的子栏目条：每个子栏目一个图标加名称，可横向滚动；
 * 点击打开该子栏目的新闻列表（SideNewsCurrentColumnActivity）。
 */
public class ChannelHeaderView extends HorizontalScrollView {

	/** 每个子栏目占的宽度（dp） */
	private static final int ITEM_WIDTH_DP = 76;
	/**
	 * Icon width and height in dp, set on each icon's layout params.
	 */
	private static final int ICON_SIZE_DP = 44;

	/**
	 * @param context         上下文
	 * @param subColumns      子栏目
	 * @param moveView        首页滑动容器
	 * @param parentColumnId  频道（上级栏目）id
	 */
	public ChannelHeaderView(Context context, ArrayList<Column> subColumns, HomeSideShowView moveView,
			final int parentColumnId) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		setBackgroundColor(Color.WHITE);

		LinearLayout strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		strip.setPadding(dp(4), dp(8), dp(4), dp(8));
		// A HorizontalScrollView holds a single child, so every tile goes into this strip rather
		// than into the view itself.
		addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// A null list leaves an empty strip with only its padding.
		if (subColumns == null) {
			return;
		}

		// Checked once for all tiles; if the loader is not initialised, the icons are left blank.
		boolean canLoadImages = ImageLoader.getInstance().isInited();
		for (final Column column : subColumns) {
			if (column == null) {
				continue;
			}
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);

			ImageView icon = new ImageView(context);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String imgUrl = column.getColumnImgUrl();
			// The trim check also skips whitespace-only URLs, which isEmpty alone would let
			// through.
			if (canLoadImages && !TextUtils.isEmpty(imgUrl) && imgUrl.trim().length() > 0) {
				ImageLoader.getInstance().displayImage(imgUrl, icon);
			}
			item.addView(icon, new LinearLayout.LayoutParams(dp(ICON_SIZE_DP), dp(ICON_SIZE_DP)));

			TextView name = new TextView(context);
			String columnName = column.getColumnName();
			// A null name shows as empty text. The name is trimmed for display, but the untrimmed
			// name goes into the Intent.
			name.setText(columnName == null ? "" : columnName.trim());
			name.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			// A long name is cut to one line ending in an ellipsis within the tile width.
			name.setSingleLine(true);
			name.setEllipsize(TextUtils.TruncateAt.END);
			name.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			nameParams.topMargin = dp(4);
			item.addView(name, nameParams);

			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Context ctx = v.getContext();
					Intent intent = new Intent(ctx, SideNewsCurrentColumnActivity.class);
					Bundle bundle = new Bundle();
					// Passes the column both as its id and as the serialised Column, together with
					// the parent id, the name and a flag to show the back button.
					bundle.putInt("thisAttID", column.getColumnID());
					bundle.putSerializable("column", column);
					bundle.putInt("theParentColumnID", parentColumnId);
					bundle.putString("theCurrentColumnName", column.getColumnName());
					bundle.putBoolean("showBackBtn", true);
					intent.putExtras(bundle);
					// Starting an activity from a non-Activity context needs
					// FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
					if (!(ctx instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					ctx.startActivity(intent);
				}
			});
			// Tiles are a fixed 76 dp wide, so at density 3 each is 228 px, and the strip scrolls
			// once the tiles are wider than the screen.
			strip.addView(item, new LinearLayout.LayoutParams(dp(ITEM_WIDTH_DP), LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private int dp(int value) {
		// Converts dp to pixels by screen density and truncates; 4 dp at density 2.75 gives 11 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
