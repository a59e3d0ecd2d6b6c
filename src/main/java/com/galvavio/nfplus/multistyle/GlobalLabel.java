/*
 * Keeps the style mode in a static field and turns it into the number of the screen the splash
 * opens next.
 */
package com.galvavio.nfplus.multistyle;

/**
 * 全局样式配置：记录客户端的样式模式（R.string.model），并由它决定开屏后进入的主界面。
 */
public class GlobalLabel {

	/** 开屏后进入 HomeSideShowActivity */
	private static final int NEXT_HOME_SIDE_SHOW = 0;

	/**
	 * Holds "0" until SetModel is called, so the default result is HomeSideShowActivity.
	 */
	private static String model = "0";

	/**
	 * 设置样式模式，SplashActivity 启动时传入 R.string.model。
	 */
	public static void SetModel(String newModel) {
		// Null becomes "", which fails to parse and gives 0; spaces are trimmed, so " 1 " parses
		// as 1.
		model = newModel == null ? "" : newModel.trim();
	}

	/**
	 * 开屏后进入的界面：0 = HomeSideShowActivity，1 = SideShowActivity。
	 * 模式就是这个数字；不是数字的模式进入 HomeSideShowActivity。
	 */
	public static int GetSplashNextActivity() {
		try {
			// Any number is returned as it is, for example "2" returns 2, not only 0 or 1.
			return Integer.parseInt(model);
		} catch (NumberFormatException e) {
			return NEXT_HOME_SIDE_SHOW;
		}
	}
}
