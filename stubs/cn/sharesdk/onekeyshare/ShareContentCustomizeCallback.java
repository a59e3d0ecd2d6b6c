/*
 * Stand-in for the ShareSDK OnekeyShare interface cn.sharesdk.onekeyshare.ShareContentCustomizeCallback:
 * lets the caller change the content for the chosen platform before it is shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
