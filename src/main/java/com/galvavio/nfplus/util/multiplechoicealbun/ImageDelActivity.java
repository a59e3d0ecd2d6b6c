package com.galvavio.nfplus.util.multiplechoicealbun;

import android.os.Bundle;

import com.galvavio.nfplus.activity.BaseActivity;

/**
 * 查看并删除已选图片（或视频）
 * <p>Extras in: position(int), path(String), type or mediaType ("picture"|"video"), optional videoThumbnail.
 * Result on delete: RESULT_OK with position(int) and the type under the key it came in
 * ("type" for SeeLiveSubmitActivity, "mediaType" for BaoLiaoActivity).
 */
public class ImageDelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(see): show "path" and on delete return RESULT_OK with "position" and the type
	}
}
