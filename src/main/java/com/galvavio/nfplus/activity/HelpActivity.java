package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;

/**
 * 首次启动的帮助页，opened by SplashActivity while helpMsg.showHelp is 0. Extras: isTuiS,
 * isFromGeTui (boolean), getui_title (String), theNewsID, currentCounter (int). Splash has
 * finished by then, so the finish button opens the home screen with the same extras.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		findViewById(R.id.imgbutton_help_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpActivity.this, HomeSideShowActivity.class);
				if (getIntent().getExtras() != null) {
					intent.putExtras(getIntent().getExtras());
				}
				startActivity(intent);
				finish();
			}
		});
	}
}
