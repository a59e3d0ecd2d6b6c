/*
 * Subclass of the platform VideoView that adds no behaviour and only passes its two constructors
 * through to the parent.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开屏视频广告的播放控件
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
