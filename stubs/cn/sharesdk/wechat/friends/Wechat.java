/*
 * Stand-in for the ShareSDK platform class cn.sharesdk.wechat.friends.Wechat (微信好友).
 * It only names the platform; sharing and sign-in are done by the stand-in Platform, which opens
 * no network.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
