package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * City picker, opened from the city tab title (no extras). The local column fragment reloads
 * when SideNewsLocCurrentColumnFragment.isColumnChange is set.
 */
public class SwitchLocationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(home): city picker: store readerMsg/savedCity, readApp.savedLocName and the changed column
	}
}
