package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Column;

/**
 * The "精选" column (style 102). Argument: thisAttID (int).
 */
public class SideCoverFlowNewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The plain column page: the name of the column thisAttID, as the home title bar shows it.
		TextView title = new TextView(getActivity());
		title.setGravity(Gravity.CENTER);
		int id = getArguments().getInt("thisAttID");
		for (Column column : ((ReaderApplication) getActivity().getApplication()).columns) {
			if (column.getColumnID() == id) {
				title.setText(column.getColumnName());
			}
		}
		return title;
	}
}
