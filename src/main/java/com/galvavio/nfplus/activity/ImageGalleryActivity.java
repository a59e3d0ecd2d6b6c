package com.galvavio.nfplus.activity;

import android.os.Bundle;

/**
 * 现场图片浏览
 * <p>Extras: urls (StringArrayList of image URLs), position(int) the one shown first.
 */
public class ImageGalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(see): page through "urls" starting at "position"
	}
}
