/*
 * Extends ListView with a pull-to-refresh header built in code and a load-more trigger. Touch
 * moves at the top drive a state machine in handlePull: done, pull, release, refreshing. The
 * header's top padding starts at minus its height, which hides it, and then follows the finger at
 * half speed while updateHeadView redraws the arrow, spinner and text. Releasing past the header
 * height calls onRefresh, and onRefreshComplete collapses the header and stores the time under the
 * current column. An internal scroll listener fires onGetBottom once until loadingStop or
 * onRefreshComplete, and it forwards every event to the caller's listener.
 */
package com.galvavio.nfplus.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 新闻列表：位置 0 是自带的下拉刷新头（所以数据行从位置 1 开始），滑到底部时回调加载更多。
 * <p>
 * 下拉刷新只在设置了 {@link OnListViewRefreshListener} 后可用；刷新头显示所在栏目的最后刷新时间，
 * 时间按栏目存放在 {@link #initColumnDateInfo} 传入的 SharedPreferences 中。
 * 到底检测在自身的滚动监听里完成，调用者用 setOnScrollListener 设置的监听照常收到回调。
 */
public class ListViewOfNews extends ListView {

	/** 下拉刷新回调 */
	public interface OnListViewRefreshListener {
		void onRefresh();
	}

	/** 滑到底部回调 */
	public interface OnListViewGetBottomListener {
		void onGetBottom();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/** 手指移动距离与刷新头露出高度之比 */
	private static final float PULL_RATIO = 2f;
	/** 栏目最后刷新时间在 SharedPreferences 中的键前缀 */
	private static final String KEY_REFRESH_DATE = "listRefreshDate_";

	private final LinearLayout headView;
	private final TextView arrowView;
	private final ProgressBar headProgress;
	private final TextView tipsView;
	private final TextView lastUpdatedView;
	/**
	 * Measured once in the constructor. It sets both the hidden padding (minus this value) and the
	 * pull distance needed to reach release-to-refresh.
	 */
	private final int headContentHeight;

	private int state = STATE_DONE;
	private boolean isRecorded = false;
	private float startY;

	private OnListViewRefreshListener refreshListener;
	private OnListViewGetBottomListener bottomListener;
	private OnScrollListener outerScrollListener;
	/**
	 * Stops onGetBottom from firing again and again while the list sits at the bottom.
	 * fireGetBottom sets it; loadingStop or onRefreshComplete clears it.
	 */
	private boolean isLoadingMore = false;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private int firstItemIndex = 0;

	private SharedPreferences dateSp;
	/**
	 * -1 means no column is chosen, and no time is read or stored until a non-negative id is set.
	 */
	private int columnId = -1;

	public ListViewOfNews(Context context) {
		this(context, null);
	}

	public ListViewOfNews(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ListViewOfNews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);
		headView.setPadding(dp(10), 0, dp(10), 0);

		LinearLayout iconBox = new LinearLayout(context);
		iconBox.setGravity(Gravity.CENTER);
		arrowView = new TextView(context);
		arrowView.setText("↓");
		arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		arrowView.setTextColor(Color.GRAY);
		iconBox.addView(arrowView);
		headProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headProgress.setVisibility(View.GONE);
		iconBox.addView(headProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(30), dp(30));
		iconParams.rightMargin = dp(12);
		iconParams.topMargin = dp(10);
		iconParams.bottomMargin = dp(10);
		headView.addView(iconBox, iconParams);

		LinearLayout textBox = new LinearLayout(context);
		textBox.setOrientation(LinearLayout.VERTICAL);
		textBox.setGravity(Gravity.CENTER_HORIZONTAL);
		tipsView = new TextView(context);
		tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tipsView.setTextColor(Color.DKGRAY);
		tipsView.setText("下拉刷新");
		textBox.addView(tipsView);
		lastUpdatedView = new TextView(context);
		lastUpdatedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		lastUpdatedView.setTextColor(Color.GRAY);
		lastUpdatedView.setText("最近更新：从未更新");
		textBox.addView(lastUpdatedView);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = dp(10);
		textParams.bottomMargin = dp(10);
		headView.addView(textBox, textParams);

		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding equal to the full height pushes the contents out of sight, so the
		// row collapses until it is pulled.
		setHeadPadding(-headContentHeight);
		// Added as a non-selectable header with no data, so it is position 0 and adapter rows
		// start at 1.
		addHeaderView(headView, null, false);

		// Set on super directly because this class's setOnScrollListener only stores the caller's
		// listener, so the bottom check can't be replaced.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int newState) {
				scrollState = newState;
				if (newState == SCROLL_STATE_IDLE && isAtBottom()) {
					fireGetBottom();
				}
				if (outerScrollListener != null) {
					outerScrollListener.onScrollStateChanged(view, newState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstItemIndex = firstVisibleItem;
				// onScroll calls that come while idle, such as those after a layout, are ignored,
				// so a short list does not fire until the user actually scrolls.
				if (scrollState != SCROLL_STATE_IDLE && isAtBottom()) {
					fireGetBottom();
				}
				if (outerScrollListener != null) {
					outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * 调用者的滚动监听；到底检测不受影响。
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	/**
	 * 设置下拉刷新回调，设置后才能下拉刷新。
	 */
	public void setonRefreshListener(OnListViewRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 设置滑到底部的回调。回调后在 {@link #loadingStop()} 之前不会再次回调。
	 */
	public void setOnGetBottomListener(OnListViewGetBottomListener listener) {
		bottomListener = listener;
	}

	/**
	 * 加载更多结束，之后滑到底部会再次回调。
	 */
	public void loadingStop() {
		isLoadingMore = false;
	}

	/**
	 * 第一个可见行的位置（含刷新头）。
	 */
	public int getFirstItemIndex() {
		return firstItemIndex;
	}

	/**
	 * 设置存放各栏目最后刷新时间的 SharedPreferences。
	 */
	public void initColumnDateInfo(SharedPreferences sp, Context context) {
		dateSp = sp;
		if (columnId >= 0) {
			showLastUpdated();
		}
	}

	/**
	 * 切换到栏目 columnId：刷新头显示该栏目的最后刷新时间；本次刷新完成时记下该栏目的刷新时间。
	 * 可在后台线程调用。
	 */
	public void setDateByColumnId(int columnId) {
		this.columnId = columnId;
		// columnId is set at once on the calling thread, but the label update is posted so the
		// TextView is only touched on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				showLastUpdated();
			}
		});
	}

	/**
	 * 不经下拉，直接显示“正在刷新”的刷新头（不回调 onRefresh）。
	 */
	public void onRefreshing() {
		// Because onRefresh is not called, a caller that starts a load this way must start the
		// work itself.
		state = STATE_REFRESHING;
		updateHeadView();
		setHeadPadding(0);
		setSelection(0);
	}

	/**
	 * 刷新完成：收起刷新头，记下当前栏目的刷新时间。
	 */
	public void onRefreshComplete() {
		// Captured before the reset so a time is stored only when a refresh was in progress, not
		// when this is called while idle.
		boolean wasRefreshing = state == STATE_REFRESHING;
		state = STATE_DONE;
		isLoadingMore = false;
		if (wasRefreshing && dateSp != null && columnId >= 0) {
			// Stored per column under the prefix plus the id, e.g. listRefreshDate_15 for column
			// 15, at minute precision.
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
			dateSp.edit().putString(KEY_REFRESH_DATE + columnId, now).apply();
		}
		showLastUpdated();
		updateHeadView();
		setHeadPadding(-headContentHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Recording starts only if the header row is visible. Otherwise handlePull starts
				// it later if the list reaches the top during the same gesture.
				if (getFirstVisiblePosition() == 0) {
					isRecorded = true;
					startY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				handlePull(event.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Released short of the threshold, the header collapses with no refresh. Released
				// past it, the header stays fully open at padding 0 and onRefresh runs.
				if (state == STATE_PULL_TO_REFRESH) {
					state = STATE_DONE;
					updateHeadView();
					setHeadPadding(-headContentHeight);
				} else if (state == STATE_RELEASE_TO_REFRESH) {
					state = STATE_REFRESHING;
					updateHeadView();
					setHeadPadding(0);
					refreshListener.onRefresh();
				}
				isRecorded = false;
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Example with headContentHeight 120: in PULL_TO_REFRESH a finger 300 px below startY gives
	 * pulled = 150 ≥ 120, so the state becomes RELEASE_TO_REFRESH and top padding is 150 - 120 =
	 * 30. Moving back to 200 px gives pulled 100, which returns to PULL_TO_REFRESH.
	 */
	private void handlePull(float y) {
		if (!isRecorded && getFirstVisiblePosition() == 0) {
			isRecorded = true;
			startY = y;
		}
		if (!isRecorded || state == STATE_REFRESHING) {
			return;
		}
		float pulled = (y - startY) / PULL_RATIO;
		switch (state) {
		case STATE_RELEASE_TO_REFRESH:
			// Keeps the list pinned at the header while pulling, so rows don't scroll under the
			// finger.
			setSelection(0);
			if (pulled <= 0) {
				state = STATE_DONE;
				updateHeadView();
			} else if (pulled < headContentHeight) {
				state = STATE_PULL_TO_REFRESH;
				updateHeadView();
			}
			break;
		case STATE_PULL_TO_REFRESH:
			setSelection(0);
			if (pulled <= 0) {
				state = STATE_DONE;
				updateHeadView();
			} else if (pulled >= headContentHeight) {
				state = STATE_RELEASE_TO_REFRESH;
				updateHeadView();
			}
			break;
		case STATE_DONE:
			// Upward moves in DONE are ignored, so normal scrolling is left alone.
			if (pulled > 0) {
				state = STATE_PULL_TO_REFRESH;
				updateHeadView();
			}
			break;
		default:
			break;
		}
		if (state == STATE_PULL_TO_REFRESH || state == STATE_RELEASE_TO_REFRESH) {
			setHeadPadding((int) pulled - headContentHeight);
		}
	}

	private void updateHeadView() {
		switch (state) {
		case STATE_RELEASE_TO_REFRESH:
			arrowView.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			arrowView.setRotation(180f);
			tipsView.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			arrowView.setVisibility(View.GONE);
			headProgress.setVisibility(View.VISIBLE);
			tipsView.setText("正在刷新...");
			break;
		default: // STATE_PULL_TO_REFRESH and the idle state
			arrowView.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			arrowView.setRotation(0f);
			tipsView.setText("下拉刷新");
			break;
		}
	}

	private void showLastUpdated() {
		String date = null;
		if (dateSp != null && columnId >= 0) {
			date = dateSp.getString(KEY_REFRESH_DATE + columnId, null);
		}
		lastUpdatedView.setText("最近更新：" + (date == null ? "从未更新" : date));
	}

	private void setHeadPadding(int top) {
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(), 0);
	}

	private boolean isAtBottom() {
		int total = getCount();
		// A list with only header and footer rows never counts as at bottom, so an empty list does
		// not ask for more.
		if (total <= getHeaderViewsCount() + getFooterViewsCount()) {
			return false;
		}
		return getLastVisiblePosition() >= total - 1;
	}

	private void fireGetBottom() {
		// Also held back during a pull refresh, so a load-more and a refresh don't start together.
		if (bottomListener != null && !isLoadingMore && state != STATE_REFRESHING) {
			isLoadingMore = true;
			bottomListener.onGetBottom();
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
