/*
 * Shows the forum layout; the only wired control is the back button, which finishes the activity.
 */
package com.galvavio.nfplus.sideshow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galvavio.nfplus.R;

/**
 * Forum (BBS) screen, opened from the home drawer with an empty Bundle.
 */
public class SideBBSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_activity);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
