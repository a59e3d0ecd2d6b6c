package com.galvavio.nfplus.activity;

/**
 * The news fragments report through it when a column starts and stops loading, so that a title
 * progress indicator can follow.
 */
public class AndroidReader {

	/** Shows or hides the loading progress of the column attName. */
	public static void progressBarDisplay(boolean show, String attName) {
		// TODO(sideshow): show the title progress indicator while a column loads.
	}
}
