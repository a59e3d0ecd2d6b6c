package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;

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
		// TODO(home): search screen; fill mData with the results shown
	}
}
