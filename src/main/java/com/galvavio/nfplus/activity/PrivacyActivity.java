package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Privacy consent, opened by SplashActivity (no extras) when R.string.hasPrivacyPage is "yes" and
 * helpMsg.acceptPrivacy is below 1. Splash has finished, so accepting must store
 * acceptPrivacy >= 1 and start the flow again.
 */
public class PrivacyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(start): consent page: store helpMsg.acceptPrivacy on accept and restart SplashActivity
	}
}
