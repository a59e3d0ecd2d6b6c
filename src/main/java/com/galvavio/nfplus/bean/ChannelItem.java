/*
 * Holds one channel row, keeping every value as a String, numeric and flag values included. Getter
 * and setter pairs expose the values with no checking or conversion, so callers must parse the id,
 * order and flags themselves.
 */
package com.galvavio.nfplus.bean;

/**
 * 用户频道（左侧栏目格子）的一项。所有值以字符串保存，对应数据库 channel 表的一行。
 */
public class ChannelItem {

	/** 栏目ID */
	private String id;
	/** 栏目名称 */
	private String name;
	/** 排序号 */
	private String orderId;
	/** "1" 已选（显示在用户频道中），"0" 未选 */
	private String selected;
	/** "1" 订阅得来的栏目，"0" 服务器下发的栏目 */
	private String isSubColumn;
	/**
	 * The column fields from here on carry the same names as Column's, but as text. For example,
	 * columnStyle is a String here and an int in Column.
	 */
	private String columnImgUrl;
	private String columnTopNum;
	private String columnType;
	private String columnValue;
	private String columnVersion;
	private String columnStyle;
	private String fullNodeName;

	public ChannelItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Callers compare against "1". The value is null until it has been set.
	 */
	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getIsSubColumn() {
		return isSubColumn;
	}

	public void setIsSubColumn(String isSubColumn) {
		this.isSubColumn = isSubColumn;
	}

	public String getColumnImgUrl() {
		return columnImgUrl;
	}

	public void setColumnImgUrl(String columnImgUrl) {
		this.columnImgUrl = columnImgUrl;
	}

	public String getColumnTopNum() {
		return columnTopNum;
	}

	public void setColumnTopNum(String columnTopNum) {
		this.columnTopNum = columnTopNum;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	public String getColumnVersion() {
		return columnVersion;
	}

	public void setColumnVersion(String columnVersion) {
		this.columnVersion = columnVersion;
	}

	public String getColumnStyle() {
		return columnStyle;
	}

	public void setColumnStyle(String columnStyle) {
		this.columnStyle = columnStyle;
	}

	public String getFullNodeName() {
		return fullNodeName;
	}

	public void setFullNodeName(String fullNodeName) {
		this.fullNodeName = fullNodeName;
	}

	@Override
	public String toString() {
		// Leaves out the column fields and fullNodeName, so log output shows only the id, the
		// name, the order and the two flags.
		return "ChannelItem [id=" + id + ", name=" + name + ", orderId=" + orderId
				+ ", selected=" + selected + ", isSubColumn=" + isSubColumn + "]";
	}
}
