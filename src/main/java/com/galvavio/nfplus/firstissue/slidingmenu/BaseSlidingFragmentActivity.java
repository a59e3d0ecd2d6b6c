/*
 * Gives each sliding-menu screen one SlidingMenu settings holder, created with the activity and
 * returned by getSlidingMenu as the same object on every call, through which callers set the touch
 * mode above the content.
 */
package com.galvavio.nfplus.firstissue.slidingmenu;

import android.support.v4.app.FragmentActivity;

/**
 * Base of a screen with a sliding menu. The news fragments ask such a host to let touches on the
 * content through (touch mode 0) while they are shown.
 */
public abstract class BaseSlidingFragmentActivity extends FragmentActivity {

	private final SlidingMenu slidingMenu = new SlidingMenu();

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** The sliding menu's settings. */
	public static class SlidingMenu {

		/** Where a drag above the content opens the menu; 0 = only from the margin. */
		private int touchModeAbove;

		public void setTouchModeAbove(int touchModeAbove) {
			this.touchModeAbove = touchModeAbove;
		}
	}
}
