package com.galvavio.nfplus.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内嵌网页（地图）
 * <p>Extra: URL (String). Started with FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NO_HISTORY.
 */
public class InnerWebView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.getSettings().setJavaScriptEnabled(true);
		// links of the page open in this view
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("URL"));
	}
}
