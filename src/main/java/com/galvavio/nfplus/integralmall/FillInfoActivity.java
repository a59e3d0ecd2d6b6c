package com.galvavio.nfplus.integralmall;

import android.os.Bundle;

import com.galvavio.nfplus.activity.BaseActivity;

/**
 * 积分商城兑换：填写信息
 * <p>Extras: theNewsID(String), columnId, theContentUrl, theTitle.
 */
public class FillInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(content): exchange form for the article "theNewsID"
	}
}
