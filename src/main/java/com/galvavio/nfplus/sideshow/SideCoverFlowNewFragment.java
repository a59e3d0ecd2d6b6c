package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "精选" column (style 102). Argument: thisAttID (int).
 */
public class SideCoverFlowNewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// TODO(home): cover-flow column
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
