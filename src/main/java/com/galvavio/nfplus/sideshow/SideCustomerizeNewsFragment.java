package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The news-customising tab (style 5000), a list built on CustomerizeNewsAdapter. Arguments:
 * thisAttID (int), theParentColumnName (String), myMoveView (HomeSideShowView), column (Column).
 */
public class SideCustomerizeNewsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// TODO(home): topic list built on CustomerizeNewsAdapter
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
