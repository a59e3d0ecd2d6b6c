/*
 * Wraps a platform Dialog set up as a full-width panel at the bottom of the screen. builder
 * creates the dialog and a white vertical LinearLayout as its only content; setView swaps the one
 * child of that layout, and the other methods forward to the dialog. builder must run first
 * because the other methods use the fields it fills.
 */
package com.galvavio.nfplus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 从屏幕底部弹出、与屏幕等宽的对话框。用法：
 * {@code new BottomDialog(context).builder().setView(view).setCanceledOnTouchOutside(true).show()}
 */
public class BottomDialog {

	private final Context context;
	private Dialog dialog;
	private LinearLayout contentLayout;

	public BottomDialog(Context context) {
		this.context = context;
	}

	/**
	 * 创建对话框（底部、全宽、无标题），之后才能调用其他方法。
	 */
	public BottomDialog builder() {
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);

		dialog = new Dialog(context);
		// The no-title feature has to be requested before setContentView, which is why it comes
		// first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent window background removes the default dialog frame, so only the white
			// layout shows.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0;
			lp.y = 0;
			// Full width together with zero offsets under left-bottom gravity pins the panel to
			// the bottom edge.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		return this;
	}

	/**
	 * 设置对话框的内容
	 */
	public BottomDialog setView(View view) {
		// Replaces any earlier content, so calling setView twice keeps only the latest view.
		contentLayout.removeAllViews();
		contentLayout.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	/**
	 * 点击对话框外部时是否关闭
	 */
	public BottomDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
