/*
 * Sizes itself from its width and a stored height ratio. setHeightRatio asks for a new layout only
 * when the ratio changes, and onMeasure applies the ratio whenever the parent gives a width.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度随宽度变化的 ImageView：高度 = 宽度 × heightRatio。
 * heightRatio 未设置（0）时按普通 ImageView 测量。
 */
public class DynamicHeightImageView extends ImageView {

	private double heightRatio = 0;

	public DynamicHeightImageView(Context context) {
		super(context);
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param ratio 高:宽
	 */
	public void setHeightRatio(double ratio) {
		if (heightRatio != ratio) {
			heightRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width gives no size to scale, so normal ImageView measuring is used.
		if (heightRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 720 with ratio 0.75 gives height 540; the cast drops fractions, so
			// 721 with ratio 0.5 gives 360.
			int height = (int) (width * heightRatio);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
