package com.galvavio.nfplus.sideshow;

import android.app.Activity;
import android.os.Bundle;

/**
 * Forum (BBS) screen, opened from the home drawer with an empty Bundle.
 */
public class SideBBSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(home): forum screen
	}
}
