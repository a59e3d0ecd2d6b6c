package com.galvavio.nfplus.sideshow;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The other main screen SplashActivity may open (GlobalLabel.GetSplashNextActivity() == 1).
 * Extra: isTuiS (boolean).
 */
public class SideShowActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(start): the side-show main screen
	}
}
