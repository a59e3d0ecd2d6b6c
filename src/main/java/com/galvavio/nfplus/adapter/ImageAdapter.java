/*
 * Builds each list row in code: a FrameLayout holding a 16:9 image with a translucent title bar
 * pinned to its bottom. Rows are reused through a ViewHolder tag. getView binds the title and asks
 * the global ImageLoader for the address that getImageUrl picks, falling back through three size
 * keys. Relative names get the server base, which is read once from the application object. The
 * list is kept by reference, so callers that append to it must call notifyDataSetChanged.
 */
package com.galvavio.nfplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.view.SelfadaptionImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片栏目的列表：每行一张通栏大图，底部压一条半透明的标题栏。
 * 图片取稿件的 picBig，没有则 picMiddle、picSmall；相对地址前加 pubServer。
 */
public class ImageAdapter extends BaseAdapter {

	/** 图片宽:高 */
	private static final float IMAGE_RATIO = 16f / 9f;

	protected final Context mContext;
	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * Null when the application object is not a ReaderApplication. In that case relative image
	 * names are returned unchanged.
	 */
	private final String pubServer;

	public ImageAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
		this.mContext = context;
		this.dataList = dataList != null ? dataList : new ArrayList<HashMap<String, String>>();
		Context app = context.getApplicationContext();
		this.pubServer = app instanceof ReaderApplication ? ((ReaderApplication) app).pubServer : null;
	}

	/**
	 * 换上新的稿件列表（之后调用 notifyDataSetChanged）
	 */
	public void setData(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList != null ? dataList : new ArrayList<HashMap<String, String>>();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			FrameLayout row = new FrameLayout(mContext);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			// The 6dp bottom padding leaves a gap between consecutive images.
			row.setPadding(0, 0, 0, dp(6));
			holder = new ViewHolder();
			holder.image = new SelfadaptionImageView(mContext);
			holder.image.setRatio(IMAGE_RATIO);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.image.setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE8));
			row.addView(holder.image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			holder.title = new TextView(mContext);
			holder.title.setTextColor(Color.WHITE);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.title.setSingleLine(true);
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
			// Alpha 0x80 is about half opacity, so the picture stays visible behind the white
			// title text.
			holder.title.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
			holder.title.setPadding(dp(10), dp(6), dp(10), dp(6));
			row.addView(holder.title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> item = dataList.get(position);
		String title = item.get("title");
		holder.title.setText(title == null ? "" : title);
		// Clears the previous row's picture first. A recycled row then never shows another
		// article's image while loading, when this article has no image, or when the loader is not
		// initialised.
		holder.image.setImageDrawable(null);
		String imageUrl = getImageUrl(item);
		// When ImageLoader has not been initialised, no load is started and the row keeps only its
		// grey background.
		if (imageUrl != null && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(imageUrl, holder.image);
		}
		return convertView;
	}

	/** 稿件的大图地址，没有图时为 null */
	private String getImageUrl(HashMap<String, String> item) {
		// The order sets the preference, and blank values count as missing. For example, an item
		// with an empty picBig and picMiddle " a.jpg" yields pubServer + "a.jpg".
		String[] keys = { "picBig", "picMiddle", "picSmall" };
		for (String key : keys) {
			String name = item.get(key);
			if (name != null && name.trim().length() > 0) {
				name = name.trim();
				// Any name containing "http" anywhere is treated as absolute and returned trimmed.
				// Without a pubServer, a relative name is also returned as is.
				if (name.indexOf("http") < 0 && pubServer != null) {
					return pubServer + name;
				}
				return name;
			}
		}
		return null;
	}

	/**
	 * Converts density-independent pixels to whole device pixels, truncating. For example, 6dp at
	 * density 2.0 gives 12 and at 1.5 gives 9.
	 */
	protected int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	private static final class ViewHolder {
		SelfadaptionImageView image;
		TextView title;
	}
}
