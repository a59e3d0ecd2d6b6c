/*
 * Reads and writes the saved version of each column in the shared database. select and
 * updateOrCreate both use the db field, which is null before open() and again after close(), so
 * every use must sit between open() and close().
 */
package com.galvavio.nfplus.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.bean.dao.SQLHelper;

/**
 * 本地保存的栏目版本号。用法：open()，select / updateOrCreate，close()。
 */
public class ColumnHelper {

	private final Context context;
	/**
	 * Set only by open(); each call below needs it to be non-null.
	 */
	private SQLiteDatabase db;

	public ColumnHelper(Context context) {
		this.context = context;
	}

	public void open() {
		db = SQLHelper.getHelper(context).getWritableDatabase();
	}

	/** 数据库由全应用共用，这里只释放引用 */
	public void close() {
		// After this, select and updateOrCreate throw NullPointerException until open() is called
		// again.
		db = null;
	}

	/**
	 * @return 保存的栏目（ID、名称、版本号）；没有保存过时为 null
	 */
	public Column select(Column column) {
		// Only the argument's column ID is used for the lookup; its name and version are ignored.
		Cursor c = db.query(SQLHelper.TABLE_COLUMN, new String[] { "column_id", "column_name",
				"column_version" }, "column_id = ?",
				new String[] { String.valueOf(column.getColumnID()) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// A new Column is built from the row, so the argument is left unchanged.
			Column saved = new Column();
			saved.setColumnID(c.getInt(0));
			saved.setColumnName(c.getString(1));
			saved.setColumnVersion(c.getInt(2));
			return saved;
		} finally {
			c.close();
		}
	}

	/** 保存栏目的版本号，已有则更新 */
	public void updateOrCreate(Column column, int version) {
		ContentValues values = new ContentValues();
		values.put("column_id", column.getColumnID());
		values.put("column_name", column.getColumnName());
		values.put("column_version", version);
		// With CONFLICT_REPLACE, a row that clashes with a table constraint is deleted and the new
		// one is written. If column_id is the key, each column therefore keeps a single row
		// holding the latest version.
		db.insertWithOnConflict(SQLHelper.TABLE_COLUMN, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
