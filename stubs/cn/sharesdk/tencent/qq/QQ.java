/*
 * Stand-in for the ShareSDK platform class cn.sharesdk.tencent.qq.QQ (QQ).
 * It only names the platform; sharing and sign-in are done by the stand-in Platform, which opens
 * no network.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
