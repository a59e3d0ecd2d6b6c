/*
 * Stand-in for the ShareSDK class cn.sharesdk.framework.Platform: a share or sign-in target.
 * It opens no network. A finished action is handed to the caller's own PlatformActionListener on
 * the main thread: showUser gives onComplete(ACTION_USER_INFOR) with a user id derived from the
 * platform name and this device (its portrait a plain one-colour picture in the app's cache, as a file: URL),
 * share gives onComplete(ACTION_SHARE), so the app's own follow-up
 * runs.
 */
package cn.sharesdk.framework;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public abstract class Platform {

	/** Action code of showUser. */
	public static final int ACTION_USER_INFOR = 8;
	/** Action code of share. */
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public Platform(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	/** Forgets the signed-in user of this platform. */
	public void removeAccount() {
		db.clear();
	}

	/** true turns single sign-on by the platform's own app off. */
	public void SSOSetting(boolean disable) {
		// No effect: the stand-in signs in without the platform's app either way.
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Signs in and fetches the user's profile. The stand-in knows only the user of this device, so
	 * account (null: the signed-in user) makes no difference. The outcome goes to the listener as
	 * onComplete(this, ACTION_USER_INFOR, profile), where the profile carries the nickname and
	 * portrait under the keys this platform uses.
	 */
	public void showUser(String account) {
		String userId = deriveUserId();
		String userName = getName() + "_" + userId.substring(0, Math.min(6, userId.length()));
		db.set(userId, userName);
		final HashMap<String, Object> res = new HashMap<String, Object>();
		String name = getName();
		String avatar = portrait();
		// Only these keys are filled, and every platform other than SinaWeibo and Wechat gets the
		// QQ keys; the real ShareSDK hands over the full profile its platform's server returns.
		if ("SinaWeibo".equals(name)) {
			res.put("id", userId);
			res.put("name", userName);
			res.put("avatar_large", avatar);
		} else if ("Wechat".equals(name)) {
			res.put("openid", userId);
			res.put("nickname", userName);
			res.put("headimgurl", avatar);
		} else {
			res.put("nickname", userName);
			res.put("figureurl_qq_2", avatar);
		}
		complete(ACTION_USER_INFOR, res);
	}

	/** Shares the content; the outcome goes to the listener as onComplete(this, ACTION_SHARE, {}). */
	public void share(ShareParams params) {
		// params is not read here; the real ShareSDK sends its title, text, link and image to the
		// platform.
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	/** The user's portrait: a one-colour PNG written to the cache, as a file: URL ("" when it cannot be written). */
	private String portrait() {
		File file = new File(context.getCacheDir(), getName() + "_portrait.png");
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0x42, 0x85, 0xF4));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.toURI().toString();
		} catch (IOException e) {
			return "";
		}
	}

	/** The same id for the same platform on the same device. */
	private String deriveUserId() {
		String device = null;
		try {
			device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			device = null;
		}
		if (device == null || device.length() == 0) {
			device = Build.FINGERPRINT + "/" + Build.MODEL;
		}
		String seed = getName() + "@" + device;
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	/** The content of one share, as OnekeyShare hands it to ShareContentCustomizeCallback. */
	public static class ShareParams {
		private String title;
		private String text;
		private String titleUrl;
		private String imageUrl;
		private String imagePath;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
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
	}
}
