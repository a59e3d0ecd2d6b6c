package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Web column (style 106). Arguments: thisAttID (an int, unlike SideOutWebViewActivity's String),
 * myMoveView (HomeSideShowView), theParentColumnName (String), url (String).
 */
public class SideOutWebViewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// TODO(home): web page of the column url
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
