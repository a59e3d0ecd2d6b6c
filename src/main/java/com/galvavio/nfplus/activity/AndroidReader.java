package com.galvavio.nfplus.activity;

import android.view.View;

import com.galvavio.nfplus.firstissue.HomeMainView;

/**
 * The news fragments report through it when a column starts and stops loading, so that a title
 * progress indicator can follow.
 */
public class AndroidReader {

	/** Shows or hides the loading progress of the column attName. */
	public static void progressBarDisplay(boolean show, String attName) {
		if (HomeMainView.titleProgressView != null) {
			HomeMainView.titleProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
