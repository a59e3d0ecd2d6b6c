package com.galvavio.nfplus.firstissue;

/**
 * 首页左侧栏目视图的共享状态
 */
public class HomeLeftView {

	/** 当前显示的栏目ID，-1 表示没有 */
	public static int thisAttID = -1;
}
