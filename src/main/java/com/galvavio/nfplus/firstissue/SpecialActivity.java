/*
 * Builds the 专题 screen by passing this activity, the title 专题 and null to PlainScreen.show.
 */
package com.galvavio.nfplus.firstissue;

import android.os.Bundle;

import com.galvavio.nfplus.activity.BaseActivity;
import com.galvavio.nfplus.activity.PlainScreen;

/**
 * 专题
 * <p>Extras (NewsAdapter): specialnodeid(String), myMoveView(Parcelable). No result.
 */
public class SpecialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires super.onCreate to run before the activity sets up its screen.
		super.onCreate(savedInstanceState);
		PlainScreen.show(this, "专题", null);
	}
}
