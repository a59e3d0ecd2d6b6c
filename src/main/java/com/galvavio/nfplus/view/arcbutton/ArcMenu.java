/*
 * A floating menu fans its items out along a quarter circle from a round "+" button and folds them
 * back again. The control button, the item views and the optional mask all call switchState, which
 * is the only place that flips the expanded flag, shows or hides the mask, turns the "+" and asks
 * layoutItems to move every item. Items are stacked at the button's corner and placed only by
 * translation, scale and alpha, so layoutItems must run again whenever the item count or the state
 * changes.
 */
package com.galvavio.nfplus.view.arcbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 弧形展开菜单：右下角一个圆形“+”按钮，点击后各菜单项沿四分之一圆弧（从左到上）展开，
 * 再点一次或点遮罩收起。点击菜单项时先执行它的监听，再收起菜单。
 * <p>
 * 展开时显示 {@link #setMaskView(View)} 设置的遮罩（点击遮罩收起菜单），收起时隐藏。
 */
public class ArcMenu extends FrameLayout {

	/**
	 * Shared by the button rotation and the item animations, in milliseconds.
	 */
	private static final long ANIM_DURATION = 250;
	/** 菜单项与控制按钮的边长（dp） */
	private static final int CHILD_SIZE_DP = 44;
	/** 菜单项展开后离控制按钮中心的距离（dp） */
	private static final int RADIUS_DP = 110;
	/** 弧线的起止角度：180° 在按钮左边，270° 在按钮正上方 */
	private static final float FROM_DEGREES = 180f;
	private static final float TO_DEGREES = 270f;

	/**
	 * Added first in the constructor, then raised above each new item in addItem.
	 */
	private final TextView controlButton;
	private final List<View> items = new ArrayList<View>();
	private View maskView;
	/**
	 * Read by layoutItems to choose between arc and home positions, so it must be set before
	 * layoutItems runs.
	 */
	private boolean expanded = false;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Items are translated up to 110dp outside their own slot, so clipping is turned off here
		// or they would be cut off by this layout's bounds.
		setClipChildren(false);
		setClipToPadding(false);
		// 留出菜单展开所需的空间
		int minSize = dp(RADIUS_DP + CHILD_SIZE_DP);
		setMinimumWidth(minSize);
		setMinimumHeight(minSize);

		controlButton = new TextView(context);
		controlButton.setText("+");
		controlButton.setGravity(Gravity.CENTER);
		controlButton.setTextColor(Color.WHITE);
		controlButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(Color.argb(0xCC, 0xD8, 0x2E, 0x2E));
		controlButton.setBackground(circle);
		controlButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles: a tap while open closes the menu.
				switchState(!expanded);
			}
		});
		addView(controlButton, childParams());
	}

	/**
	 * 设置展开时显示的遮罩。
	 */
	public void setMaskView(View mask) {
		maskView = mask;
		if (maskView != null) {
			// A mask set while the menu is open appears at once instead of waiting for the next
			// toggle.
			maskView.setVisibility(expanded ? View.VISIBLE : View.GONE);
			maskView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchState(false);
				}
			});
		}
	}

	/**
	 * 添加一个菜单项。
	 */
	public void addItem(View item, final OnClickListener listener) {
		items.add(item);
		// New items start invisible and shrunk to nothing at the button's position, which is the
		// collapsed state layoutItems would give them.
		item.setAlpha(0f);
		item.setScaleX(0f);
		item.setScaleY(0f);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!expanded) {
					return;
				}
				if (listener != null) {
					listener.onClick(v);
				}
				switchState(false);
			}
		});
		addView(item, childParams());
		// 控制按钮保持在最上层，收起时叠在它下面的菜单项收不到点击
		controlButton.bringToFront();
		// When the menu is already open, every item is re-placed without animation, because the
		// angle step depends on the item count and the older items must move to make room.
		if (expanded) {
			layoutItems(false);
		}
	}

	/**
	 * 删除全部菜单项并收起菜单。
	 */
	public void removeAllButton() {
		for (View item : items) {
			// Cancels any running animation first so a pending end state is not applied to a view
			// that is being removed.
			item.animate().cancel();
			removeView(item);
		}
		items.clear();
		expanded = false;
		controlButton.setRotation(0f);
		if (maskView != null) {
			maskView.setVisibility(View.GONE);
		}
	}

	private void switchState(boolean expand) {
		expanded = expand;
		if (maskView != null) {
			maskView.setVisibility(expand ? View.VISIBLE : View.GONE);
		}
		// A 45° turn makes the "+" read as an "×" while open.
		controlButton.animate().rotation(expand ? 45f : 0f).setDuration(ANIM_DURATION).start();
		layoutItems(true);
	}

	/** 按当前状态把菜单项移到弧线上或收回到控制按钮处 */
	private void layoutItems(boolean animate) {
		int count = items.size();
		float radius = dp(RADIUS_DP);
		// The 90° arc is split evenly so the first item sits at 180° and the last at 270°; with 4
		// items the step is 90 / 3 = 30°, giving 180°, 210°, 240° and 270°, and a single item sits
		// at 180°.
		float step = count > 1 ? (TO_DEGREES - FROM_DEGREES) / (count - 1) : 0f;
		for (int i = 0; i < count; i++) {
			View item = items.get(i);
			double radians = Math.toRadians(FROM_DEGREES + step * i);
			// Screen y grows downward, so 180° gives (-radius, 0), directly left, and 270° gives
			// (0, -radius), directly above the button.
			float x = expanded ? (float) (radius * Math.cos(radians)) : 0f;
			float y = expanded ? (float) (radius * Math.sin(radians)) : 0f;
			float value = expanded ? 1f : 0f;
			// Stops an animation still running from a quick earlier toggle so the new target wins.
			item.animate().cancel();
			if (animate) {
				item.animate().translationX(x).translationY(y).alpha(value).scaleX(value).scaleY(value)
						.setDuration(ANIM_DURATION).start();
			} else {
				item.setTranslationX(x);
				item.setTranslationY(y);
				item.setAlpha(value);
				item.setScaleX(value);
				item.setScaleY(value);
			}
		}
	}

	private LayoutParams childParams() {
		int size = dp(CHILD_SIZE_DP);
		// Every child shares this bottom-right slot, so translation zero for an item means centred
		// on the control button.
		return new LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM);
	}

	/**
	 * Truncates to whole pixels; at a density of 2, the 154dp minimum size becomes 308 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
