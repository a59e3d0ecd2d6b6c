package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * First-run help pages, opened by SplashActivity while helpMsg.showHelp is 0. Extras: isTuiS,
 * isFromGeTui (boolean), getui_title (String), theNewsID, currentCounter (int). Splash has
 * finished by then, so this screen leads on to the home screen.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(start): help pages, then the home screen with the extras passed on
	}
}
