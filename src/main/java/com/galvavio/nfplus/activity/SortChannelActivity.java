package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galvavio.nfplus.R;

/**
 * Channel sorting, opened from the home drawer (no extras; its entry is hidden).
 */
public class SortChannelActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sortchannel);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
