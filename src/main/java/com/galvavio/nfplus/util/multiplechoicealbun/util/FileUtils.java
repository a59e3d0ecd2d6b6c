/*
 * Writes a bitmap as a JPEG file into a fixed folder on external storage and returns its path,
 * creating the folder on first use.
 */
package com.galvavio.nfplus.util.multiplechoicealbun.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相册选图用的文件工具
 */
public class FileUtils {

	/**
	 * 把图片以JPEG保存到SD卡图片目录下（与拍照临时文件 temp.jpg 同一目录 southerndaily/images）
	 * @param bm 图片
	 * @param fileName 文件名，如 "1400000000000.jpg"
	 * @return 保存后的绝对路径；图片为空或写入失败时返回null
	 */
	public static String saveBitToSD(Bitmap bm, String fileName) {
		if (bm == null || fileName == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "southerndaily/images");
		// If the folder is missing and mkdirs fails, for example with storage unmounted, the
		// method returns null instead of throwing.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e("FileUtils", "saveBitToSD: cannot create " + dir);
			return null;
		}
		// An existing file with the same name is overwritten.
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90; compress returning false means the bitmap could not be encoded, which is
			// also reported as null.
			if (!bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e("FileUtils", "saveBitToSD", e);
			return null;
		} finally {
			// The stream is closed on every path, including the early returns above.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e("FileUtils", "saveBitToSD", e);
				}
			}
		}
	}
}
