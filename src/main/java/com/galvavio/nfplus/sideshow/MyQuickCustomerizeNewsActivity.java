package com.galvavio.nfplus.sideshow;

import android.app.Activity;
import android.os.Bundle;

/**
 * The signed-in user's own customised topics, opened by CustomerizeNewsAdapter (no extras).
 */
public class MyQuickCustomerizeNewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(home): topic list built on MyQuickCustomerizeNewsAdapter
	}
}
