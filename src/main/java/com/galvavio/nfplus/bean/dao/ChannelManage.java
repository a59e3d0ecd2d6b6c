/*
 * Stores the user's channel list in the channel table and converts between the server's Column
 * model and the all-string ChannelItem saved there. Every read goes through query, which maps
 * cursor values by position in COLUMNS and sorts numerically by orderId. saveUserChannel replaces
 * the whole table in one transaction, while updateChannel merges a single row by id. All access
 * goes through SQLHelper's shared helper, so channel reads and writes use the same database
 * connection.
 */
package com.galvavio.nfplus.bean.dao;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.ChannelItem;
import com.galvavio.nfplus.bean.Column;

/**
 * 用户频道（channel 表）：左侧栏目格子的选择和顺序，以及订阅得来的栏目。
 */
public class ChannelManage {

	/**
	 * This is created lazily by getInstance. The class keeps no other state, so one instance
	 * serves every caller.
	 */
	private static ChannelManage instance;

	/**
	 * The order matters because query reads cursor values by index into this array. The names must
	 * match the channel table columns in SQLHelper and the keys in toValues.
	 */
	private static final String[] COLUMNS = { "id", "name", "orderId", "selected", "isSubColumn",
			"columnImgUrl", "columnTopNum", "columnType", "columnValue", "columnVersion",
			"columnStyle", "fullNodeName" };

	private ChannelManage() {
	}

	public static synchronized ChannelManage getInstance() {
		if (instance == null) {
			instance = new ChannelManage();
		}
		return instance;
	}

	private SQLiteDatabase getDatabase() {
		// SQLiteOpenHelper keeps the opened database, so calling this for each operation does not
		// open a new connection each time.
		return SQLHelper.getHelper(ReaderApplication.getInstace()).getWritableDatabase();
	}

	/**
	 * 将栏目转换为频道数据
	 * 
	 * @param selected "1" 已选，"0" 未选（"-1" 按 "0" 处理）
	 * @param isSubColumn "1" 订阅得来的栏目，"0" 服务器下发的栏目
	 */
	public ChannelItem columnToChannel(Column model, String selected, String isSubColumn) {
		ChannelItem item = new ChannelItem();
		// Numbers become text through + "". For example, a column with ID 42 gets id and orderId
		// "42", so a new channel sorts by its column ID until orderId is changed.
		item.setId(model.getColumnID() + "");
		item.setName(model.getColumnName());
		item.setOrderId(model.getColumnID() + "");
		item.setSelected("-1".equals(selected) ? "0" : selected);
		item.setIsSubColumn(isSubColumn);
		item.setColumnImgUrl(model.getColumnImgUrl());
		item.setColumnTopNum(model.getColumnTopNum() + "");
		item.setColumnType(model.getColumnType() + "");
		item.setColumnValue(model.getColumnValue());
		item.setColumnVersion(model.getColumnVersion() + "");
		item.setColumnStyle(model.getColumnStyle() + "");
		item.setFullNodeName(model.getFullNodeName());
		return item;
	}

	/**
	 * 将频道数据转换为栏目（名称、样式、类型、附加值、头条数、版本、全路径名都保留）
	 */
	public Column channelItemToColumn(ChannelItem item) {
		Column model = new Column();
		// toInt turns missing or unparsable stored text into 0, so a damaged row gives a Column
		// with ID 0 instead of an exception.
		model.setColumnID(toInt(item.getId()));
		model.setColumnName(item.getName());
		model.setColumnImgUrl(item.getColumnImgUrl());
		model.setColumnTopNum(toInt(item.getColumnTopNum()));
		model.setColumnType(toInt(item.getColumnType()));
		model.setColumnValue(item.getColumnValue());
		model.setColumnVersion(toInt(item.getColumnVersion()));
		model.setColumnStyle(toInt(item.getColumnStyle()));
		model.setFullNodeName(item.getFullNodeName());
		return model;
	}

	/** 已选的频道（用户频道），按保存顺序 */
	public List<ChannelItem> getUserChannel() {
		// The result order comes from the numeric orderId, not from insertion order.
		return query("selected = ?", new String[] { "1" });
	}

	/** 订阅得来的栏目（不论是否已选） */
	public List<ChannelItem> getSubColumn() {
		return query("isSubColumn = ?", new String[] { "1" });
	}

	/** 指定ID的频道；没有时为空列表 */
	public List<ChannelItem> loadChannelItem(String id) {
		return query("id = ?", new String[] { id });
	}

	/**
	 * 用给出的频道替换全部保存的频道。同一ID出现多次时保留第一次出现的那个。
	 */
	public void saveUserChannel(List<ChannelItem> items) {
		SQLiteDatabase db = getDatabase();
		// The delete and the inserts share one transaction. If any step throws, endTransaction
		// runs without setTransactionSuccessful, everything rolls back, and the old rows stay.
		db.beginTransaction();
		try {
			// A null list therefore just clears the table.
			db.delete(SQLHelper.TABLE_CHANNEL, null, null);
			if (items != null) {
				for (ChannelItem item : items) {
					// CONFLICT_IGNORE on the id primary key skips later duplicates instead of
					// failing. For example, items with IDs 3, 5, 3 save only the first 3. List
					// position is not stored; read order comes from each item's orderId.
					db.insertWithOnConflict(SQLHelper.TABLE_CHANNEL, null, toValues(item),
							SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 保存一个频道（订阅或取消订阅）。已保存的频道只更新给出（非 null）的值，保留原来的来源（isSubColumn）。
	 */
	public void updateChannel(ChannelItem item) {
		SQLiteDatabase db = getDatabase();
		ContentValues values = toValues(item);
		// Whether a row with this id already exists decides between update and insert.
		List<ChannelItem> saved = loadChannelItem(item.getId());
		if (saved.size() > 0) {
			// Dropping this column keeps the stored source, so a subscribed column stays marked as
			// subscribed even if the caller passes "0" or null.
			values.remove("isSubColumn");
			for (String key : COLUMNS) {
				// toValues stores nulls as keys with null values. Removing them means, for
				// example, an item with only id and selected set changes just the selected column.
				if (values.containsKey(key) && values.get(key) == null) {
					values.remove(key);
				}
			}
			db.update(SQLHelper.TABLE_CHANNEL, values, "id = ?", new String[] { item.getId() });
		} else {
			// A new row gets every value, nulls included, together with the caller's isSubColumn.
			db.insert(SQLHelper.TABLE_CHANNEL, null, values);
		}
	}

	private List<ChannelItem> query(String selection, String[] args) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		// The CAST makes orderId sort as a number; plain text order would put "10" before "9".
		Cursor c = getDatabase().query(SQLHelper.TABLE_CHANNEL, COLUMNS, selection, args, null,
				null, "CAST(orderId AS INTEGER)");
		try {
			while (c.moveToNext()) {
				ChannelItem item = new ChannelItem();
				item.setId(c.getString(0));
				item.setName(c.getString(1));
				item.setOrderId(c.getString(2));
				item.setSelected(c.getString(3));
				item.setIsSubColumn(c.getString(4));
				item.setColumnImgUrl(c.getString(5));
				item.setColumnTopNum(c.getString(6));
				item.setColumnType(c.getString(7));
				item.setColumnValue(c.getString(8));
				item.setColumnVersion(c.getString(9));
				item.setColumnStyle(c.getString(10));
				item.setFullNodeName(c.getString(11));
				list.add(item);
			}
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			c.close();
		}
		return list;
	}

	private static ContentValues toValues(ChannelItem item) {
		// The keys mirror COLUMNS, and the values stay strings to match the TEXT columns of the
		// channel table.
		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("name", item.getName());
		values.put("orderId", item.getOrderId());
		values.put("selected", item.getSelected());
		values.put("isSubColumn", item.getIsSubColumn());
		values.put("columnImgUrl", item.getColumnImgUrl());
		values.put("columnTopNum", item.getColumnTopNum());
		values.put("columnType", item.getColumnType());
		values.put("columnValue", item.getColumnValue());
		values.put("columnVersion", item.getColumnVersion());
		values.put("columnStyle", item.getColumnStyle());
		values.put("fullNodeName", item.getFullNodeName());
		return values;
	}

	/** 空、"null" 或非数字时为 0 */
	private static int toInt(String value) {
		if (value == null) {
			return 0;
		}
		try {
			// trim accepts padded numbers such as " 12 ". A value beyond int range also throws
			// NumberFormatException and gives 0.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
