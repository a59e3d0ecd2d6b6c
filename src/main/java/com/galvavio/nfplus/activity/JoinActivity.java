package com.galvavio.nfplus.activity;

import android.os.Bundle;

/**
 * 活动报名
 * <p>Extras: articleId(int), deviceId, articleUrl, articleTitle, columnSource, columnId. Opened only when logged in.
 */
public class JoinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(content): sign the user up for the event "articleId"
	}
}
