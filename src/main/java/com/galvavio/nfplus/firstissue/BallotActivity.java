/*
 * Displays a plain page titled 投票 through PlainScreen.show, passing null as the third argument,
 * after the base activity's setup.
 */
package com.galvavio.nfplus.firstissue;

import android.os.Bundle;

import com.galvavio.nfplus.activity.BaseActivity;
import com.galvavio.nfplus.activity.PlainScreen;

/**
 * 投票
 * <p>Extras (NewsAdapter): votenodeid(int), votetype(int), parentColumnId(int), myMoveView(Parcelable). No result.
 */
public class BallotActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainScreen.show(this, "投票", null);
	}
}
