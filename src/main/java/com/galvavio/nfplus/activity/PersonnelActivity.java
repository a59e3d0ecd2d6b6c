package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Personnel lookup, opened by AgencyColumnAdapter for the column named "人事查询". Extras:
 * thisAttID, columnStyle (int).
 */
public class PersonnelActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainScreen.show(this, "人事查询", null);
	}
}
