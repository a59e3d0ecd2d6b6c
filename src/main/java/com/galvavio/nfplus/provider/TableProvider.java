/*
 * Base class for content providers that each expose one SQLHelper table at one Uri. The
 * constructor derives the MIME type and the UriMatcher from that Uri. Every operation first checks
 * the Uri, then works on the shared writable database and notifies observers when rows change.
 * Subclasses supply insertRow and may give a default sort order.
 */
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
 * 单表 ContentProvider：只服务一个 Uri（content://AUTHORITY/path），对应 SQLHelper 中的一张表。
 * 子类决定插入方式，可给出默认排序。
 */
public abstract class TableProvider extends ContentProvider {

	/**
	 * Match code for the single registered path; any other Uri gets NO_MATCH.
	 */
	private static final int ROWS = 1;

	private final Uri contentUri;
	private final String table;
	private final String type;
	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	protected TableProvider(Uri contentUri, String table) {
		this.contentUri = contentUri;
		this.table = table;
		String path = contentUri.getLastPathSegment();
		type = "vnd.android.cursor.dir/vnd.nfplus." + path;
		matcher.addURI(contentUri.getAuthority(), path, ROWS);
	}

	/** Inserts the row and returns its id, -1 when none was inserted. */
	protected abstract long insertRow(SQLiteDatabase db, ContentValues values);

	/** Order of a query that gives none; null for the table's order. */
	protected String defaultSortOrder() {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Nothing is opened here; each call takes the database from SQLHelper.
		return true;
	}

	private SQLiteDatabase getDatabase() {
		return SQLHelper.getHelper(getContext()).getWritableDatabase();
	}

	private void checkUri(Uri uri) {
		if (matcher.match(uri) != ROWS) {
			// Uris that do not match cause an exception in query, insert, delete and update, so a
			// wrong Uri fails at once rather than touching some table.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		// For a foreign Uri, getType returns null instead of throwing.
		return matcher.match(uri) == ROWS ? type : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		checkUri(uri);
		// A null and an empty sort order both fall back to the subclass default.
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = defaultSortOrder();
		}
		Cursor cursor = getDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
		// The cursor watches the table Uri and its descendants, so the row-Uri notices sent by
		// insert also reach it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * @return 新行的 Uri；没有插入时返回 null
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		long rowId = insertRow(getDatabase(), values);
		// -1 from insertRow becomes a null result, and no notice is sent.
		if (rowId == -1) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
		// Notifies the row Uri, for example .../collect/7; observers of .../collect that also
		// watch descendants receive it.
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = getDatabase().delete(table, selection, selectionArgs);
		// A notice is sent only when rows actually changed. A null selection deletes every row of
		// the table.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = getDatabase().update(table, values, selection, selectionArgs);
		// Notifies the table Uri, because the changed rows are not known one by one.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
