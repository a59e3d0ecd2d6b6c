/*
 * Opens one column's news list as a screen of its own by hosting a SideNewsCurrentColumnFragment.
 * The fragment receives the launching intent's extras as its arguments.
 */
package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * One column's news list as a screen of its own, opened by AgencyColumnAdapter and by
 * NewsContentViewActivity (viewcolumn:// links). Extras: thisAttID (int), column (Column),
 * theParentColumnID (int), theCurrentColumnName (String), showBackBtn (boolean); they are handed
 * on as the arguments of the SideNewsCurrentColumnFragment it shows.
 */
public class SideNewsCurrentColumnActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation: after recreation the fragment manager restores the fragment by
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			SideNewsCurrentColumnFragment fragment = new SideNewsCurrentColumnFragment();
			fragment.setArguments(getIntent().getExtras());
			fragment.setNeedLoad(true);
			// android.R.id.content is the window's content root, so the activity needs no layout
			// of its own.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
