/*
 * Content provider for the collect table, built on TableProvider. Queries with no sort order list
 * the newest rows first. An insert whose values carry a COLLECT_NEWSID that is already saved
 * overwrites that row instead of adding a second one.
 */
package com.galvavio.nfplus.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galvavio.nfplus.bean.dao.SQLHelper;

/**
 * 我的收藏：content://com.galvavio.nfplus.provider.CollectProvider/collect；列见 CollectColumn。
 * 同一篇文章（COLLECT_NEWSID）只保存一条。
 */
public class CollectProvider extends TableProvider {

	public static final String AUTHORITY = "com.galvavio.nfplus.provider.CollectProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/collect");

	public CollectProvider() {
		super(CONTENT_URI, SQLHelper.TABLE_COLLECT);
	}

	/** 最新收藏的在前 */
	@Override
	protected String defaultSortOrder() {
		return CollectColumn._ID + " DESC";
	}

	@Override
	protected long insertRow(SQLiteDatabase db, ContentValues values) {
		// -1 means no row yet, which is also the value TableProvider takes as nothing inserted.
		long rowId = -1;
		Object newsId = values == null ? null : values.get(CollectColumn.COLLECT_NEWSID);
		// Values with no news id skip the lookup and always become a new row.
		if (newsId != null) {
			// 已收藏过的文章：更新原来那条，保留其ID
			Cursor c = db.query(SQLHelper.TABLE_COLLECT, new String[] { CollectColumn._ID },
					CollectColumn.COLLECT_NEWSID + " = ?", new String[] { newsId.toString() },
					null, null, null);
			try {
				if (c.moveToFirst()) {
					// Only the first matching row is taken; its _id is kept as the result.
					rowId = c.getLong(0);
				}
			} finally {
				c.close();
			}
			if (rowId != -1) {
				// The update keeps rowId, so insert returns the existing row's Uri; for example,
				// saving article 42 twice gives the same _id both times.
				db.update(SQLHelper.TABLE_COLLECT, values, CollectColumn._ID + " = ?",
						new String[] { String.valueOf(rowId) });
			}
		}
		if (rowId == -1) {
			// db.insert returns -1 on failure, which TableProvider turns into a null Uri.
			rowId = db.insert(SQLHelper.TABLE_COLLECT, null, values);
		}
		return rowId;
	}
}
