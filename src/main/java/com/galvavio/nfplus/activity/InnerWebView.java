package com.galvavio.nfplus.activity;

import android.os.Bundle;

/**
 * 内嵌网页（地图）
 * <p>Extra: URL (String). Started with FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NO_HISTORY.
 */
public class InnerWebView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(content): show the web page at extra "URL"
	}
}
