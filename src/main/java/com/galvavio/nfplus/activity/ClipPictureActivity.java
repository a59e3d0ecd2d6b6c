package com.galvavio.nfplus.activity;

import android.os.Bundle;

/**
 * 头像裁剪
 * <p>Extra: picturePath (String). PersonalInfoActivity starts it for result 1002 and reads RESULT_OK with
 * extra clip_img (String, path of the cropped image).
 */
public class ClipPictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(user): crop "picturePath" and return RESULT_OK with "clip_img"
	}
}
