/*
 * Decodes an image from a content Uri in two passes, each opening its own stream. The first pass
 * reads only the dimensions; the second decodes with a power-of-two sample size chosen from those
 * bounds, so a large image is never decoded at full size when limits are given.
 */
package com.galvavio.nfplus.util.multiplechoicealbun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 相册选图用的图片工具
 */
public class ImageUtils {

	/**
	 * 按Uri读取图片并缩小：取2的幂采样率，使宽高不超过maxWidth、maxHeight太多（采样后不小于它们）
	 * @return 解码后的图片；Uri为空、读取失败或不是图片时返回null
	 */
	public static Bitmap getUriBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
		if (context == null || uri == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode allocates no pixels and only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		// Non-positive bounds mean the data could not be read as an image.
		if (!decode(context, uri, options) || options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// A zero or negative limit skips scaling, and the image is decoded at full size.
		if (maxWidth > 0 && maxHeight > 0) {
			// Halve while the next halving still keeps both sides at least the wanted size.
			while (options.outWidth / (sampleSize * 2) >= maxWidth
					&& options.outHeight / (sampleSize * 2) >= maxHeight) {
				// Example: 4000x3000 with limits 1000x700 goes to 2 (2000x1500), then 4
				// (1000x750), and stops because 8 would give 500 wide, so it decodes at about
				// 1000x750.
				sampleSize *= 2;
			}
		}
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = sampleSize;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// decodeStream returns null for data it cannot decode, and that null is passed
			// straight back.
			return in == null ? null : BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (IOException e) {
			Log.e("ImageUtils", "getUriBitmap", e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Returns true whenever the stream opened, even if nothing was decoded; the caller checks the
	 * filled bounds.
	 */
	private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			BitmapFactory.decodeStream(in, null, options);
			return true;
		} catch (IOException e) {
			Log.e("ImageUtils", "getUriBitmap", e);
			return false;
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Log.e("ImageUtils", "getUriBitmap", e);
			}
		}
	}
}
