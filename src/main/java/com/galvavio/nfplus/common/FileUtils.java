/*
 * Wraps file access for cached content. A path is built from a folder under the app's files
 * directory plus a file name, and helpers read, write, copy and delete such files. The read, write
 * and delete helpers log failures and return null or false instead of throwing. toBytes and
 * copyFile are the exceptions: they pass IOException on to the caller.
 */
package com.galvavio.nfplus.common;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 * <p>
 * Files are addressed by a folder (relative, e.g. "FounderReader/12"), a file name and a store
 * place. Every store place resolves to the app's private files directory
 * ({@link Context#getFilesDir()}), because several callers (HttpDownloader.downLoadImage,
 * NewsContentViewActivity) build the same paths from getFilesDir() directly.
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/** 手机内存 */
	public static final int STORE_PLACE_PHONE = 1;
	/** SD卡; kept in the app's files directory as well, see the class comment */
	public static final int STORE_PLACE_SDCARD = 2;

	/**
	 * 获取存储位置
	 */
	public static int getStorePlace() {
		// This always returns PHONE. Since getRoot ignores the value, it has no effect on paths.
		return STORE_PLACE_PHONE;
	}

	/**
	 * Root directory of a store place.
	 */
	private static File getRoot(Context context, int storePlace) {
		return context.getFilesDir();
	}

	/**
	 * 获取文件，父目录不存在时创建。The file itself may not exist.
	 */
	public static File getFile(Context context, String folderName, String fileName, int storePlace) {
		File folder = getFolder(context, folderName, storePlace);
		if (!folder.exists()) {
			// The folder is created even when only a path is wanted, so calling getFile changes
			// the disk.
			folder.mkdirs();
		}
		return new File(folder, fileName);
	}

	private static File getFolder(Context context, String folderName, int storePlace) {
		File root = getRoot(context, storePlace);
		// A null or empty folder name puts the file directly in the files directory.
		if (folderName == null || folderName.length() == 0) {
			return root;
		}
		return new File(root, folderName);
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isFileExist(Context context, String folderName, String fileName,
			int storePlace) {
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		File file = new File(getFolder(context, folderName, storePlace), fileName);
		// isFile also returns false when a directory has that name.
		return file.isFile();
	}

	/**
	 * 删除文件；文件不存在时返回false
	 */
	public static boolean delete(Context context, String folderName, String fileName,
			int storePlace) {
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		File file = new File(getFolder(context, folderName, storePlace), fileName);
		// The check short-circuits, so a missing file gives false without any delete attempt. A
		// directory is deleted only if it is empty.
		return file.exists() && file.delete();
	}

	/**
	 * 按绝对路径删除文件
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/**
	 * 读取流的全部字节并关闭流；null流返回null
	 */
	public static byte[] toBytes(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		// The close in finally means the caller's stream is closed even when reading fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * 写文件（覆盖），父目录不存在时创建
	 */
	public static boolean writeFile(Context context, String folderName, String fileName,
			byte[] data, int storePlace) {
		if (fileName == null || fileName.length() == 0 || data == null) {
			return false;
		}
		// Rejecting null data first keeps getFile from creating folders for a write that will not
		// happen.
		return writeFile(context, getFile(context, folderName, fileName, storePlace), data);
	}

	/**
	 * 写文件（覆盖），父目录不存在时创建
	 */
	public static boolean writeFile(Context context, File file, byte[] data) {
		if (file == null || data == null) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file before writing.
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "writeFile: " + file + ", " + e);
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 流转为UTF-8字符串并关闭流；null流或读取失败返回null
	 */
	public static String inputStreamToString(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			byte[] bytes = toBytes(in);
			// UnsupportedEncodingException is an IOException, so the catch below covers it.
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "inputStreamToString: " + e);
			return null;
		}
	}

	/**
	 * 按绝对路径读取文本文件；文件不存在或读取失败返回null
	 */
	public static String readFile(String path) {
		if (path == null) {
			return null;
		}
		return readJS(new File(path));
	}

	/**
	 * 读取文本文件（UTF-8）；文件不存在或读取失败返回null
	 */
	public static String readJS(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			// A file that exists but cannot be opened throws FileNotFoundException, an
			// IOException, which gives null.
			return inputStreamToString(new FileInputStream(file));
		} catch (IOException e) {
			Log.e(TAG, "readJS: " + file + ", " + e);
			return null;
		}
	}

	/**
	 * 复制文件（覆盖目标），目标父目录不存在时创建
	 */
	public static void copyFile(File source, File target) throws IOException {
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The source is opened before the try, so if that throws there is nothing to close. Once
		// it is open, the finally closes it even when opening the target fails.
		InputStream in = new FileInputStream(source);
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 文件扩展名（不含点，小写）；没有扩展名时返回""
	 */
	public static String getFileFormat(String path) {
		if (path == null) {
			return "";
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// For example, "a/b.JPG" gives "jpg", while "a/b." and "a.d/c" give "" because only the
		// last path segment is examined.
		if (dot < 0 || dot == name.length() - 1) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase();
	}

	/**
	 * Close failures are swallowed so they cannot replace the method's result or an exception
	 * already thrown.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
