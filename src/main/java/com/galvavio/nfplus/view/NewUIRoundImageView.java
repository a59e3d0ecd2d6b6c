/*
 * Adds no behavior of its own, since all three constructors pass straight to CircleImageView.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 新版界面的圆形头像（首页侧栏、评论列表），与 {@link CircleImageView} 同样把图片画成圆形。
 */
public class NewUIRoundImageView extends CircleImageView {

	public NewUIRoundImageView(Context context) {
		super(context);
	}

	public NewUIRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewUIRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
