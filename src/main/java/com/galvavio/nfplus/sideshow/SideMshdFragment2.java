package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "民声" column (style 104). Arguments: thisAttID (int), theParentColumnName (String),
 * myMoveView (HomeSideShowView).
 */
public class SideMshdFragment2 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// TODO(home): the 民声 column
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
