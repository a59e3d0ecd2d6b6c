/*
 * Column names of the collect table, plus the projection that lists all of them for collect
 * queries.
 */
package com.galvavio.nfplus.provider;

/**
 * 收藏表（collect）的列名
 */
public class CollectColumn {

	/**
	 * Row id: CollectProvider sorts by it (newest first) and puts it at the end of the Uri that
	 * insert returns.
	 */
	public static final String _ID = "_id";
	public static final String COLLECT_TITLE = "COLLECT_TITLE";
	public static final String COLLECT_ABSTRACT = "COLLECT_ABSTRACT";
	public static final String COLLECT_ICON = "COLLECT_ICON";
	public static final String COLLECT_MIDDLE = "COLLECT_MIDDLE";
	public static final String COLLECT_URL = "COLLECT_URL";
	/**
	 * CollectProvider matches this column on insert to keep only one row per article.
	 */
	public static final String COLLECT_NEWSID = "COLLECT_NEWSID";
	public static final String COLLECT_SHARE_URL = "COLLECT_SHARE_URL";
	public static final String COLLECT_ATTID = "COLLECT_ATTID";
	public static final String COLLECT_DATATYPE = "COLLECT_DATATYPE";
	/** "&columnId=N" */
	public static final String COLUMN_ID = "columnId";
	/** 扩展属性（JSON） */
	public static final String COLLECT_EXTRADATA = "COLLECT_EXTRADATA";
	/** 活动开始时间 */
	public static final String COLLECT_ACTIVE_TIME = "COLLECT_ACTIVE_TIME";

	/** 收藏查询的全部列 */
	public static final String[] PROJECTION_COLLECT = { _ID, COLLECT_TITLE, COLLECT_ABSTRACT,
			COLLECT_ICON, COLLECT_MIDDLE, COLLECT_URL, COLLECT_NEWSID, COLLECT_SHARE_URL,
			COLLECT_ATTID, COLLECT_DATATYPE, COLUMN_ID, COLLECT_EXTRADATA, COLLECT_ACTIVE_TIME };
}
