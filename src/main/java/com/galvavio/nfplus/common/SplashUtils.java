/*
 * Fetches the splash page configuration from the ad config server, downloads its file into a fixed
 * splash folder in FileUtils storage, and later reads that file back as bytes or as a decoded
 * bitmap. The usual order is getSplashPages, then downSplashFiles with its result, then
 * isFileExist before either reader. Both readers repeat the existence check themselves and return
 * null when it fails. storePlace is passed through unchanged to HttpDownloader and FileUtils, so
 * the same value must be used for downloading and for reading.
 */
package com.galvavio.nfplus.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.SplashPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 闪屏页工具
 * <p>
 * Splash files are kept in FileUtils storage under {@link #SPLASH_FOLDER}, by the file name the
 * splash page gives.
 */
public class SplashUtils {

	private static final String TAG = "SplashUtils";
	private static final String SPLASH_FOLDER = "FounderReader" + File.separator + "splash";

	/**
	 * 获取闪屏页配置；没有配置时返回null
	 */
	public static SplashPage getSplashPages(Context context, int storePlace) {
		String url = ReaderApplication.getInstace().adConfigServer + "getSplash?siteId=" + ReaderApplication.siteid;
		String text = new HttpDownloader().download(url).trim();
		// A reply that does not start with a brace, such as an error page, is treated as no
		// configuration instead of being handed to the JSON parser.
		if (!text.startsWith("{")) {
			return null;
		}
		try {
			return JSON.parseObject(text, SplashPage.class);
		} catch (RuntimeException e) {
			Log.e(TAG, "getSplashPages: " + e);
			return null;
		}
	}

	/**
	 * 下载闪屏文件（fileUrl → fileName）；已下载的文件不再下载
	 */
	public static void downSplashFiles(Context context, int storePlace, SplashPage splashPage) {
		if (splashPage == null) {
			return;
		}
		String url = splashPage.getFileUrl();
		String fileName = splashPage.getFileName();
		// Without both a url and a target name there is nothing to fetch or to name the stored
		// file by, so the call does nothing.
		if (url == null || url.trim().length() == 0 || fileName == null || fileName.length() == 0) {
			return;
		}
		int result = new HttpDownloader().downFiles(context, url, SPLASH_FOLDER, fileName, storePlace);
		Log.i(TAG, "downSplashFiles " + fileName + ": " + result);
	}

	/**
	 * 闪屏文件是否已存在
	 */
	public static boolean isFileExist(Context context, String fileName, int storePlace) {
		return FileUtils.isFileExist(context, SPLASH_FOLDER, fileName, storePlace);
	}

	/**
	 * 读取闪屏文件的字节；文件不存在时返回null
	 */
	public static byte[] getFileByteArray(Context context, String fileName, int storePlace) {
		if (!isFileExist(context, fileName, storePlace)) {
			return null;
		}
		File file = FileUtils.getFile(context, SPLASH_FOLDER, fileName, storePlace);
		try {
			return FileUtils.toBytes(new FileInputStream(file));
		} catch (IOException e) {
			Log.e(TAG, "getFileByteArray " + fileName + ": " + e);
			return null;
		}
	}

	/**
	 * 读取闪屏图片；文件不存在或无法解码时返回null
	 */
	public static Bitmap getFilePicBitmap(Context context, String fileName, int storePlace) {
		if (!isFileExist(context, fileName, storePlace)) {
			return null;
		}
		File file = FileUtils.getFile(context, SPLASH_FOLDER, fileName, storePlace);
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
