/*
 * Shows the exchange code passed in the exchangeCode extra; the back and confirm buttons both just
 * close the screen.
 */
package com.galvavio.nfplus.integralmall;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.activity.BaseActivity;

/**
 * 积分商城兑换：显示兑换码
 * <p>Extra: exchangeCode (String).
 */
public class GetExchangeCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integralmall_getexchangcode_activity);
		((TextView) findViewById(R.id.integralmall_getexchangecode_code))
				.setText(getIntent().getStringExtra("exchangeCode"));
		// One listener is shared by both buttons, since each of them only finishes the activity.
		OnClickListener close = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.integralmall_getexchangecode_back).setOnClickListener(close);
		findViewById(R.id.integralmall_getexchangecode_affirm).setOnClickListener(close);
	}
}
