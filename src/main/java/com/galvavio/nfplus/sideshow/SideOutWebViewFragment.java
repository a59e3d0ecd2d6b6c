/*
 * Web column page: a centred title with the column name, above a WebView that loads the url
 * argument. thisAttID and myMoveView are not read.
 */
package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Web column (style 106). Arguments: thisAttID (an int, unlike SideOutWebViewActivity's String),
 * myMoveView (HomeSideShowView), theParentColumnName (String), url (String).
 */
public class SideOutWebViewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The column's web page (url) under its name.
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getActivity());
		title.setGravity(Gravity.CENTER);
		title.setText(getArguments().getString("theParentColumnName"));
		page.addView(title);
		WebView webView = new WebView(getActivity());
		// With a WebViewClient set, links open inside this WebView instead of being handed to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString("url"));
		// A height of 0 with weight 1 lets the WebView fill all the space the title leaves.
		page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return page;
	}
}
