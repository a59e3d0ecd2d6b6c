package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.util.TaskSubmitUtil;

import java.util.HashMap;

/**
 * 基础FragmentActivity类，与BaseActivity相同的通用操作，供需要support Fragment的界面使用
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	protected ReaderApplication readApp = null;

	protected Context mContext;
	protected Activity instance;
	/** The dimming view night mode lays over the window; the me tab's switch shows and hides it. */
	public View maskView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same bookkeeping as BaseActivity: the application context for toasts posted from
		// callbacks, this activity as instance, and the application.
		mContext = getApplicationContext();
		instance = this;
		if (readApp == null) {
			readApp = (ReaderApplication) this.getApplication();
		}

		maskView = new View(this);
		maskView.setId(R.id.view_nightmode_mask);
		// 50% black over the screen while night mode is on, as in BaseActivity.
		maskView.setBackgroundColor(0x80000000);
		if (readApp.isNight) {
			readApp.nightModeOn(this, maskView);
		}

		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	protected void onResume() {
		readApp.appActivityResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		readApp.appActivityStop();
		super.onStop();
	}

	/**
	 * 分享结果回调，与BaseActivity.OneKeyShareCallback相同：每个回调经UIHandler转到handleMessage，
	 * arg1为结果（1成功，2失败，3取消），arg2为动作，obj为平台。
	 */
	public class OneKeyShareCallback implements PlatformActionListener, Handler.Callback {

		private String fileId;
		private String fullNodeName;

		public OneKeyShareCallback(String fileId, String fullNodeName) {
			this.fileId = fileId;
			this.fullNodeName = fullNodeName;
		}

		public boolean handleMessage(Message msg) {
			Platform palt = (Platform) msg.obj;
			String text = "";
			switch (msg.arg1) {
			case 1/*SHARE_SUCCESS*/: {
				// The share event is submitted for every platform; the task reward only when
				// logged in and shared to WeChat, Moments, Sina Weibo or QQ.
				readApp.eventSubmitUtil.submitArticleShareEvent(fileId, fullNodeName);
				String pltName = palt.getName();
				if (ReaderApplication.isLogin && (Wechat.NAME.equals(pltName) || WechatMoments.NAME.equals(pltName) || SinaWeibo.NAME.equals(pltName) || QQ.NAME.equals(pltName))) {
					readApp.taskSubmitUtil.submitTask(mContext, TaskSubmitUtil.TaskType.SHARE);
				}
			}
			break;
			case 2/*SHARE_FAIL*/: {
				if (Wechat.NAME.equals(palt.getName()) || WechatMoments.NAME.equals(palt.getName())) {
					text = "分享失败，请尝试安装微信最新版本，并确保网络畅通";
				} else if (SinaWeibo.NAME.equals(palt.getName())) {
					text = "分享失败，请尝试安装新浪微博最新版本，并确保网络畅通";
				} else {
					text = "分享失败，请确保网络畅通";
				}
				Toast.makeText(BaseFragmentActivity.this, text, Toast.LENGTH_SHORT).show();
			}
			break;
			case 3/*SHARE_CANCEL*/: {
				text = "取消分享";
				Toast.makeText(BaseFragmentActivity.this, text, Toast.LENGTH_SHORT).show();
			}
			break;
			default: {
			}
			}
			return false;
		}

		public void onCancel(Platform palt, int action) {
			Message msg = new Message();
			msg.arg1 = 3/*SHARE_CANCEL*/;
			msg.arg2 = action;
			msg.obj = palt;
			UIHandler.sendMessage(msg, this);
		}

		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = 1/*SHARE_SUCCESS*/;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, this);
		}

		public void onError(Platform palt, int action, Throwable t) {
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 2/*SHARE_FAIL*/;
			msg.arg2 = action;
			msg.obj = palt;
			UIHandler.sendMessage(msg, this);
		}
	}

}
