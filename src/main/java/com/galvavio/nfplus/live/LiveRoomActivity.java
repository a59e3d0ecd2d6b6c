/*
 * Shows a plain PlainScreen page titled with the theCurrentColumnName extra; none of the other
 * extras are read.
 */
package com.galvavio.nfplus.live;

import android.os.Bundle;

import com.galvavio.nfplus.activity.BaseActivity;
import com.galvavio.nfplus.activity.PlainScreen;

/**
 * 直播间
 * <p>Extras (NewsAdapter): thisAttID(int), theParentColumnID(int), theParentColumnName, theCurrentColumnName,
 * newsid(int), newsTitle, shareUrl, currentID(int), isCollect, columnId. No result.
 */
public class LiveRoomActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainScreen.show(this, getIntent().getStringExtra("theCurrentColumnName"), null);
	}
}
