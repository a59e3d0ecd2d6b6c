package com.galvavio.nfplus.activity;

import android.os.Bundle;

/**
 * 视频播放
 * <p>Extra: url (String, the video address). NewsContentViewActivity starts it for result 202 and ignores
 * the result; the See screens start it plainly.
 */
public class VideoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(content): play the video at extra "url"
	}
}
