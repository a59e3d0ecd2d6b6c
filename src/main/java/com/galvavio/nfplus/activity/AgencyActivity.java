package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Agency column screen, opened from the news tab title with extra currentColumn (Column).
 */
public class AgencyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(sideshow): sub-column list of the column passed
	}
}
