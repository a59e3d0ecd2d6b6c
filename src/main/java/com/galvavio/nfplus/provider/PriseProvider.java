package com.galvavio.nfplus.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galvavio.nfplus.bean.dao.SQLHelper;

/**
 * 点过赞的文章和现场帖子：content://com.galvavio.nfplus.provider.PriseProvider/prise，
 * 列 PRISED_NEWSID（文章ID；现场帖子为 fileId + 10^8）。每个ID只保存一次。
 */
public class PriseProvider extends ContentProvider {

	public static final String AUTHORITY = "com.galvavio.nfplus.provider.PriseProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/prise");

	private static final int PRISES = 1;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "prise", PRISES);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private SQLiteDatabase getDatabase() {
		return SQLHelper.getHelper(getContext()).getWritableDatabase();
	}

	private static void checkUri(Uri uri) {
		if (MATCHER.match(uri) != PRISES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		return MATCHER.match(uri) == PRISES ? "vnd.android.cursor.dir/vnd.nfplus.prise" : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		checkUri(uri);
		Cursor cursor = getDatabase().query(SQLHelper.TABLE_PRISE, projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * @return 新行的 Uri；该ID已点过赞时不再插入，返回 null
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		long rowId = getDatabase().insertWithOnConflict(SQLHelper.TABLE_PRISE, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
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
		int count = getDatabase().delete(SQLHelper.TABLE_PRISE, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = getDatabase().update(SQLHelper.TABLE_PRISE, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
