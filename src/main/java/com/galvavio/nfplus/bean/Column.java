/*
 * Describes one news column: display style, type, icons and link. It is Serializable so it can be
 * passed in intent extras. Identity is the columnID alone: equals compares ids and hashCode
 * returns the id. columnID is also public, so code can read or change it without the setter, and
 * changing it alters how the object compares.
 */
package com.galvavio.nfplus.bean;

import java.io.Serializable;

/**
 * 栏目。两个栏目的 columnID 相同即视为同一栏目（列表的 contains/remove 依赖于此）。
 */
public class Column implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 栏目ID */
	public int columnID;
	/** 栏目名称 */
	private String columnName;
	/** 栏目全路径名称，用于事件统计 */
	private String fullNodeName;
	/** 栏目样式，决定显示的页面（202、205、206...） */
	private int columnStyle;
	/** 栏目类型（4000、4001、4002...） */
	private int columnType;
	/** 栏目附加值，如外链地址 */
	private String columnValue;
	/** 头条（顶部轮播）文章数 */
	private int columnTopNum;
	/** 栏目版本号 */
	private int columnVersion;
	/** 栏目图标 */
	private String columnImgUrl;
	/** 高清栏目图标 */
	private String highColumnImgUrl;
	/** 栏目链接地址 */
	private String linkUrl;
	/** 是否显示；为 false 时启动页将该栏目从栏目列表中去掉 */
	private boolean showcolumn = true;

	public Column() {
	}

	public int getColumnID() {
		return columnID;
	}

	public void setColumnID(int columnID) {
		this.columnID = columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getFullNodeName() {
		return fullNodeName;
	}

	public void setFullNodeName(String fullNodeName) {
		this.fullNodeName = fullNodeName;
	}

	public int getColumnStyle() {
		return columnStyle;
	}

	public void setColumnStyle(int columnStyle) {
		this.columnStyle = columnStyle;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	public int getColumnTopNum() {
		return columnTopNum;
	}

	public void setColumnTopNum(int columnTopNum) {
		this.columnTopNum = columnTopNum;
	}

	public int getColumnVersion() {
		return columnVersion;
	}

	public void setColumnVersion(int columnVersion) {
		this.columnVersion = columnVersion;
	}

	public String getColumnImgUrl() {
		return columnImgUrl;
	}

	public void setColumnImgUrl(String columnImgUrl) {
		this.columnImgUrl = columnImgUrl;
	}

	public String getHighColumnImgUrl() {
		return highColumnImgUrl;
	}

	public void setHighColumnImgUrl(String highColumnImgUrl) {
		this.highColumnImgUrl = highColumnImgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public boolean isShowcolumn() {
		return showcolumn;
	}

	public void setShowcolumn(boolean showcolumn) {
		this.showcolumn = showcolumn;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also rejects null, so equals(null) returns false. A subclass instance is
		// compared by id as well.
		if (!(o instanceof Column)) {
			return false;
		}
		// Other fields are ignored. For example, two Columns with id 12 and names "A" and "B" are
		// equal, so removing either from a list removes the first entry with id 12.
		return columnID == ((Column) o).columnID;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal ids give equal hashes, and id 12 hashes to 12.
		return columnID;
	}

	@Override
	public String toString() {
		// Leaves out the icon addresses, the link and showcolumn.
		return "Column [columnID=" + columnID + ", columnName=" + columnName + ", fullNodeName="
				+ fullNodeName + ", columnStyle=" + columnStyle + ", columnType=" + columnType
				+ ", columnValue=" + columnValue + ", columnTopNum=" + columnTopNum
				+ ", columnVersion=" + columnVersion + "]";
	}
}
