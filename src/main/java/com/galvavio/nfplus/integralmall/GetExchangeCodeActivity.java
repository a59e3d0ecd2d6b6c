package com.galvavio.nfplus.integralmall;

import android.os.Bundle;

import com.galvavio.nfplus.activity.BaseActivity;

/**
 * 积分商城兑换：显示兑换码
 * <p>Extra: exchangeCode (String).
 */
public class GetExchangeCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(content): show the extra "exchangeCode"
	}
}
