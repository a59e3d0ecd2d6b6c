/*
 * Shows the customising help page from the public server in a WebView, with a back button that
 * closes the screen.
 */
package com.galvavio.nfplus.sideshow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;

/**
 * Help for the news-customising tab, opened by CustomerizeNewsAdapter (no extras).
 */
public class QuickHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_help_activity);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.quick_help_webview);
		// The relative path is appended directly, so pubServer needs its trailing slash.
		webView.loadUrl(((ReaderApplication) getApplication()).pubServer + "resources/other/quick_help.html");
	}
}
