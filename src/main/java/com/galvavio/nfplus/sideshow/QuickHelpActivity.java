package com.galvavio.nfplus.sideshow;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help for the news-customising tab, opened by CustomerizeNewsAdapter (no extras).
 */
public class QuickHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(home): help page of the news-customising tab
	}
}
