/*
 * Shows a swipeable image carousel whose height is kept at width divided by ratio. A translucent
 * bottom bar shows the current page's title and page dots. updateDataSet fills the images list and
 * titles array that both the inner pager adapter and showPage read. Page selection in the
 * ViewPager then drives showPage. The playNext runnable advances one page every PLAY_INTERVAL
 * while there are at least two images and the view is attached, and it skips a step while the user
 * drags.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻列表顶部的头条轮播：可左右滑动的图片，底部一条半透明栏显示当前图片的标题和页码圆点，
 * 多于一张时自动轮播（手指拖动时暂停）。
 * <p>
 * 图片（连同点击事件）和标题由列表的 adapter 准备好，通过构造参数或 {@link #updateDataSet} 传入。
 * 高度 = 宽度 / 宽高比。
 */
public class HeaderView extends FrameLayout {

	/** 自动轮播的间隔（毫秒） */
	private static final long PLAY_INTERVAL = 4000;
	private static final int DOT_COLOR_NORMAL = Color.argb(0x99, 0xFF, 0xFF, 0xFF);
	private static final int DOT_COLOR_SELECTED = Color.WHITE;

	/** 宽:高 */
	protected float ratio = 16f / 9f;
	protected final ViewPager viewPager;
	/** 底部标题栏 */
	protected final LinearLayout titleBar;
	protected final TextView titleView;
	private final LinearLayout dotsLayout;

	private final List<ImageView> images = new ArrayList<ImageView>();
	/**
	 * Never null, because updateDataSet swaps null for an empty array, so showPage only needs a
	 * length check.
	 */
	private String[] titles = new String[0];
	private final ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
	private boolean isDragging = false;

	/**
	 * Advances by one with wrap-around, e.g. with 3 images page 2 goes to (2+1)%3 = 0, then
	 * schedules itself again.
	 */
	private final Runnable playNext = new Runnable() {
		@Override
		public void run() {
			int count = images.size();
			if (count > 1 && !isDragging) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
			}
			// Rescheduled even when the step was skipped for a drag, so auto play resumes after
			// the drag with no other trigger.
			schedulePlay();
		}
	};

	/**
	 * @param context          上下文
	 * @param imageViews       轮播的图片（可为 null）
	 * @param titles           对应的标题（可为 null）
	 * @param dataList         栏目稿件列表
	 * @param parentColumnId   上级栏目 id
	 * @param parentColumnName 上级栏目名称
	 * @param columnId         栏目参数，如 "&amp;columnId=15"
	 * @param topArticleNum    头条数
	 * @param moveView         首页滑动容器
	 * @param topIndexes       头条在 dataList 中的位置
	 * @param column           当前栏目
	 */
	public HeaderView(Context context, List<ImageView> imageViews, String[] titles,
			ArrayList<HashMap<String, String>> dataList, int parentColumnId, String parentColumnName,
			String columnId, int topArticleNum, HomeSideShowView moveView, List<Integer> topIndexes,
			Column column) {
		super(context);

		viewPager = new ViewPager(context);
		viewPager.setAdapter(pagerAdapter);
		// onPageSelected keeps the title and dots in step with both swipes and playNext's
		// setCurrentItem. Any scroll state other than dragging, such as settling or idle, clears
		// isDragging.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
			}
		});
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		titleBar = new LinearLayout(context);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
		titleBar.setPadding(dp(10), dp(6), dp(10), dp(6));
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		// Zero width with weight 1 gives the title all the room left of the dots, so a long title
		// ellipsizes instead of pushing the dots out.
		titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		dotsLayout = new LinearLayout(context);
		dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotsLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.addView(dotsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// Runs last because updateDataSet touches the adapter, dots layout and title view, which
		// must exist by then.
		updateDataSet(imageViews, titles);
	}

	/**
	 * 换成新的一组图片和标题（位置不变，超出时回到最后一张）。
	 */
	public void updateDataSet(List<ImageView> imageViews, String[] pageTitles) {
		images.clear();
		if (imageViews != null) {
			images.addAll(imageViews);
		}
		titles = pageTitles == null ? new String[0] : pageTitles;
		// Together with getItemPosition returning POSITION_NONE, this makes the pager drop every
		// old page and rebuild it from the new images.
		pagerAdapter.notifyDataSetChanged();

		dotsLayout.removeAllViews();
		if (images.size() > 1) {
			for (int i = 0; i < images.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
				lp.leftMargin = dp(4);
				dotsLayout.addView(dot, lp);
			}
		}
		// Re-applies the title and dot highlight for the current page, since onPageSelected does
		// not fire when the data changes but the index stays the same.
		showPage(viewPager.getCurrentItem());
		schedulePlay();
	}

	/** 显示第 position 张的标题，并点亮对应的圆点 */
	private void showPage(int position) {
		// A position past the end of titles, e.g. when there are fewer titles than images, shows
		// an empty title instead of throwing.
		String title = position >= 0 && position < titles.length ? titles[position] : null;
		titleView.setText(title == null ? "" : title);
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? DOT_COLOR_SELECTED : DOT_COLOR_NORMAL);
			dotsLayout.getChildAt(i).setBackground(dot);
		}
	}

	private void schedulePlay() {
		// Removing first keeps at most one pending playNext. Nothing is posted while detached, and
		// onAttachedToWindow calls this again to restart.
		removeCallbacks(playNext);
		if (images.size() > 1 && isAttachedToWindow()) {
			postDelayed(playNext, PLAY_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedulePlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(playNext);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an unspecified width there is nothing to divide, so normal measuring is used.
		// Example: width 1080 at ratio 16/9 gives (int)(1080/1.7778) = 607 px.
		if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = images.get(position);
			// A view can have only one parent, so an image still held by a container is detached
			// before it is added again.
			if (image.getParent() instanceof ViewGroup) {
				((ViewGroup) image.getParent()).removeView(image);
			}
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 每次 updateDataSet 都是新的图片，旧页面全部重建
			return POSITION_NONE;
		}
	}
}
