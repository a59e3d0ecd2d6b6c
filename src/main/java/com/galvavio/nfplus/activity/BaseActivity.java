/*
 * Serves as the shared base for the app's screens. onCreate sets up the application reference, a
 * night-mode mask and image-loader options, and onResume and onStop report each visibility change
 * to ReaderApplication. Subclasses call setContentView(layout, title) before initTitleView, so the
 * title-bar views exist when they are looked up. Other helpers resolve media-store paths and
 * thumbnails, build confirm dialogs, look up resource ids by name and show toasts. taskSubmit
 * posts a task event on a background AsyncTask, and OneKeyShareCallback routes share-SDK results
 * through UIHandler into handleMessage, which shows toasts and submits share events.
 */
package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.founder.mobile.common.DialogUtils;
import com.founder.mobile.system.MediaStore;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.HttpUtils;
import com.galvavio.nfplus.util.TaskSubmitUtil;
import com.galvavio.nfplus.view.TabBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 基础Activity类，提供各界面通用的操作
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Set in onCreate from getApplication(). The lifecycle methods and taskSubmit dereference it
	 * without a null check, so they rely on onCreate having run first.
	 */
	protected ReaderApplication readApp = null;
	protected SharedPreferences readerMsg;

	protected TabBarView mTabBarView = null;

	protected View titleView;

	protected TextView titleNameView;
	protected Button titleRefreshBtn;
	protected View titleBackBtn;
	protected ImageButton titleSubmitBtn;

	protected ImageButton webnav_right;
	protected ImageButton webnav_left;

	protected View titleProgressView;

	protected Context mContext;
	protected Activity instance;

	protected View maskView;
	/**
	 * Built in onCreate. Images are scaled exactly to the target view and decoded as RGB_565,
	 * which takes 2 bytes per pixel instead of 4 for ARGB_8888. They are cached in memory and on
	 * disc, and pic_loading is shown when loading fails.
	 */
	protected DisplayImageOptions imageLoaderOptions;
	private WindowManager mWindowManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context outlives this activity, and the toasts posted from taskSubmit's
		// onPostExecute use it.
		mContext = getApplicationContext();
		instance = this;
		if (readApp == null) {
			readApp = (ReaderApplication) this.getApplication();
		}

		// The mask is built for every screen but is only passed to nightModeOn when
		// readApp.isNight is set. 0x80000000 is ARGB black at half opacity. The fixed id lets the
		// mask view be found again by that id.
		maskView = new View(this);
		maskView.setId(R.id.view_nightmode_mask);
		maskView.setBackgroundColor(0x80000000);
		if (readApp.isNight) {
			readApp.nightModeOn(this, maskView);
		}

		//init imageloader
		imageLoaderOptions = new DisplayImageOptions.Builder()
	        .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
	        .showImageOnFail(R.drawable.pic_loading)
	        .cacheInMemory().cacheOnDisc().build();

		
		// Called at the end of onCreate, so the slide-left animation applies to this activity's
		// opening transition.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	protected void onResume() {
		// Each resume and each stop of every subclass is reported to the application, before the
		// framework call.
		readApp.appActivityResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		readApp.appActivityStop();
		super.onStop();
	}

	/**
	 * 设置内容布局并使用自定义标题栏布局
	 * @param layoutResID
	 * @param title
	 */
	protected void setContentView(int layoutResID, int title) {
		// Android requires window features to be requested before any content is added, so this
		// must come before setContentView. setFeatureInt then installs the given layout as the
		// custom title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(layoutResID);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, title);  
	}

	/**
	 * Needs a layout that contains the title-bar ids, normally installed by
	 * setContentView(layoutResID, title). The back button simply finishes the activity.
	 */
	protected void initTitleView(String titleName) {
		titleView = findViewById(R.id.title_bar_view);
		titleNameView = (TextView) findViewById(R.id.title_view_title);
		titleBackBtn = findViewById(R.id.title_btn_back);
		titleSubmitBtn = (ImageButton) findViewById(R.id.title_btn_submit);
		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleProgressView = findViewById(R.id.title_bar_progress_view);
		titleNameView.setText(titleName);
	}

	/**
	 * Unlike the String overload, back is delegated to the caller's callback instead of finishing.
	 * This overload sets no title text and does not look up titleSubmitBtn.
	 */
	protected void initTitleView(final DialogUtils.DialogCallBack dialogCallBack) {
		titleView = findViewById(R.id.title_bar_view);
		titleNameView = (TextView) findViewById(R.id.title_view_title);
		titleBackBtn = findViewById(R.id.title_btn_back);
		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCallBack.callBack();
			}
		});
		titleProgressView = findViewById(R.id.title_bar_progress_view);
	}

	/**
	 * 封装了一个Toast，使你能够更方便的使用Toast显示消息
	 * @param context
	 * @param message 要显示的消息
	 */
	protected void makeLongText(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 封装了一个Toast，使你能够更方便的使用Toast显示消息
	 * @param context
	 * @param message 要显示的消息
	 */
	protected void makeShortText(Context context, String message) {
		// Toast.makeText needs a Looper on the calling thread, so on a thread without one the
		// message is skipped rather than raising an exception.
		if (Looper.myLooper() != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the "_data" column of the first row through managedQuery, so the activity manages the
	 * cursor and it is not closed here. Returns an empty string when the cursor is null or has no
	 * rows.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String imagePath = "";
		String[] proj = { "_data" };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow("_data");
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(column_index);
			}
		}
		return imagePath;
	}

	/**
	 * Same lookup as getAbsoluteImagePath, applied to a video Uri.
	 */
	protected String getAbsoluteVideoPath(Uri uri) {
		String videoPath = "";
		String[] proj = { "_data" };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow("_data");
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				videoPath = cursor.getString(column_index);
			}
		}
		return videoPath;
	}

	/**
	 * Finds an external image by exact display name and asks for its thumbnail of the given kind.
	 * Column 0 is "_id" because it is listed first in proj. Returns null when nothing matches or
	 * when any step throws.
	 */
	protected Bitmap loadImgThumbnail(Activity act, Context context, String fileName, int kind) {
		String[] proj = { "_id", "_display_name" };

		String selection = "_display_name=?";

		// Get the Cursor of the bitmap
		Cursor cursor = null;

		Bitmap bitmap = null;
		try {
			ContentResolver crThumb = act.getContentResolver();
			cursor = crThumb.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, new String[] { fileName }, null );

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				// Get the Bitmap
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 keeps the thumbnail at full resolution.
				options.inSampleSize = 1;
				bitmap = MediaStore.Images.Thumbnails
						.getThumbnail(crThumb, cursor.getInt(0), kind, options);
			}
		} catch (Exception e) {
			Log.e("BaseActivity", "loadImgThumbnail", e);
		} finally {
			try {
				// The cursor is closed here in every outcome, including when the query succeeded
				// but getThumbnail threw.
				if(cursor != null && cursor.isClosed() == false) {
					cursor.close();
				}
			} catch (Exception e) {
				Log.e("BaseActivity", "loadImgThumbnail", e);
			}
		}
		return bitmap;
	}

	/**
	 * The positive button dismisses the dialog first and then runs the callback. The negative
	 * button only dismisses. The instance parameter shadows the field of the same name.
	 */
	protected void dialogBuilder(Activity instance, String title,
			String message, final DialogUtils.DialogCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callBack.callBack();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	protected LinearLayout layout = null;

	protected HorizontalScrollView horizontalview;

	protected final int per = 4;

	protected ArrayList<HashMap<String, String>> mainColumnData = new ArrayList<HashMap<String, String>>();

	protected int itemWidth = 0;

	protected int titleCount = 0;

	protected int leftLastX = 0;

	protected int touchLastX = 0;

	public interface ColumnCallBack {
		void callBack(int arg);
	}

	public int getID(Context context, String id) {
		Resources resources = context.getResources();
		// The name becomes "package:id/name". For example, "title_bar_view" is resolved within
		// this app's package. getIdentifier returns 0 when no such resource exists.
		int resultId = resources.getIdentifier(
				context.getPackageName() + ":id/" + id, null, null);
		return resultId;
	}

	public int getIDByLayout(Context context, String id) {
		Resources resources = context.getResources();
		int resultId = resources.getIdentifier(
				context.getPackageName() + ":layout/" + id, null, null);
		return resultId;
	}

	public static String getIMEI(Context context) {
		// getDeviceId requires the READ_PHONE_STATE permission.
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Turns a share-SDK action code into a readable name. Any code not listed, such as 3 or 4,
	 * gives "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

	/**
	 * 提交任务事件
	 * @param eType
	 */
	public void taskSubmit(int eType) {
		// Shows the result toast by default.
		taskSubmit(eType, true);
	}

	/**
	 * 提交任务事件，0为登陆，2为分享
	 * @param eType
	 */
	public void taskSubmit(int eType, boolean isDisplayResult) {
		// The event is posted only when checkAccountInfo finds an account. It goes as a form to
		// registServer + "event" with the fields userId, eType and customerId.
		Account account = Account.checkAccountInfo(mContext);
		if(account != null) {
			String taskEventUrl = readApp.registServer + "event";
			ArrayList<NameValuePair> taskEventInfo = new ArrayList<NameValuePair>();
			taskEventInfo.add(new BasicNameValuePair("userId", account.getUserId()));
			taskEventInfo.add(new BasicNameValuePair("eType", String.valueOf(eType)));
			taskEventInfo.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
			AsyncTask<Void, Void, HashMap> taskEventTask = new AsyncTask<Void, Void, HashMap>() {
				@Override
				protected HashMap doInBackground(Void... params) {
					HttpUtils httpUtils = new HttpUtils();
					// doInBackground runs off the UI thread, so the blocking HTTP post happens
					// here, while onPostExecute runs back on the UI thread to show the toast.
					HashMap<String, String> result = httpUtils.httpPostForm(taskEventUrl, taskEventInfo);

					return result;
				}

				private final String SHARE_SUCCESS = "分享成功！";
				private final String LOGIN_SUCCESS = "登陆成功！";
				private final String COMMENT_SUCCESS = "评论成功！";

				@Override
				protected void onPostExecute(HashMap result) {
					// For example, eType 2 with a response of success "true" and score "5" gives
					// the toast "分享成功！+5积分". A missing score or a score of 0 leaves only the base
					// message.
					String successStr = null;
					if(eType == 0) {
						successStr = LOGIN_SUCCESS;
					} else if(eType == 2) {
						successStr = SHARE_SUCCESS;
					}
					String moreInfo = "";
					if(result.get("success").equals("true")) {
						String scoreStr = (String)result.get("score");
						if(scoreStr != null) {
							int score = Integer.valueOf(scoreStr);
							if(score > 0) {
								moreInfo = "+" + score + "积分";
							}
						}
					}
					if(isDisplayResult) {
						Toast.makeText(mContext, successStr + moreInfo, Toast.LENGTH_SHORT).show();
					}
				}
				
			};
			taskEventTask.execute();
		} else if(eType == 2 && isDisplayResult) {	//未登陆下的分享提示
			Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The listener methods do not act on the UI themselves. Each one packs the outcome code into
	 * arg1, the action into arg2 and the platform into obj, then passes the message to UIHandler
	 * with this object as the callback, so all toasts and submissions happen in handleMessage.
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
			actionToString(msg.arg2);
			String text = "";
			switch(msg.arg1) {
			case 1/*SHARE_SUCCESS*/: {
				// Every successful share submits the article share event. The task submission
				// follows only for a logged-in user sharing to WeChat, WeChat Moments, Sina Weibo
				// or QQ.
				readApp.eventSubmitUtil.submitArticleShareEvent(fileId, fullNodeName);
				String pltName = palt.getName();
				if(ReaderApplication.isLogin && (Wechat.NAME.equals(pltName) || WechatMoments.NAME.equals(pltName) || SinaWeibo.NAME.equals(pltName) || QQ.NAME.equals(pltName)) ) {	//登陆状态并且分享平台是微信或微信朋友圈或新浪微博或QQ好友时，启动任务提交
					readApp.taskSubmitUtil.submitTask(mContext, TaskSubmitUtil.TaskType.SHARE);
				}
			} 
			break;
			case 2/*SHARE_FAIL*/: {
				// The failure text names the client app to update for WeChat and Sina Weibo, and
				// otherwise only asks for a working network.
				if (Wechat.NAME.equals(palt.getName()) || WechatMoments.NAME.contains(palt.getName())) {
					text = "分享失败，请尝试安装微信最新版本，并确保网络畅通";
				} else if (SinaWeibo.NAME.equals(palt.getName())) {
					text = "分享失败，请尝试安装新浪微博最新版本，并确保网络畅通";
				} else {
					text = "分享失败，请确保网络畅通";
				}
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			} 
			break;
			case 3/*SHARE_CANCEL*/: {
				text = "取消分享";
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			} 
			break;
			default: {
			}
			}
			// Returning false tells the Handler that the message was not fully consumed, so the
			// Handler's own handling may still run.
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
			// The stack trace is printed here because the forwarded message carries only the
			// platform and action, not the Throwable.
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 2/*SHARE_FAIL*/;
			msg.arg2 = action;
			msg.obj = palt;

			UIHandler.sendMessage(msg, this);
		}
	}

}
