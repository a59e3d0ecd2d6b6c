/*
 * Wraps one page of live posts as fastjson parses it. Callers must check list for null before
 * iterating.
 */
package com.galvavio.nfplus.bean;

import java.util.ArrayList;

/**
 * 现场列表接口的返回：{"list":[...]}，由 fastjson 解析
 */
public class SeeLivingGroup {

	/** 本页的帖子，没有数据时可能为 null */
	public ArrayList<SeeLiving> list;

	public SeeLivingGroup() {
	}

	@Override
	public String toString() {
		return "SeeLivingGroup [list=" + list + "]";
	}
}
