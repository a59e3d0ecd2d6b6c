/*
 * Lists the topics the signed-in user has customised. onCreate shows an empty list straight away
 * and starts GetMyTopicsTask. The task fetches the topics in the background and gives the adapter
 * the list together with the count of topics that are finished.
 */
package com.galvavio.nfplus.sideshow;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.adapter.MyQuickCustomerizeNewsAdapter;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.TopicBean;
import com.galvavio.nfplus.common.ReaderHelper;

import java.util.ArrayList;

/**
 * The signed-in user's own customised topics, opened by CustomerizeNewsAdapter (no extras).
 */
public class MyQuickCustomerizeNewsActivity extends Activity {

	/**
	 * Created empty in onCreate; the task fills it later through setData.
	 */
	private MyQuickCustomerizeNewsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myquick_main_news_currentcolumn);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Starts with an empty list and a count of 0, so the list is visible before the fetch
		// returns.
		adapter = new MyQuickCustomerizeNewsAdapter(this, new ArrayList<TopicBean>(), 0);
		((ListView) findViewById(R.id.main_newslist)).setAdapter(adapter);
		Account account = Account.checkAccountInfo(this);
		// With no signed-in account, "-1" is sent as the user id.
		new GetMyTopicsTask().execute(account == null ? "-1" : account.getUserId());
	}

	/** 获取用户定制过的话题，成稿的条数显示在列表头 */
	class GetMyTopicsTask extends AsyncTask<String, Void, ArrayList<TopicBean>> {

		@Override
		protected ArrayList<TopicBean> doInBackground(String... userId) {
			// userId[0] is the single value passed to execute() in onCreate.
			return ReaderHelper.getTopicList(ReaderApplication.columnServer, ReaderApplication.siteid, userId[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<TopicBean> topics) {
			// For example, three topics of which two report isFinishCreate give setData(topics,
			// 2).
			int finishCount = 0;
			for (TopicBean topic : topics) {
				if (topic.isFinishCreate()) {
					finishCount++;
				}
			}
			adapter.setData(topics, finishCount);
		}
	}
}
