/*
 * Test content provider that stands in for the device media store: install registers it under the
 * MediaStore authority and mounts external storage, and picture writes a small JPEG into DCIM and
 * inserts its row. Rows are kept in memory per URI path in insertion order, and queries return
 * them unfiltered with only the requested columns. writeJpeg, file and store can also be used
 * separately to build other media entries.
 */
package com.galvavio.nfplus;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Test fixture: the device's media store (rows inserted per table, listed in insertion order) and its camera folder. */
public class DeviceMedia extends ContentProvider {
	/**
	 * Keyed by URI path, so the images and video tables stay apart and a table appears on its
	 * first insert.
	 */
	private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

	/** Mounts the external storage and puts an empty media store in place. */
	public static void install() {
		// Every ContentResolver call on the MediaStore authority reaches this provider from here
		// on.
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A JPEG in the camera folder, listed in the media store as the device's camera would leave it. */
	public static File picture(String name) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		// A 40 × 30 pixel image, enough for decoders to read real dimensions.
		writeJpeg(file, 40, 30);
		store(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
		return file;
	}

	public static void writeJpeg(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The colour comes from the name's hash with full alpha forced, so files with different
		// names generally get different pixels.
		bitmap.eraseColor(0xFF000000 | file.getName().hashCode());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	public static File file(String name, byte[] bytes) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	public static void store(Uri table, File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getPath());
		// DATE_ADDED is in seconds, so the file's millisecond timestamp is divided by 1000.
		values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
		RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> rows = tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<ContentValues>());
		rows.add(values);
		// The id is the row's 1-based place in its table, so the third insert into a table gets id
		// 3.
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// Selection, arguments and sort order are ignored, so rows always come back in insertion
		// order; an unknown table gives an empty cursor.
		for (ContentValues row : tables.getOrDefault(uri.getPath(), new ArrayList<ContentValues>())) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// Columns that were never inserted come back as null.
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME types are reported for any URI.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Deletes and updates change nothing and report zero rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
