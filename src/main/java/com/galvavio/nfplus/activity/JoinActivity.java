package com.galvavio.nfplus.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.HttpUtils;
import com.galvavio.nfplus.common.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 活动报名
 * <p>Extras: articleId(int), deviceId, articleUrl, articleTitle, columnSource, columnId. Opened only when logged in.
 * The sign-up of the signed-in user goes to columnServer's joinActivity.
 */
public class JoinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("articleTitle"));
		findViewById(R.id.join_activity).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				join();
			}
		});
	}

	private void join() {
		Account account = Account.checkAccountInfo(this);
		Intent in = getIntent();
		final ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("articleId", "" + in.getIntExtra("articleId", 0)));
		form.add(new BasicNameValuePair("userId", account == null ? "" : account.getUserId()));
		form.add(new BasicNameValuePair("userName", account == null ? "" : account.getNickName()));
		form.add(new BasicNameValuePair("phone", account == null ? "" : account.getPhone()));
		form.add(new BasicNameValuePair("deviceId", in.getStringExtra("deviceId")));
		form.add(new BasicNameValuePair("articleUrl", in.getStringExtra("articleUrl")));
		form.add(new BasicNameValuePair("articleTitle", in.getStringExtra("articleTitle")));
		form.add(new BasicNameValuePair("columnSource", in.getStringExtra("columnSource")));
		form.add(new BasicNameValuePair("columnId", in.getStringExtra("columnId")));
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... params) {
				return new HttpUtils().httpPostForm(ReaderApplication.columnServer + "joinActivity", form);
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				if ("true".equals(MapUtils.getString(result, "success"))) {
					makeShortText(JoinActivity.this, "报名成功");
					finish();
				} else {
					String info = MapUtils.getString(result, "errorInfo");
					makeShortText(JoinActivity.this, StringUtils.isBlank(info) ? "报名失败" : info);
				}
			}
		}.execute();
	}
}
