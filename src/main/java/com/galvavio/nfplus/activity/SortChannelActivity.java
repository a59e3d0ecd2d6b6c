package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Channel sorting, opened from the home drawer (no extras; its entry is hidden).
 */
public class SortChannelActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(home): channel sorting screen
	}
}
