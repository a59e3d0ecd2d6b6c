package com.galvavio.nfplus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "我的" tab of the home screen (style 5003); HomeMainView passes no arguments.
 */
public class MeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// TODO(home): the user page
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
