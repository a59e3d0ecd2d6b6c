package com.galvavio.nfplus.firstissue;

import android.os.Bundle;

import com.galvavio.nfplus.activity.BaseActivity;

/**
 * 专题
 * <p>Extras (NewsAdapter): specialnodeid(String), myMoveView(Parcelable). No result.
 */
public class SpecialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(newsadapter): show the special topic "specialnodeid"
	}
}
