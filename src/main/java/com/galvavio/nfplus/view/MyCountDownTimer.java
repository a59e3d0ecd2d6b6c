/*
 * Drives a button through a countdown. Each tick disables it and shows the seconds left, and
 * onFinish restores the given text and enables it again.
 */
package com.galvavio.nfplus.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：倒计时期间按钮显示剩余秒数且不可点，结束后恢复原文字并可再次点击。
 */
public class MyCountDownTimer extends CountDownTimer {

	private final TextView target;
	private final String finishText;

	/**
	 * @param millisInFuture    倒计时总时长（毫秒）
	 * @param countDownInterval 刷新间隔（毫秒）
	 * @param target            显示倒计时的按钮
	 * @param finishText        倒计时结束后按钮上的文字
	 */
	public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView target, String finishText) {
		super(millisInFuture, countDownInterval);
		this.target = target;
		this.finishText = finishText;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// 向上取整，使第一次显示的是完整的秒数（如 120 而不是 119）
		long seconds = (millisUntilFinished + 999) / 1000;
		// Disabled on every tick, not only the first, so the button stays off for the whole count.
		target.setEnabled(false);
		target.setText(seconds + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		target.setText(finishText);
		target.setEnabled(true);
	}
}
