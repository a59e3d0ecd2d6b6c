package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Column list opened from the news tab "more" button with extra rmqColumns
 * (ArrayList&lt;Column&gt;).
 */
public class RmqListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(sideshow): list of the columns passed
	}
}
