/*
 * Records on this device which comments were praised and their praise counts. Unlike ColumnHelper
 * it has no open()/close(): it fetches the shared writable database on every call.
 */
package com.galvavio.nfplus.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvavio.nfplus.bean.Comment;
import com.galvavio.nfplus.bean.dao.SQLHelper;

/**
 * 本机点过赞的评论
 */
public class NewsCommentHelper {

	private final Context context;

	public NewsCommentHelper(Context context) {
		this.context = context;
	}

	/**
	 * Fetched on each call, so there is no state that needs opening or closing.
	 */
	private SQLiteDatabase getDatabase() {
		return SQLHelper.getHelper(context).getWritableDatabase();
	}

	/**
	 * @return 点过赞的评论（ID 和点赞后的点赞数）；没点过赞时为 null
	 */
	public Comment select(int commentId) {
		// Only the first row with this comment id is read.
		Cursor c = getDatabase().query(SQLHelper.TABLE_NEWS_COMMENT, new String[] {
				"comment_id", "count_praise" }, "comment_id = ?",
				new String[] { String.valueOf(commentId) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// A null result means the comment was not praised here; a non-null result carries the
			// count saved when it was praised.
			Comment comment = new Comment();
			comment.setId(c.getInt(0));
			comment.setCountPraise(c.getInt(1));
			return comment;
		} finally {
			c.close();
		}
	}

	/** 记录点过赞的评论，已有则更新点赞数 */
	public void create(Comment comment) {
		ContentValues values = new ContentValues();
		values.put("comment_id", comment.getId());
		values.put("count_praise", comment.getCountPraise());
		// CONFLICT_REPLACE overwrites a clashing row, so praising again stores the newer count
		// instead of failing.
		getDatabase().insertWithOnConflict(SQLHelper.TABLE_NEWS_COMMENT, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
