/*
 * Restyles HeaderView's carousel. The title bar loses its dark band and gets a larger, shadowed
 * title, and a full-size overlay image sits between the pager and the title bar. Ratio and
 * background color can be changed after construction, and setRatio triggers a new measure under
 * HeaderView's width-to-height rule.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新版头条轮播（R.string.isNewHeaderView 为 "yes" 时使用）：标题直接压在图片上，
 * 可叠一层暗角图（{@link #setVignetResource}），宽高比可调（{@link #setRatio}），
 * 图片未加载出来时可用深色底（{@link #isDarkBackGround}）。
 */
public class NewHeaderView extends HeaderView {

	/** 叠在图片上、标题下的暗角图 */
	private final ImageView vignetteView;

	public NewHeaderView(Context context, List<ImageView> imageViews, String[] titles,
			ArrayList<HashMap<String, String>> dataList, int parentColumnId, String parentColumnName,
			String columnId, int topArticleNum, HomeSideShowView moveView, List<Integer> topIndexes,
			Column column) {
		super(context, imageViews, titles, dataList, parentColumnId, parentColumnName, columnId,
				topArticleNum, moveView, topIndexes, column);
		// Runs after super has built and filled titleBar and titleView, so these settings replace
		// the parent's.
		titleBar.setBackgroundColor(Color.TRANSPARENT);
		titleBar.setPadding(dp(14), dp(10), dp(14), dp(12));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setShadowLayer(2f, 0f, 1f, Color.BLACK);

		vignetteView = new ImageView(context);
		vignetteView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Stays GONE until setVignetResource supplies an image.
		vignetteView.setVisibility(View.GONE);
		// 放在图片之上、标题栏之下；不可点击，触摸照常交给图片
		addView(vignetteView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 是否用深色底（图片加载前看到的背景）
	 */
	public void isDarkBackGround(boolean dark) {
		setBackgroundColor(dark ? Color.rgb(0x1A, 0x1A, 0x1A) : Color.TRANSPARENT);
	}

	/**
	 * 设置宽高比（宽:高），高度 = 宽度 / ratio
	 */
	public void setRatio(float ratio) {
		// Non-positive values are ignored, and the same value causes no relayout.
		if (ratio > 0 && this.ratio != ratio) {
			this.ratio = ratio;
			requestLayout();
		}
	}

	/**
	 * 设置叠在图片上的暗角图
	 */
	public void setVignetResource(int resId) {
		vignetteView.setImageResource(resId);
		vignetteView.setVisibility(View.VISIBLE);
	}
}
