/*
 * A bottom popup whose take-photo and pick-photo image buttons both report to the caller's single
 * listener, which tells them apart by view. The window is full width, focusable and animated, with
 * a translucent dark background; releasing a touch above the inner pop layout dismisses it.
 */
package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galvavio.nfplus.R;

public class SelectPicPopupWindow extends PopupWindow {

	private ImageView btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.modify_userinfo_alert_dialog,null);
	

		btn_take_photo = (ImageView) mMenuView.findViewById(R.id.modify_userinfo_take_photo);
		btn_pick_photo = (ImageView) mMenuView.findViewById(R.id.modify_userinfo_pick_photo);

		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);

		// 设置SelectPicPopupWindow弹出窗体的宽高
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);

		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击弹出布局以外的区域时关闭
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// getTop is the pop layout's distance from the top of mMenuView. A touch released
				// with y=100 when the layout starts at 300 lands in the dimmed area and dismisses
				// the window. Returning true consumes every touch on this view.
				int height = mMenuView.findViewById(R.id.modify_userinfo_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}				
				return true;
			}
		});

	}

}
