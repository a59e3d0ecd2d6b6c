/*
 * A ListView gives pull-down refresh through a built-in header and pull-up or automatic "load
 * more" through a built-in footer. onTouchEvent turns finger movement into header height or footer
 * bottom padding, and on release it decides whether to refresh or load, while the internal scroll
 * listener handles automatic loading. pullRefreshing and pullLoading block repeated triggers until
 * the caller reports the end through stopRefresh and stopLoadMore or setFootersState. The header
 * is added in the constructor and the footer on the first setAdapter, and both are added as
 * non-selectable rows.
 */
package com.galvavio.nfplus.view.markmao.pulltorefresh.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 支持下拉刷新、上拉（或滑到底部自动）加载更多的 ListView。
 * <p>
 * 位置 0 是自带的刷新头，所以数据行从位置 1 开始；加载更多的底部行在第一次 setAdapter 时加在最后。
 */
public class XListView extends ListView {

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 底部行状态：普通 */
	private static final int FOOTER_NORMAL = 0;
	/** 底部行状态：松开加载 */
	private static final int FOOTER_READY = 1;
	/** 底部行状态：正在加载 */
	private static final int FOOTER_LOADING = 2;
	/** 底部行状态：没有更多 */
	private static final int FOOTER_NO_MORE = 3;

	/**
	 * Header states; setHeaderState ignores a repeat of the current one.
	 */
	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;

	/** 手指移动距离与拉出高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final long RESET_DURATION = 300;
	/** 上拉超过这个距离（dp）松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;

	// 刷新头
	private final LinearLayout headerView;
	private final LinearLayout headerContainer;
	private final LinearLayout headerContent;
	private final TextView headerArrow;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	/**
	 * The header's natural height, measured once; pulling past it arms a refresh, and while
	 * refreshing the header settles back to exactly this height.
	 */
	private final int headerContentHeight;
	private int headerState = HEADER_NORMAL;

	// 底部行
	private final LinearLayout footerView;
	private final LinearLayout footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	private int footerState = FOOTER_NORMAL;
	/**
	 * Makes sure the footer row is added to the list once, however many times an adapter is set.
	 */
	private boolean isFooterAdded = false;

	private IXListViewListener listener;
	/**
	 * The caller's scroll listener, which the internal listener forwards to, because the public
	 * setter never replaces the internal one.
	 */
	private OnScrollListener outerScrollListener;
	private ValueAnimator headerAnimator;
	private ValueAnimator footerAnimator;

	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private boolean enablePullLoad = true;
	private boolean enableAutoLoad = false;
	private boolean pullLoading = false;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * -1 means no gesture is being tracked; it is reset on every up or cancel.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		// Falls back to the platform list style so the list looks like a plain ListView.
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 刷新头：外层容器的高度随下拉变化，内容贴底显示
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new LinearLayout(context);
		headerContainer.setGravity(Gravity.BOTTOM);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(0, dp(10), 0, dp(10));

		LinearLayout iconBox = new LinearLayout(context);
		iconBox.setGravity(Gravity.CENTER);
		headerArrow = new TextView(context);
		headerArrow.setText("↓");
		headerArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		headerArrow.setTextColor(Color.GRAY);
		iconBox.addView(headerArrow);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		iconBox.addView(headerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(30), dp(30));
		iconParams.rightMargin = dp(12);
		headerContent.addView(iconBox, iconParams);

		LinearLayout textBox = new LinearLayout(context);
		textBox.setOrientation(LinearLayout.VERTICAL);
		textBox.setGravity(Gravity.CENTER_HORIZONTAL);
		headerHint = new TextView(context);
		headerHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		headerHint.setTextColor(Color.DKGRAY);
		headerHint.setText("下拉刷新");
		textBox.addView(headerHint);
		headerTime = new TextView(context);
		headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerTime.setTextColor(Color.GRAY);
		textBox.addView(headerTime);
		headerContent.addView(textBox);

		headerContainer.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		headerView.addView(headerContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Measured with unspecified specs because no layout pass has happened yet and the height
		// is needed as a threshold from the first touch.
		headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerContentHeight = headerContent.getMeasuredHeight();
		// Added as not selectable, which places the header at adapter position 0, ahead of all
		// data rows.
		addHeaderView(headerView, null, false);

		// 底部行：整体用底部留白表示上拉的距离
		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(0, dp(12), 0, dp(12));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(20), dp(20));
		progressParams.rightMargin = dp(8);
		footerContent.addView(footerProgress, progressParams);
		footerHint = new TextView(context);
		footerHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		footerHint.setTextColor(Color.DKGRAY);
		footerContent.addView(footerHint);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Tapping the footer text loads more, under the same guards as pulling.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterState(FOOTER_NORMAL);

		// Registered on super so the overridden setOnScrollListener below cannot replace it.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int newState) {
				scrollState = newState;
				if (outerScrollListener != null) {
					outerScrollListener.onScrollStateChanged(view, newState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads only when auto-load is on, the list is moving, more data is not ruled out,
				// the last row is on screen and there are data rows besides the header and footer.
				// With 1 header, 1 footer and 10 rows, total is 12, and a first visible item of 5
				// with 7 visible gives 12 and triggers a load.
				if (enableAutoLoad && scrollState != SCROLL_STATE_IDLE && footerState != FOOTER_NO_MORE
						&& firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
					startLoadMore();
				}
				if (outerScrollListener != null) {
					outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部行只加一次，并保证在调用者自己的 footer 之后
		if (!isFooterAdded) {
			// A second setAdapter call keeps the existing footer instead of adding another.
			isFooterAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 调用者的滚动监听；自动加载不受影响。
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * 打开或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE hides the header text but keeps its layout size; pulling itself is blocked by
		// the flag in onTouchEvent.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 打开或关闭加载更多；关闭时隐藏底部行
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Clears a load still marked as running, so the next pull or scroll can start one.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(FOOTER_NORMAL);
		} else {
			// With the footer content gone, canLoadMore is false, so neither pulling nor auto-load
			// can start a load.
			footerContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开或关闭滑到底部自动加载更多
	 */
	public void setAutoLoadEnable(boolean enable) {
		enableAutoLoad = enable;
	}

	/**
	 * 显示或隐藏底部“加载更多”行（行本身一直在列表中）
	 */
	public void setFooterVisible(int visibility) {
		// Because canLoadMore checks this visibility, hiding the row also stops pull and auto
		// loading.
		footerContent.setVisibility(visibility);
	}

	/**
	 * 设置刷新头上的最后刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void stopRefresh() {
		// Only acts while a refresh is running, so extra calls do nothing.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(HEADER_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束，底部行回到普通状态
	 */
	public void stopLoadMore() {
		// Always returns the footer to normal, which also clears a "no more" state set earlier.
		pullLoading = false;
		setFooterState(FOOTER_NORMAL);
	}

	/**
	 * 设置底部行状态：0 普通，1 松开加载，2 正在加载，3 没有更多。设置后结束正在进行的加载。
	 */
	public void setFootersState(int state) {
		// Clearing pullLoading first lets a later load start again unless the state is "no more",
		// which auto-load respects.
		pullLoading = false;
		setFooterState(state);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose down event never reached this method, so the first move is not
		// measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down, negative when it moves up.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows only at the top of the list, while it is already open or the finger
			// moves down, with refresh enabled and none running; moving back up shrinks it again
			// through the same branch.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)
					&& enablePullRefresh && !pullRefreshing) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && isFooterAdded
					&& (getFooterBottomPadding() > 0 || deltaY < 0) && canLoadMore()) {
				// Negated because an upward move (negative delta) must grow the footer padding.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// ACTION_UP / ACTION_CANCEL
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with the header taller than its content starts the refresh; a shorter
				// pull only springs back.
				if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > headerContentHeight) {
					pullRefreshing = true;
					setHeaderState(HEADER_REFRESHING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// Runs whether or not a refresh started, so the header either collapses or settles
				// at content height.
				resetHeaderHeight();
			}
			if (getFooterBottomPadding() > 0) {
				// The footer must be stretched past 50dp, for example more than 150 px at a
				// density of 3, for the release to load.
				if (canLoadMore() && getFooterBottomPadding() > dp(PULL_LOAD_MORE_DELTA_DP)) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still handles every event itself, so normal scrolling and flinging keep
		// working.
		return super.onTouchEvent(ev);
	}

	private boolean canLoadMore() {
		return enablePullLoad && footerContent.getVisibility() == View.VISIBLE;
	}

	private void startLoadMore() {
		// Stops loads from stacking up when scroll callbacks, taps and releases fire close
		// together.
		if (pullLoading || !canLoadMore()) {
			return;
		}
		pullLoading = true;
		setFooterState(FOOTER_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		// The layout param height, not the measured height, so it reflects the latest value set
		// even before a layout pass.
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		// Clamped at 0 so an upward drag or animation overshoot never gives a negative height.
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		if (headerAnimator != null) {
			// A finger movement overrides a spring-back still running.
			headerAnimator.cancel();
		}
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (enablePullRefresh && !pullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > headerContentHeight ? HEADER_READY : HEADER_NORMAL);
		}
		// Keeps the list pinned at the header so the growing header stays in view.
		setSelection(0);
	}

	/** 松手后刷新头回到 0（或正在刷新时停在内容高度） */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// No animation when already collapsed, or when refreshing and already at or below content
		// height, which is where it should rest.
		if (height == 0 || (pullRefreshing && height <= headerContentHeight)) {
			return;
		}
		// For example, with content 60 px and the header pulled to 150 px while refreshing, it
		// animates from 150 to 60; when not refreshing it goes to 0.
		int target = pullRefreshing ? headerContentHeight : 0;
		animateHeader(height, target);
	}

	private void animateHeader(int from, int to) {
		if (headerAnimator != null) {
			headerAnimator.cancel();
		}
		headerAnimator = ValueAnimator.ofInt(from, to);
		headerAnimator.setDuration(RESET_DURATION);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// ofInt produces boxed Integer values.
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	private int getFooterBottomPadding() {
		return footerView.getPaddingBottom();
	}

	private void setFooterBottomPadding(int padding) {
		// Only the bottom padding is used, so any other padding on the footer row is cleared.
		footerView.setPadding(0, 0, 0, Math.max(0, padding));
	}

	private void updateFooterHeight(float delta) {
		if (footerAnimator != null) {
			footerAnimator.cancel();
		}
		int padding = (int) delta + getFooterBottomPadding();
		setFooterBottomPadding(padding);
		if (!pullLoading) {
			// While a load runs the footer keeps its loading text instead of switching between
			// ready and normal.
			setFooterState(padding > dp(PULL_LOAD_MORE_DELTA_DP) ? FOOTER_READY : FOOTER_NORMAL);
		}
	}

	private void resetFooterHeight() {
		if (footerAnimator != null) {
			footerAnimator.cancel();
		}
		// Always springs from the current padding back to 0, even while loading.
		footerAnimator = ValueAnimator.ofInt(getFooterBottomPadding(), 0);
		footerAnimator.setDuration(RESET_DURATION);
		footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setFooterBottomPadding((Integer) animation.getAnimatedValue());
			}
		});
		footerAnimator.start();
	}

	private void setHeaderState(int state) {
		if (state == headerState) {
			return;
		}
		headerState = state;
		switch (state) {
		case HEADER_READY:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			// Turned 180° the down arrow points up to show that releasing will refresh.
			headerArrow.setRotation(180f);
			headerHint.setText("松开刷新数据");
			break;
		case HEADER_REFRESHING:
			headerArrow.setVisibility(View.GONE);
			headerProgress.setVisibility(View.VISIBLE);
			headerHint.setText("正在加载...");
			break;
		default:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerArrow.setRotation(0f);
			headerHint.setText("下拉刷新");
			break;
		}
	}

	private void setFooterState(int state) {
		// Unlike the header, every call re-applies the text, even for the same state.
		footerState = state;
		switch (state) {
		case FOOTER_READY:
			footerProgress.setVisibility(View.GONE);
			footerHint.setText("松开载入更多");
			break;
		case FOOTER_LOADING:
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText("正在加载...");
			break;
		case FOOTER_NO_MORE:
			footerProgress.setVisibility(View.GONE);
			footerHint.setText("没有更多了");
			break;
		default:
			footerProgress.setVisibility(View.GONE);
			footerHint.setText("查看更多");
			break;
		}
	}

	/**
	 * Truncates to whole pixels, so at density 1.5 dp(10) gives 15 and dp(50) gives 75.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
