package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galvavio.nfplus.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * News search, opened from the home drawer with extra columnId ("0", a String). The results
 * list is kept in mData, which NewsContentViewActivity reads for an article opened from a
 * search.
 */
public class SearchNewsActivity extends Activity {
	/** Articles of the last search, read by NewsContentViewActivity (isSearchResult). */
	public static ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
