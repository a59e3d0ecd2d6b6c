/*
 * Shows every topic in a ListView. The list is returned empty, and GetTopicsTask fills it once the
 * background fetch finishes.
 */
package com.galvavio.nfplus.sideshow;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.adapter.CustomerizeNewsAdapter;
import com.galvavio.nfplus.bean.TopicBean;
import com.galvavio.nfplus.common.ReaderHelper;

import java.util.ArrayList;

/**
 * The news-customising tab (style 5000), a list built on CustomerizeNewsAdapter. Arguments:
 * thisAttID (int), theParentColumnName (String), myMoveView (HomeSideShowView), column (Column).
 */
public class SideCustomerizeNewsFragment extends Fragment {

	/**
	 * Created in onCreateView and kept so the task can set its adapter later.
	 */
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		// The fetch starts before the view is returned, so the list stays empty until
		// onPostExecute runs.
		new GetTopicsTask().execute();
		return listView;
	}

	/** 获取话题列表 */
	class GetTopicsTask extends AsyncTask<Void, Void, ArrayList<TopicBean>> {

		@Override
		protected ArrayList<TopicBean> doInBackground(Void... params) {
			// A null user id fetches the general topic list, unlike
			// MyQuickCustomerizeNewsActivity, which passes the user's id.
			return ReaderHelper.getTopicList(ReaderApplication.columnServer, ReaderApplication.siteid, null);
		}

		@Override
		protected void onPostExecute(ArrayList<TopicBean> topics) {
			// If the fragment has been detached by the time the fetch ends, getActivity() is null
			// and no adapter is made.
			if (getActivity() != null) {
				listView.setAdapter(new CustomerizeNewsAdapter(getActivity(), topics));
			}
		}
	}
}
