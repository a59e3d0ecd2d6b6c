/*
 * Stand-in for the ShareSDK class cn.sharesdk.onekeyshare.OnekeyShare: the share panel.
 * show() lists the platforms that are not hidden, then the caller's own logo; picking a platform
 * builds the ShareParams, hands them to the ShareContentCustomizeCallback and shares through the
 * stand-in Platform, which gives the callback's onComplete on the main thread. Picking the
 * caller's logo runs its OnClickListener. With setPlatform the panel is skipped. No network.
 */
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	/** Platform names in panel order, with their labels. */
	private static final String[][] PLATFORMS = {
		{ SinaWeibo.NAME, "新浪微博" },
		{ TencentWeibo.NAME, "腾讯微博" },
		{ QZone.NAME, "QQ空间" },
		{ Wechat.NAME, "微信好友" },
		{ WechatMoments.NAME, "微信朋友圈" },
		{ QQ.NAME, "QQ" },
		{ ShortMessage.NAME, "短信" },
		{ Email.NAME, "邮件" },
	};

	private String title;
	private String text;
	private String titleUrl;
	private String imageUrl;
	private String imagePath;
	private String platform;
	private final List<String> hiddenPlatforms = new ArrayList<String>();
	private Bitmap customerLogo;
	private String customerLabel;
	private OnClickListener customerListener;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	/** Icon and title of the status-bar notice of the outcome; the stand-in posts none. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** Link of the shared page for the platforms that show one; the stand-in sends nothing. */
	public void setUrl(String url) {
	}

	/** true shares without the edit page; the stand-in has no edit page either way. */
	public void setSilent(boolean silent) {
	}

	/** Shares straight to this platform, without the panel. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	/** Turns off sign-in through the platforms' own apps; the stand-in uses none. */
	public void disableSSOWhenAuthorize() {
	}

	/** Adds the caller's own entry at the end of the panel. disableLogo is not shown by the stand-in. */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, OnClickListener ocListener) {
		this.customerLogo = enableLogo;
		this.customerLabel = label;
		this.customerListener = ocListener;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		final List<String> names = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		// The panel offers this fixed list of eight, minus the hidden ones; the real OnekeyShare
		// lists the platforms the app has set up in ShareSDK.
		for (String[] p : PLATFORMS) {
			if (!hiddenPlatforms.contains(p[0])) {
				names.add(p[0]);
				labels.add(p[1]);
			}
		}
		if (customerListener != null) {
			labels.add(customerLabel);
		}
		// A plain list of text labels; the real OnekeyShare shows its own grid page with each
		// platform's icon, and the customer entry with its logo.
		new AlertDialog.Builder(context)
				.setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which < names.size()) {
							share(context, names.get(which));
						} else {
							ImageView logo = new ImageView(context);
							logo.setImageBitmap(customerLogo);
							customerListener.onClick(logo);
						}
					}
				}).show();
	}

	private void share(Context context, String name) {
		Platform plat = newPlatform(context, name);
		if (plat == null) {
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setTitleUrl(titleUrl);
		params.setImageUrl(imageUrl);
		params.setImagePath(imagePath);
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, params);
		}
		plat.setPlatformActionListener(callback);
		plat.share(params);
	}

	private static Platform newPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (ShortMessage.NAME.equals(name)) {
			return new ShortMessage(context);
		} else if (Email.NAME.equals(name)) {
			return new Email(context);
		}
		return null;
	}
}
