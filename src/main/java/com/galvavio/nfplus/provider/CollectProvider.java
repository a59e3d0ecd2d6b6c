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
 * 我的收藏。content://com.galvavio.nfplus.provider.CollectProvider/collect 为全部收藏，
 * .../collect/# 为一条收藏；列见 CollectColumn。同一篇文章（COLLECT_NEWSID）只保存一条。
 */
public class CollectProvider extends ContentProvider {

	public static final String AUTHORITY = "com.galvavio.nfplus.provider.CollectProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/collect");

	private static final int COLLECTS = 1;
	private static final int COLLECT_ID = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "collect", COLLECTS);
		MATCHER.addURI(AUTHORITY, "collect/#", COLLECT_ID);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private SQLiteDatabase getDatabase() {
		return SQLHelper.getHelper(getContext()).getWritableDatabase();
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
		case COLLECTS:
			return "vnd.android.cursor.dir/vnd.nfplus.collect";
		case COLLECT_ID:
			return "vnd.android.cursor.item/vnd.nfplus.collect";
		default:
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (match == COLLECT_ID) {
			selectionArgs = withIdArg(uri, selection, selectionArgs);
			selection = withIdSelection(selection);
		}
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
		if (MATCHER.match(uri) != COLLECTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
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
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (match == COLLECT_ID) {
			selectionArgs = withIdArg(uri, selection, selectionArgs);
			selection = withIdSelection(selection);
		}
		int count = getDatabase().delete(SQLHelper.TABLE_COLLECT, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (match == COLLECT_ID) {
			selectionArgs = withIdArg(uri, selection, selectionArgs);
			selection = withIdSelection(selection);
		}
		int count = getDatabase().update(SQLHelper.TABLE_COLLECT, values, selection,
				selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/** .../collect/# 的条件：_id = ?，再加上调用者的条件 */
	private static String withIdSelection(String selection) {
		String where = CollectColumn._ID + " = ?";
		return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
	}

	private static String[] withIdArg(Uri uri, String selection, String[] selectionArgs) {
		String id = uri.getLastPathSegment();
		if (TextUtils.isEmpty(selection) || selectionArgs == null) {
			return new String[] { id };
		}
		String[] args = new String[selectionArgs.length + 1];
		args[0] = id;
		System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		return args;
	}
}
