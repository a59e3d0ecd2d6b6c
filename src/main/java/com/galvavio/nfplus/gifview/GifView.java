/*
 * Plays a GIF decoded into an android.graphics.Movie, choosing the frame from the time elapsed
 * since setGifImage and redrawing every 50 ms while the movie has a duration. The picture is
 * stretched to the view's size, and setShowDimension can fix that size whatever the parent's
 * measure spec.
 */
package com.galvavio.nfplus.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示GIF动画的控件
 */
public class GifView extends View {

	public enum GifImageType {
		/** 等待解码完成后再显示 */
		WAIT_FINISH,
		/** 与解码同步显示 */
		SYNC_DECODER,
		/** 先显示第一帧，解码完成后播放 */
		COVER
	}

	private Movie movie;
	private GifImageType imageType = GifImageType.SYNC_DECODER;
	private int showWidth = -1;
	private int showHeight = -1;
	private long startTime;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
	}

	public void setGifImage(byte[] gif) {
		movie = gif == null ? null : Movie.decodeByteArray(gif, 0, gif.length);
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (showWidth > 0 && showHeight > 0) {
			setMeasuredDimension(showWidth, showHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		int duration = movie.duration();
		// For a 1000 ms GIF that has been showing for 2350 ms the time is 350, so playback loops;
		// a zero duration shows only the first frame and stops redrawing.
		int time = duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0;
		movie.setTime(imageType == GifImageType.WAIT_FINISH ? duration : time);
		canvas.save();
		// Each axis is scaled on its own, so the GIF's aspect ratio is not kept.
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			postInvalidateDelayed(50);
		}
	}
}
