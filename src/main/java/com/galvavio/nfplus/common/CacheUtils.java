/*
 * Manages the on-disk image cache that AsyncImageLoader reads. getImageCacheDirectory and
 * generateFileName build the path, and saveDrawable writes a drawable there as PNG.
 * transformHeadUrlCacheKeyByHour changes an avatar URL once an hour, so any cache keyed by URL
 * fetches the image again.
 */
package com.galvavio.nfplus.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.galvavio.nfplus.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片缓存工具
 * <p>
 * Images are cached under &lt;cache dir&gt;/images as "&lt;columnId&gt;_&lt;fileId&gt;_&lt;md5(url)&gt;"
 * (PNG); AsyncImageLoader reads the same names.
 */
public class CacheUtils {

	private static final String TAG = "CacheUtils";

	/**
	 * 图片缓存目录，不存在时创建
	 */
	public static File getImageCacheDirectory(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 由图片地址生成缓存文件名（地址的MD5）
	 */
	public static String generateFileName(String url) {
		return MD5Util.md5(url);
	}

	/**
	 * 把图片保存到缓存目录
	 */
	public static void saveDrawable(Context context, Resources res, int columnId, int fileId,
			String url, Drawable drawable) {
		if (context == null || drawable == null || url == null) {
			return;
		}
		// Drawables that cannot be turned into a bitmap, such as those without an intrinsic size,
		// are skipped without any log.
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		// For column 7 and file 100, the file is images/7_100_ followed by the MD5 name of the
		// URL, which is the name fromDisk looks for.
		File file = new File(getImageCacheDirectory(context), columnId + "_" + fileId + "_"
				+ generateFileName(url));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality 100 argument has no effect. An existing file with
			// the same name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "saveDrawable: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	/**
	 * 头像地址加上按小时变化的参数 t=yyyyMMddHH，使图片缓存每小时刷新一次；空地址返回""
	 */
	public static String transformHeadUrlCacheKeyByHour(String url) {
		if (url == null || url.trim().length() == 0) {
			return "";
		}
		// A new formatter is created per call because SimpleDateFormat is not thread-safe.
		// Locale.US keeps the digits ASCII.
		String hour = new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date());
		// The parameter is appended with & when the URL already has a query. For example,
		// "a.png?s=1" becomes "a.png?s=1&t=" followed by the ten hour digits.
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "t=" + hour;
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// This returns the drawable's own bitmap, not a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Drawables such as plain colours report -1 here and give null.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// ARGB_8888 keeps transparency for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
