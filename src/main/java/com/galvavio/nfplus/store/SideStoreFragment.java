package com.galvavio.nfplus.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "逛逛" column (style 105). Arguments: thisAttID, currentIndex, thisColumnTopNum (int),
 * myMoveView (HomeSideShowView).
 */
public class SideStoreFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// TODO(home): the store column
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
