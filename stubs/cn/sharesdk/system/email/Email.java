/*
 * Stand-in for the ShareSDK platform class cn.sharesdk.system.email.Email (邮件).
 * It only names the platform; sharing and sign-in are done by the stand-in Platform, which opens
 * no network.
 */
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	public Email(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
