/*
 * Feeds a list with one header row followed by one row per child column, and opens the matching
 * screen when a child row is tapped. Row 0 is built from the current column's banner image, and
 * every later position p maps to columns.get(p - 1), so getCount, getItem and getView all share
 * that offset of one. Images load through the shared ImageLoader singleton, and a static listener
 * fades each image URI in only the first time it is shown. Each call inflates a fresh row view, so
 * no row state carries over between positions.
 */
package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.founder.mobile.common.StringUtils;
import com.galvavio.dpsstore.HTTPUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.sideshow.SideNewsCurrentColumnActivity;
import com.galvavio.nfplus.sideshow.SideOutWebViewActivity;
import com.galvavio.nfplus.view.DynamicHeightImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AgencyColumnAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<Column> columns;
	/**
	 * Parent column id, passed unchanged to the column news screen as "theParentColumnID".
	 */
	protected int theParentColumnId;
	private Column currentColumn;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	public AgencyColumnAdapter(Activity context, ArrayList<Column> _columns,
			int theColumnId, Column column) {
		this.mContext = context;
		this.columns = _columns;
		this.theParentColumnId = theColumnId;
		this.currentColumn = column;
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// The flag is set on the shared loader, so it affects every user of ImageLoader, and it is
		// decided only once, from connectivity when the adapter is built.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(context));
	}

	@Override
	public int getCount() {
		// The extra one is the header row, so an empty column list still yields one row.
		return columns.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 is the header, which shows the current column's banner.
		return position == 0 ? currentColumn : columns.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// 第一行的布局
			View layout = View.inflate(mContext, R.layout.yzt_home_first_item,
					null);
			DynamicHeightImageView headImg = (DynamicHeightImageView) layout
					.findViewById(R.id.yzt_home_first_img);

			headImg.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_view_pager_bg));
			headImg.setScaleType(ImageView.ScaleType.FIT_XY);
			headImg.setHeightRatio(0.44);
			String url = currentColumn.getHighColumnImgUrl();

			// With a blank URL no load starts and the background colour set above stays visible.
			if (!StringUtils.isBlank(url)) {
				imageLoader.displayImage(url, headImg, null,
						animateFirstListener);
			}

			ImageView search = (ImageView) layout
					.findViewById(R.id.yzt_home_search_btn);
			search.setVisibility(View.GONE);

			return layout;
		} else {
			View layout = View.inflate(mContext, R.layout.agency_column_item,
					null);
			// Offset by one for the header, and final so the click listener below can read it.
			final Column column = columns.get(position - 1);

			ImageView img = (ImageView) layout
					.findViewById(R.id.yzt_column_item_img);
			TextView columnName = (TextView) layout
					.findViewById(R.id.yzt_column_item_text);
			ImageView right = (ImageView) layout.findViewById(R.id.right_view);

			columnName.setText(column.getColumnName());// 设置栏目名称

			String url = column.getColumnImgUrl();
			if (!StringUtils.isBlank(url)) {
				imageLoader.displayImage(url, img, null, animateFirstListener);
			}

			// Style 206 without a link URL is drawn as a smaller grey label with the arrow hidden
			// and no click listener. Every other row gets darker, larger text, the arrow and a
			// listener.
			if (column.getColumnStyle() == 206
					&& StringUtils.isBlank(column.getLinkUrl())) {
				columnName.setTextColor(Color.parseColor("#666666"));
				columnName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				right.setVisibility(View.INVISIBLE);
				layout.setClickable(false);
			} else {
				columnName.setTextColor(Color.parseColor("#333333"));
				columnName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				right.setVisibility(View.VISIBLE);
				layout.setClickable(true);
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A column with this exact name opens the personnel screen with its id and
						// style as ints. This test runs before the style test, so it wins for any
						// style.
						if (column.getColumnName().equals("\u4eba\u4e8b\u67e5\u8be2")) {
							Intent attIntent = new Intent(mContext,
									PersonnelActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("thisAttID", column.getColumnID());
							bundle.putInt("columnStyle", column.getColumnStyle());
							attIntent.putExtras(bundle);
            				mContext.startActivity(attIntent);	
						} else {
							// A style 206 row reaching here always has a non-blank link, because
							// the blank case never got a listener. The id is sent as a string here
							// but as an int in the other branches.
							if (column.getColumnStyle() == 206) {
								Log.e("AAA", "AAA-BBB-0");
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("thisAttID",
										String.valueOf(column.getColumnID()));
								bundle.putString("URL", column.getLinkUrl());
								intent.putExtras(bundle);
								intent.setClass(mContext,
										SideOutWebViewActivity.class);
								mContext.startActivity(intent);
							} else {
								Log.e("AAA", "AAA-BBB-1");
								// Any other style opens the column's news list, carrying the whole
								// Column, the parent id from the constructor and the column name,
								// with the back button shown.
								Intent attIntent = new Intent(mContext,
										SideNewsCurrentColumnActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("thisAttID", column.getColumnID());
								bundle.putSerializable("column", column);
								Log.e("AAA",
										"AAA-BBB-2:" + column.getColumnTopNum()
												+ "");
								bundle.putInt("theParentColumnID",
										theParentColumnId);
								bundle.putString("theCurrentColumnName",
										column.getColumnName());
								bundle.putBoolean("showBackBtn", true);
								attIntent.putExtras(bundle);
								mContext.startActivity(attIntent);
							}
						}
					}
				});
			}

			return layout;
		}
	}

	/**
	 * Static, so the list of shown URIs is shared by every adapter instance for the life of the
	 * process.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Only grows. Each lookup is a linear scan of every URI faded in so far.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap records nothing, so that URI can still fade in on a later successful
			// load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
