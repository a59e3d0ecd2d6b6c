package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * One column's news list as a screen of its own, opened by AgencyColumnAdapter and by
 * NewsContentViewActivity (viewcolumn:// links). Extras: thisAttID (int), column (Column),
 * theParentColumnID (int), theCurrentColumnName (String), showBackBtn (boolean).
 */
public class SideNewsCurrentColumnActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(newsadapter): host SideNewsCurrentColumnFragment with the extras passed
	}
}
