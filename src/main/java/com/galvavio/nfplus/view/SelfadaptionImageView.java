/*
 * Sets height from width and ratio when ratio is positive and the width is known. setRatio
 * requests a new layout only when the value changes.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比自适应高度的 ImageView：高度 = 宽度 / ratio（ratio 为宽:高，如 3 表示宽横幅）。
 * ratio 未设置（0）时按普通 ImageView 测量。
 */
public class SelfadaptionImageView extends ImageView {

	private float ratio = 0f;

	public SelfadaptionImageView(Context context) {
		super(context);
	}

	public SelfadaptionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelfadaptionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param ratio 宽:高
	 */
	public void setRatio(float ratio) {
		if (this.ratio != ratio) {
			this.ratio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: width 900 with ratio 3 gives height 300. Zero, negative or unspecified-width
		// cases fall back to normal measuring.
		if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width / ratio);
			// The height is set directly and ignores heightMeasureSpec, so the parent's height
			// limit is not applied.
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
