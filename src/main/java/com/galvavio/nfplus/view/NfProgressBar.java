/*
 * Draws a spinning 270-degree arc whose angle is computed each frame from the uptime since
 * startTime. onDraw asks for the next frame only while the view and its window are visible, so the
 * animation stops when hidden and resumes on the next draw. start() resets startTime so the arc
 * begins again at the top.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 加载中的转圈进度条：一段圆弧绕中心旋转，只在可见时刷新。
 * {@link #start()} 让圆弧从起点重新开始转动。
 */
public class NfProgressBar extends View {

	/** 转一圈的时长（毫秒） */
	private static final long ROUND_DURATION = 1000;
	/** 圆弧所占角度 */
	private static final float SWEEP_ANGLE = 270f;
	/** 未指定大小时的边长（dp） */
	private static final int DEFAULT_SIZE_DP = 36;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	/**
	 * Set at construction, so the arc already turns before start() is called.
	 */
	private long startTime = SystemClock.uptimeMillis();

	public NfProgressBar(Context context) {
		this(context, null);
	}

	public NfProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NfProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.rgb(0xD8, 0x2E, 0x2E));
		paint.setStrokeWidth(dp(3));
	}

	/**
	 * 开始（重新开始）转动。
	 */
	public void start() {
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 36 dp plus padding, narrowed by resolveSize to what the parent allows.
		int size = (int) dp(DEFAULT_SIZE_DP);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// The stroke width is subtracted because the stroke is centered on the arc's path, and
		// this keeps it inside the content box.
		float diameter = Math.min(contentWidth, contentHeight) - paint.getStrokeWidth();
		if (diameter <= 0) {
			return;
		}
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		arcBounds.set(cx - diameter / 2f, cy - diameter / 2f, cx + diameter / 2f, cy + diameter / 2f);
		// Example: 1250 ms after start, elapsed = 250 and startAngle = 360*250/1000 - 90 = 0, the
		// 3 o'clock position. At elapsed 0 the arc starts at -90, the top.
		long elapsed = (SystemClock.uptimeMillis() - startTime) % ROUND_DURATION;
		float startAngle = 360f * elapsed / ROUND_DURATION - 90f;
		canvas.drawArc(arcBounds, startAngle, SWEEP_ANGLE, false, paint);
		if (isShown() && getWindowVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
