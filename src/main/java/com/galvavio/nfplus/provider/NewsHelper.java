/*
 * Reads and writes the saved version of each article in the shared database. select and
 * updataOrCreate use the db field, which is set only by open() and cleared by close(), so every
 * use must come between those two calls.
 */
package com.galvavio.nfplus.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvavio.nfplus.bean.NewsBean;
import com.galvavio.nfplus.bean.dao.SQLHelper;

/**
 * 本地保存的文章版本号。用法：open()，select / updataOrCreate，close()。
 */
public class NewsHelper {

	private final Context context;
	/**
	 * Null outside open()/close(); the methods below dereference it.
	 */
	private SQLiteDatabase db;

	public NewsHelper(Context context) {
		this.context = context;
	}

	public void open() {
		db = SQLHelper.getHelper(context).getWritableDatabase();
	}

	/** 数据库由全应用共用，这里只释放引用 */
	public void close() {
		// Calls made after this throw NullPointerException until open() runs again.
		db = null;
	}

	/**
	 * @return 保存的文章版本；没有保存过时为 null
	 */
	public NewsBean select(int newsId) {
		// Looks up by news_id alone, and only the first match is read.
		Cursor c = db.query(SQLHelper.TABLE_NEWS, new String[] { "news_id", "news_version" },
				"news_id = ?", new String[] { String.valueOf(newsId) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// The bean carries only the id and the version; none of its other fields are filled.
			NewsBean bean = new NewsBean();
			bean.setNews_id(c.getInt(0));
			bean.setNews_version(c.getInt(1));
			return bean;
		} finally {
			c.close();
		}
	}

	/** 保存文章的版本号，已有则更新 */
	public void updataOrCreate(NewsBean bean, int version) {
		ContentValues values = new ContentValues();
		values.put("news_id", bean.getNews_id());
		values.put("news_version", version);
		// CONFLICT_REPLACE replaces a row that clashes with a constraint, so saving an article
		// again updates its version.
		db.insertWithOnConflict(SQLHelper.TABLE_NEWS, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
