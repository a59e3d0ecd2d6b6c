/*
 * Feeds a grid of square thumbnails from a caller's list of paths or URLs. The public constructors
 * differ only in passing video thumbnails or a custom loader and options, and all of them delegate
 * to the private one, which falls back to the shared loader and default options. getView reuses an
 * ImageView, draws the add icon for marker entries, and otherwise loads the thumbnail at the same
 * index or the entry itself. The list is held by reference, so the caller edits it and then calls
 * notifyDataSetChanged.
 */
package com.galvavio.nfplus.util.multiplechoicealbun.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvavio.nfplus.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 选图网格的适配器：每格一张方形缩略图。
 * 条目可以是本地文件路径或网址；"default"（现场）和"camera_default"（报料）是末尾的添加按钮。
 * 传入视频缩略图列表时，视频条目显示对应位置的缩略图。
 */
public class GridImageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The same list object the caller passed; a null list shows an empty grid.
	 */
	private ArrayList<String> mDataList;
	/**
	 * Read by index in parallel with mDataList; it may be null or shorter, and entries past its
	 * end show the data entry itself.
	 */
	private ArrayList<String> mVideoThumbnails;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public GridImageAdapter(Context context, ArrayList<String> dataList) {
		this(context, dataList, null, null, null);
	}

	public GridImageAdapter(Context context, ArrayList<String> dataList,
			ArrayList<String> videoThumbnails) {
		this(context, dataList, videoThumbnails, null, null);
	}

	public GridImageAdapter(Context context, ArrayList<String> dataList,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this(context, dataList, null, imageLoader, options);
	}

	private GridImageAdapter(Context context, ArrayList<String> dataList,
			ArrayList<String> videoThumbnails, ImageLoader imageLoader,
			DisplayImageOptions options) {
		mContext = context;
		mDataList = dataList;
		mVideoThumbnails = videoThumbnails;
		mImageLoader = imageLoader != null ? imageLoader : ImageLoader.getInstance();
		// The default options cache in memory and on disk, clear the view before each load, use
		// RGB_565 at two bytes per pixel and apply EXIF rotation.
		mOptions = options != null ? options : new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only ImageViews are reused; any other view gets a new tile.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			// A square tile: the grid gives the column width, the height follows it.
			imageView = new ImageView(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Passing the width spec as the height spec makes the height equal to the
					// column width, so a 120 px column gives a 120x120 tile.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		String path = mDataList.get(position);
		if (isAddTile(path)) {
			// Cancels any pending load on a reused view so that a late image does not replace the
			// add icon.
			if (mImageLoader.isInited()) {
				mImageLoader.cancelDisplayTask(imageView);
			}
			imageView.setImageResource(R.drawable.icon_addpic_unfocused);
			return imageView;
		}
		// A video is shown by its thumbnail at the same position, when there is one.
		if (mVideoThumbnails != null && position < mVideoThumbnails.size()
				&& mVideoThumbnails.get(position) != null
				&& mVideoThumbnails.get(position).length() > 0) {
			path = mVideoThumbnails.get(position);
		}
		// An empty entry or an uninitialised loader leaves the tile blank instead of calling the
		// loader.
		if (path == null || path.length() == 0 || !mImageLoader.isInited()) {
			imageView.setImageDrawable(null);
		} else {
			mImageLoader.displayImage(toImageUri(path), imageView, mOptions);
		}
		return imageView;
	}

	/**
	 * Matched exactly; any other text is treated as a path or URL.
	 */
	private static boolean isAddTile(String path) {
		return "default".equals(path) || "camera_default".equals(path);
	}

	/**
	 * Image loader URIs carry a scheme. A bare path is a local file.
	 */
	private static String toImageUri(String path) {
		if (path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}
}
