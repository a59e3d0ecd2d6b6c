package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvavio.nfplus.R;

/**
 * 隐私政策确认页。SplashActivity opens it (no extras) when R.string.hasPrivacyPage is "yes" and
 * helpMsg.acceptPrivacy is below 1, and has finished by then: accepting stores acceptPrivacy = 1
 * and starts the splash again; refusing closes the app.
 */
public class PrivacyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		findViewById(R.id.btn_privacy_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences("helpMsg", Context.MODE_PRIVATE).edit()
						.putInt("acceptPrivacy", 1).commit();
				startActivity(new Intent(PrivacyActivity.this, SplashActivity.class));
				finish();
			}
		});
		findViewById(R.id.btn_privacy_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
