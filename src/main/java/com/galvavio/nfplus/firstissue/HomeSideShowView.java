/*
 * Slides the top-most child of a frame sideways to uncover the children beneath, tracking whether
 * it is open in one state flag. moveToLeft and moveToMain set the flag first and then move the
 * child, at once or with a short animation. That flag is the only state written to a Parcel.
 */
package com.galvavio.nfplus.firstissue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Sliding container of the home screen. Its last child is the main view, which slides right
 * to uncover the side panel (the children below it).
 * <p>
 * It is Parcelable only so that it can travel in the fragments' argument Bundles within this
 * process. A view cannot be rebuilt from a Parcel, so it writes its state alone and offers no
 * CREATOR.
 */
public class HomeSideShowView extends FrameLayout implements Parcelable {

	/** State: the main view is shown. */
	private static final int STATE_MAIN = 0;
	/** State: the main view is slid right and the left panel shows. */
	private static final int STATE_LEFT = 1;
	/** Share of the width the main view slides by. */
	private static final float SLIDE_RATIO = 0.8f;
	private static final long SLIDE_DURATION = 250;

	/** Page the news pager starts on; set by the news fragments. */
	public static int startPosition = 0;

	private int nowState = STATE_MAIN;

	public HomeSideShowView(Context context) {
		super(context);
	}

	/** 0 while the main view is shown, otherwise the side panel is open. */
	public int getNowState() {
		return nowState;
	}

	/** Slides the main view right so the left panel shows. */
	public void moveToLeft(boolean animate) {
		nowState = STATE_LEFT;
		// The offset comes from the view's current width: on a view 1080 pixels wide the main
		// child moves to x = 864, while before layout the width is 0 and nothing visibly moves.
		slideMainTo(getWidth() * SLIDE_RATIO, animate);
	}

	/** Slides the main view back into place. */
	public void moveToMain(boolean animate) {
		nowState = STATE_MAIN;
		slideMainTo(0, animate);
	}

	private void slideMainTo(float x, boolean animate) {
		if (getChildCount() == 0) {
			return;
		}
		View main = getChildAt(getChildCount() - 1);
		// Cancelling first stops a running slide from finishing after the new target is set and
		// overriding it.
		main.animate().cancel();
		if (animate) {
			main.animate().translationX(x).setDuration(SLIDE_DURATION).start();
		} else {
			main.setTranslationX(x);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nowState);
	}
}
