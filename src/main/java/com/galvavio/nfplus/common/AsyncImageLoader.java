/*
 * Loads images for views without blocking the main thread. loadDrawable first checks a static
 * memory cache shared by all loaders. On a miss it returns null at once and queues work on a
 * shared three-thread pool. That work tries the disk file CacheUtils names, then the main URL,
 * then the fallback URL, and caches any result under the main URL. Finally it posts the callback
 * to the main thread.
 */
package com.galvavio.nfplus.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载
 * <p>
 * Decoded images are kept in a process-wide memory cache keyed by URL. A miss is loaded on a
 * background thread, from the CacheUtils disk cache when present, otherwise over HTTP, and the
 * callback then runs on the main thread.
 */
public class AsyncImageLoader {

	private static final String TAG = "AsyncImageLoader";
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Capacity is counted in bytes because sizeOf returns each bitmap's byte count. With a 256 MB
	 * heap the cache holds 32 MB, for example eight 1000x1000 ARGB_8888 bitmaps of 4,000,000 bytes
	 * each. Math.min keeps the cast to int from overflowing on very large heaps.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * The pool is static, so at most three images load at once across every loader instance.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		/**
		 * 图片加载完成（主线程）；加载失败时imageDrawable为null
		 */
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
		// Keeping the application context when there is one means queued work does not hold on to
		// an Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 加载图片：已在内存缓存中时直接返回，否则返回null并在后台加载后回调。
	 * imageUrl2 is tried when imageUrl cannot be loaded.
	 */
	public Drawable loadDrawable(final int columnId, final int fileId, final String imageUrl,
			final String imageUrl2, final ImageCallback callback) {
		// An empty URL gets null and no callback.
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		Bitmap cached = memoryCache.get(imageUrl);
		if (cached != null) {
			// A cache hit returns synchronously and skips the callback, so callers must handle
			// both the return value and the callback.
			return new BitmapDrawable(context.getResources(), cached);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = fromDisk(columnId, fileId, imageUrl);
				if (bitmap == null) {
					bitmap = download(imageUrl);
				}
				// The fallback is skipped when it equals the main URL, which avoids repeating the
				// same request.
				if (bitmap == null && imageUrl2 != null && !imageUrl2.equals(imageUrl)) {
					bitmap = download(imageUrl2);
				}
				if (bitmap != null) {
					// The bitmap is stored under imageUrl even when imageUrl2 supplied it, so
					// later calls for imageUrl hit the cache without retrying. Downloads are not
					// written to disk here; CacheUtils.saveDrawable does that.
					memoryCache.put(imageUrl, bitmap);
				}
				final Drawable drawable = bitmap == null ? null
						: new BitmapDrawable(context.getResources(), bitmap);
				// On failure the callback still runs, with a null drawable.
				if (callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(drawable, imageUrl);
						}
					});
				}
			}
		});
		return null;
	}

	private Bitmap fromDisk(int columnId, int fileId, String url) {
		// This name must match CacheUtils.saveDrawable exactly, including columnId and fileId, or
		// saved images are never found.
		File file = new File(CacheUtils.getImageCacheDirectory(context), columnId + "_" + fileId
				+ "_" + CacheUtils.generateFileName(url));
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any final status other than 200 gives null, which sends loadDrawable on to the
			// fallback URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			// decodeStream returns null for data that is not an image, and that is treated like a
			// failed download.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.w(TAG, "download failed: " + url + ", " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignored
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
