package com.galvavio.nfplus.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.galvavio.nfplus.bean.dao.SQLHelper;

/**
 * 我的收藏：content://com.galvavio.nfplus.provider.CollectProvider/collect；列见 CollectColumn。
 * 同一篇文章（COLLECT_NEWSID）只保存一条。
 */
public class CollectProvider extends ContentProvider {

	public static final String AUTHORITY = "com.galvavio.nfplus.provider.CollectProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/collect");

	private static final int COLLECTS = 1;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "collect", COLLECTS);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private SQLiteDatabase getDatabase() {
		return SQLHelper.getHelper(getContext()).getWritableDatabase();
	}

	private static void checkUri(Uri uri) {
		if (MATCHER.match(uri) != COLLECTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		return MATCHER.match(uri) == COLLECTS ? "vnd.android.cursor.dir/vnd.nfplus.collect" : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		checkUri(uri);
		if (TextUtils.isEmpty(sortOrder)) {
			// 最新收藏的在前
			sortOrder = CollectColumn._ID + " DESC";
		}
		Cursor cursor = getDatabase().query(SQLHelper.TABLE_COLLECT, projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		SQLiteDatabase db = getDatabase();
		long rowId = -1;
		Object newsId = values == null ? null : values.get(CollectColumn.COLLECT_NEWSID);
		if (newsId != null) {
			// 已收藏过的文章：更新原来那条，保留其ID
			Cursor c = db.query(SQLHelper.TABLE_COLLECT, new String[] { CollectColumn._ID },
					CollectColumn.COLLECT_NEWSID + " = ?", new String[] { newsId.toString() },
					null, null, null);
			try {
				if (c.moveToFirst()) {
					rowId = c.getLong(0);
				}
			} finally {
				c.close();
			}
			if (rowId != -1) {
				db.update(SQLHelper.TABLE_COLLECT, values, CollectColumn._ID + " = ?",
						new String[] { String.valueOf(rowId) });
			}
		}
		if (rowId == -1) {
			rowId = db.insert(SQLHelper.TABLE_COLLECT, null, values);
		}
		if (rowId == -1) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = getDatabase().delete(SQLHelper.TABLE_COLLECT, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = getDatabase().update(SQLHelper.TABLE_COLLECT, values, selection,
				selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
