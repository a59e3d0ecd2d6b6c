/*
 * Draws its image as a circle. The normal ImageView drawing goes into an offscreen bitmap, and
 * that bitmap is then painted through a BitmapShader onto a circle centred in the padded content
 * area. The buffer and its canvas are kept between draws, recreated only when the view size
 * changes, and dropped on detach.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 ImageView 的 scaleType 缩放后，只画出内容区内最大的圆。
 * 背景（setBackgroundResource）照常绘制，不裁成圆形。
 */
public class CircleImageView extends ImageView {

	/**
	 * Anti-aliasing smooths the circle edge, and bitmap filtering smooths the shaded pixels.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/** 按 scaleType 画好的整幅图片，复用到尺寸变化为止 */
	private Bitmap buffer;
	private Canvas bufferCanvas;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Without a drawable or a size there is nothing to clip, so the method returns before
		// allocating a buffer.
		if (getDrawable() == null || width <= 0 || height <= 0) {
			return;
		}
		if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
			buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
		}
		// Clearing before each draw stops an earlier image showing through transparent parts of
		// the new one.
		buffer.eraseColor(Color.TRANSPARENT);
		// super.onDraw applies scaleType, padding and the image matrix into the buffer, so each
		// pixel sits where it would sit on screen.
		super.onDraw(bufferCanvas);

		int left = getPaddingLeft();
		int top = getPaddingTop();
		int contentWidth = width - left - getPaddingRight();
		int contentHeight = height - top - getPaddingBottom();
		// Example: 100x80 content gives radius 40 around the content centre, so the circle fits
		// the shorter side.
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		if (radius <= 0) {
			return;
		}
		// The shader shares the view's coordinates, so buffer pixel (x, y) lands at canvas (x, y)
		// inside the circle.
		paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(left + contentWidth / 2f, top + contentHeight / 2f, radius, paint);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping the buffer lets its memory be reclaimed; the first draw after reattaching
		// builds a new one.
		buffer = null;
		bufferCanvas = null;
	}
}
