package com.galvavio.nfplus.sideshow;

/**
 * 新闻栏目页的共享状态
 */
public class SideNewsFragment {

	/** 当前是否显示新闻栏目页 */
	public static boolean isNewsView = false;
}
