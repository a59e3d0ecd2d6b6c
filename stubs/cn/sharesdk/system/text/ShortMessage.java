/*
 * Stand-in for the ShareSDK platform class cn.sharesdk.system.text.ShortMessage (短信).
 * It only names the platform; sharing and sign-in are done by the stand-in Platform, which opens
 * no network.
 */
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	public ShortMessage(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
