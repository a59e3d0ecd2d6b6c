/*
 * Fragment whose view is just the theParentColumnName argument shown as centred text; thisAttID
 * and myMoveView are not read.
 */
package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The "民声" column (style 104). Arguments: thisAttID (int), theParentColumnName (String),
 * myMoveView (HomeSideShowView).
 */
public class SideMshdFragment2 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The plain column page: its name, as the home title bar shows it.
		TextView title = new TextView(getActivity());
		title.setGravity(Gravity.CENTER);
		// A missing argument gives null, which TextView shows as empty text.
		title.setText(getArguments().getString("theParentColumnName"));
		return title;
	}
}
