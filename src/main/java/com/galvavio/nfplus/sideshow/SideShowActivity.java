/*
 * Main screen showing only the app name in a TextView; the isTuiS extra is not read.
 */
package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.galvavio.nfplus.R;

/**
 * The other main screen SplashActivity may open (GlobalLabel.GetSplashNextActivity() == 1).
 * Extra: isTuiS (boolean).
 */
public class SideShowActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.app_name);
		setContentView(title);
	}
}
