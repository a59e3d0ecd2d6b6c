/*
 * Defines the app's single SQLite file and the schema of every table, and hands out one shared
 * helper so all tables use the same connection. onCreate builds the tables the first time the file
 * is opened. onUpgrade runs when VERSION is raised above the stored version; it drops every table
 * and recreates it, so favourites, likes, versions and channels are all discarded on any schema
 * change.
 */
package com.galvavio.nfplus.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.provider.CollectColumn;

/**
 * 本地数据库：收藏、点赞、文章版本、评论点赞、栏目版本和用户频道。
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "nfplus.db";
	/**
	 * Raising this runs onUpgrade on existing installs, which wipes all tables.
	 */
	public static final int VERSION = 1;

	/** 收藏的文章，列见 CollectColumn */
	public static final String TABLE_COLLECT = "collect";
	/** 点过赞的文章（PRISED_NEWSID） */
	public static final String TABLE_PRISE = "prise";
	/** 文章版本（news_id, news_version） */
	public static final String TABLE_NEWS = "news";
	/** 点过赞的评论 */
	public static final String TABLE_NEWS_COMMENT = "news_comment";
	/** 栏目版本 */
	public static final String TABLE_COLUMN = "column_info";
	/** 用户频道 */
	public static final String TABLE_CHANNEL = "channel";

	/** 没有 ReaderApplication 时（如测试中）共用的实例 */
	private static SQLHelper shared;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * 全应用共用一个 SQLHelper（ReaderApplication.getSQLHelper()），所有表使用同一个连接。
	 */
	public static synchronized SQLHelper getHelper(Context context) {
		// The application context keeps the helper from holding an Activity. If it is null, the
		// given context is used instead.
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		// Inside the app, the instance owned by ReaderApplication is returned, and this class's
		// own shared field is never created.
		if (app instanceof ReaderApplication) {
			return ((ReaderApplication) app).getSQLHelper();
		}
		// Creation is guarded by the synchronized method, so two threads cannot build two helpers.
		if (shared == null) {
			shared = new SQLHelper(app);
		}
		return shared;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names come from CollectColumn, so renaming a constant there changes the
		// schema and needs a VERSION bump.
		db.execSQL("CREATE TABLE " + TABLE_COLLECT + " ("
				+ CollectColumn._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CollectColumn.COLLECT_TITLE + " TEXT, "
				+ CollectColumn.COLLECT_ABSTRACT + " TEXT, "
				+ CollectColumn.COLLECT_ICON + " TEXT, "
				+ CollectColumn.COLLECT_MIDDLE + " TEXT, "
				+ CollectColumn.COLLECT_URL + " TEXT, "
				+ CollectColumn.COLLECT_NEWSID + " INTEGER, "
				+ CollectColumn.COLLECT_SHARE_URL + " TEXT, "
				+ CollectColumn.COLLECT_ATTID + " INTEGER, "
				+ CollectColumn.COLLECT_DATATYPE + " TEXT, "
				+ CollectColumn.COLUMN_ID + " TEXT, "
				+ CollectColumn.COLLECT_EXTRADATA + " TEXT, "
				+ CollectColumn.COLLECT_ACTIVE_TIME + " TEXT)");
		// 现场的帖子以 fileId + 10^8 保存，与文章ID区分；INTEGER 列把 1.00000123E8 存成 100000123
		db.execSQL("CREATE TABLE " + TABLE_PRISE + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "PRISED_NEWSID INTEGER UNIQUE)");
		// With news_id as the primary key, each article has one row here. A plain insert of an
		// existing id fails, so callers must update or replace it instead.
		db.execSQL("CREATE TABLE " + TABLE_NEWS + " ("
				+ "news_id INTEGER PRIMARY KEY, "
				+ "news_version INTEGER)");
		// comment_id as the primary key likewise allows one row per comment.
		db.execSQL("CREATE TABLE " + TABLE_NEWS_COMMENT + " ("
				+ "comment_id INTEGER PRIMARY KEY, "
				+ "count_praise INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_COLUMN + " ("
				+ "column_id INTEGER PRIMARY KEY, "
				+ "column_name TEXT, "
				+ "column_version INTEGER)");
		// id is the TEXT primary key that ChannelManage's CONFLICT_IGNORE insert relies on to drop
		// duplicate IDs. orderId is TEXT as well, which is why ChannelManage casts it when
		// sorting.
		db.execSQL("CREATE TABLE " + TABLE_CHANNEL + " ("
				+ "id TEXT PRIMARY KEY, "
				+ "name TEXT, "
				+ "orderId TEXT, "
				+ "selected TEXT, "
				+ "isSubColumn TEXT, "
				+ "columnImgUrl TEXT, "
				+ "columnTopNum TEXT, "
				+ "columnType TEXT, "
				+ "columnValue TEXT, "
				+ "columnVersion TEXT, "
				+ "columnStyle TEXT, "
				+ "fullNodeName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No table references another, so the drop order does not matter.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLLECT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRISE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS_COMMENT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMN);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
		onCreate(db);
	}
}
