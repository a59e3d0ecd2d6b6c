/*
 * Fragment whose whole view is the PlainScreen column title for its thisAttID argument;
 * activitytype and myMoveView are not read.
 */
package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvavio.nfplus.activity.PlainScreen;

/**
 * Local services column (style 103). Arguments: activitytype (String), thisAttID (int),
 * myMoveView (HomeSideShowView).
 */
public class SideLocalServiceFragment extends Fragment {

	/**
	 * A missing thisAttID reads as 0 through Bundle.getInt.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The plain column page: the name of the column thisAttID, as the home title bar shows it.
		return PlainScreen.columnTitle(getActivity(), getArguments().getInt("thisAttID"));
	}
}
