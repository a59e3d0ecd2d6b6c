/*
 * Content provider for praised ids. Query, delete and update all come from TableProvider; only
 * insert is changed, so that a repeated id is skipped.
 */
package com.galvavio.nfplus.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galvavio.nfplus.bean.dao.SQLHelper;

/**
 * 点过赞的文章和现场帖子：content://com.galvavio.nfplus.provider.PriseProvider/prise，
 * 列 PRISED_NEWSID（文章ID；现场帖子为 fileId + 10^8）。每个ID只保存一次。
 */
public class PriseProvider extends TableProvider {

	public static final String AUTHORITY = "com.galvavio.nfplus.provider.PriseProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/prise");

	public PriseProvider() {
		super(CONTENT_URI, SQLHelper.TABLE_PRISE);
	}

	/** 该ID已点过赞时不再插入 */
	@Override
	protected long insertRow(SQLiteDatabase db, ContentValues values) {
		// With CONFLICT_IGNORE, a row the table's constraint rejects is skipped and -1 is
		// returned. TableProvider.insert then returns null and sends no change notice, so a caller
		// cannot tell a duplicate from an error.
		return db.insertWithOnConflict(SQLHelper.TABLE_PRISE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}
