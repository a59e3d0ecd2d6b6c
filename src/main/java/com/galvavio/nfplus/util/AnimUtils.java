/*
 * Hides a bottom bar while content scrolls down and shows it again on the way back up, by
 * animating the bar's translationY.
 */
package com.galvavio.nfplus.util;

import android.view.View;

/**
 * 动画工具：滚动内容时隐藏底部栏
 */
public class AnimUtils {

	/**
	 * Slide duration in milliseconds.
	 */
	private static final long DURATION = 200;
	/** Scroll distance (px) in one direction before the bar moves. */
	private static final int SLOP = 8;

	/**
	 * While scroller scrolls down, bottomBar slides out below its own bottom edge; scrolling up
	 * brings it back. Uses the scroll-change listener, so the scroller's touch listener stays free.
	 */
	public static void setObjectAnimator(View scroller, final View bottomBar) {
		if (scroller == null || bottomBar == null) {
			return;
		}
		scroller.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
					int oldScrollY) {
				// For example, scrolling from 100 to 112 gives dy 12, which is above SLOP, so the
				// bar slides down by its own height. A move from 112 to 110 gives -2, which
				// changes nothing unless the view is at the top.
				int dy = scrollY - oldScrollY;
				if (dy > SLOP) {
					slide(bottomBar, bottomBar.getHeight());
				} else if (dy < -SLOP || scrollY <= 0) {
					slide(bottomBar, 0);
				}
			}
		});
	}

	/**
	 * 底部栏复位（显示）
	 */
	public static void resetView(View view) {
		if (view == null) {
			return;
		}
		// A running slide is cancelled first; otherwise it would go on moving the bar away after
		// the reset.
		view.animate().cancel();
		view.setTranslationY(0);
	}

	private static void slide(View bar, float toY) {
		// Skips the call when the bar is already at the target, so repeated scroll callbacks do
		// not restart the animation.
		if (bar.getTranslationY() == toY) {
			return;
		}
		bar.animate().translationY(toY).setDuration(DURATION).start();
	}
}
