/*
 * Stand-in for the ShareSDK platform class cn.sharesdk.tencent.qzone.QZone (QQ空间).
 * It only names the platform; sharing and sign-in are done by the stand-in Platform, which opens
 * no network.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
