package com.galvavio.nfplus.util;

/**
 * 全局常量与标志
 */
public class CustomConstants {

	/** 上一次发布现场直播是否成功（SeeLiveSubmitActivity提交后设置） */
	public static boolean isActionSuccess = false;

}
