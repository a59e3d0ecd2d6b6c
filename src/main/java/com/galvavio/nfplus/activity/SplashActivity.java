/*
 * Shows a startup splash ad while a background thread loads the app config, the column list and
 * the content template, then opens the next screen once all three are done. onCreate passes
 * checkPrivacy and starts AppConfigDownloadThread. That thread runs downAllColumns,
 * downLoadContentTemplate and downloadSplashPages, whose ScreenChangeRunnable prepares the ad.
 * Every worker reports to mHandler on the UI thread, which shows the ad in displayAd or asks
 * isPprepared whether isADOver, isColumnDownload and isTemplateDownload are all set. When they
 * are, isPprepared resets the three flags and intoAPP chooses the help, cover-flow or home screen
 * and finishes this activity.
 */
package com.galvavio.nfplus.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.igexin.sdk.PushManager;
import com.mobclick.android.MobclickAgent;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.bean.SplashPage;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.common.SharedPreferencesUtils;
import com.galvavio.nfplus.common.SplashUtils;
import com.galvavio.nfplus.common.XmlParseUtils;
import com.galvavio.nfplus.digital.DigitalNewspaper;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;
import com.galvavio.nfplus.gifview.GifView;
import com.galvavio.nfplus.multistyle.GlobalLabel;
import com.galvavio.nfplus.sideshow.SideShowActivity;
import com.galvavio.nfplus.util.TaskSubmitUtil;
import com.galvavio.nfplus.view.VideoView;
import com.galvavio.nfplus.weather.DataService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面<br>
 */
public class SplashActivity extends BaseActivity {

	private static final String TAG = "SplashActivity";
	/**
	 * Page types matched in ScreenChangeRunnable: 0 is a picture and 1 is a web link. Any other
	 * type, 2 included, takes the default branch, which closes the ad at once.
	 */
	private final int PICTURE = 0;
	private final int VIDEO = 2;
	private final int WEBLINK = 1;

	// MediaType.int 5=> 静态图片,6=>gif,7=>音视,8=>html

	private final int BACK_JPG_PNG = 5;
	/**
	 * These codes travel in msg.arg2 of EVENT_SPLASH_AD_DOWNLOAD_FINISHED. displayAd starts its
	 * close timer for 5, 6 and 8 but not for 7, where the video completion listener sets isADOver
	 * instead.
	 */
	private final int BACK_GIF = 6;
	private final int BACK_VIDEO = 7;
	private final int BACK_HTML = 8;

	/**
	 * Message codes for mHandler: 201 carries the ad content, 202 and 203 both re-check readiness,
	 * and 204 shows the network error and closes the app.
	 */
	private static final int EVENT_SPLASH_AD_DOWNLOAD_FINISHED = 201;
	private static final int EVENT_CONFIG_DOWNLOAD_FINISHED = 202;
	private static final int EVENT_SPLASH_AD_CLOSE = 203;
	private static final int EVENT_SPLASH_ERROR = 204;

	private static final long SLEEP_TIME = 50;

	/**
	 * Static playback offset in ms. onResume seeks the video to it only when it is above 0, so the
	 * initial -1 means nothing is resumed.
	 */
	private static int position = -1;

	/** 展示闪屏页面动画 */
	private Animation displaySplashAnim;

	/** 判断是否解压通过 */
	private int isDownFlag;

	/**
	 * Made visible by skipScreenChange when ad content arrives. Its parent FrameLayout also
	 * receives the WebView for web link ads.
	 */
	private TextView skipButton;

	private ImageView imageView;

	/**
	 * displayAd shows one of image, gif or video and hides the others. It hides all three for a
	 * web link ad.
	 */
	private GifView gifView;
	private VideoView videoView;

	private SharedPreferences checkStateMsg;

	/**
	 * Written by the splash thread and read on the UI thread, in displayAd for the web link URL
	 * and in intoAPP for adURL.
	 */
	private SplashPage splashPage;

	/**
	 * The value "yes" makes intoAPP open DigitalNewspaper on the first entry of coverFlowColumns.
	 */
	private String coverFlow;

	// 图文详情的视图ID
	private int currentAttID = 0;

	/**
	 * Loaded from helpMsg in intoAPP. A value of 0 sends the user to HelpActivity, which then
	 * stores 1.
	 */
	private int showHelp = 0;

	/**
	 * Result of unzipping the font asset after a template download. 0 is logged as success.
	 */
	private int iFlag;

	/** 栏目、模板、闪屏页数据是否下载完成 */
	private boolean isADOver = false;
	/**
	 * Set by AppConfigDownloadThread on the online, offline and exception paths alike.
	 */
	private boolean isColumnDownload = false;
	/**
	 * Set in the template task's onPostExecute, or set directly when there is no template, when
	 * offline, or when an exception occurs before the splash thread starts.
	 */
	private boolean isTemplateDownload = false;

	private boolean pushState;

	/** 点击广告中心结束 */
	private boolean isAD;
	/** 通过推送列表进入 */
	private boolean isTuiS = false;

	public static ArrayList<HashMap<String, String>> dataTopList;

	/**
	 * Launch extras from a push notification. intoAPP forwards them unchanged to the next screen.
	 */
	private boolean isFromGeTui = false;
	private String getui_title;

	public static String currentCityCode;

	private Account account;
	private Location location = null;

	/**
	 * Holds the showHelp and acceptPrivacy flags that are read by intoAPP and checkPrivacy.
	 */
	private SharedPreferences helpMsg = null;
	private SharedPreferences saveChannel = null;

	private int topnewsid = 0;

	private String columnId = "&columnId=";

	private List<Map<String, Object>> test;

	/**
	 * One third of the screen height. On a 1920 px tall screen this is 640.
	 */
	public static int sideTopHeight;
	// 屏幕宽度
	public static int width = 0;

	/**
	 * Copied from readApp once the online config has been parsed.
	 */
	public static String weatherServer = "";

	public static boolean firstOpenApp = true;

	// 获取的栏目中有无封面流
	private ArrayList<Column> coverFlowColumns = new ArrayList<Column>();

	/**
	 * Defaults to -1 when the launching intent has no such extra. It is forwarded in the bundle to
	 * HelpActivity or HomeSideShowActivity.
	 */
	private int theNewsID;

	private DataService dataService;

	private int currentCounter;

	// 视频广告播放总时长
	private volatile int videoDuration;

	/**
	 * Sets a fullscreen layout and reads the stored preferences, launch extras and screen metrics.
	 * If checkPrivacy allows, it starts the config thread that drives the rest of startup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate---------");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		String model = getApplicationContext().getString(R.string.model);

		// 模板设置
		GlobalLabel.SetModel(model);

		// instance must be set before addActivity, which registers this activity with the
		// application.
		instance = this;
		ShareSDK.initSDK(this);
		// readerMsg supplies the last currentAttID and the night-mode flag read just below.
		readerMsg = getSharedPreferences("readerMsg",
				Context.MODE_PRIVATE);
		helpMsg = getSharedPreferences("helpMsg",
				Context.MODE_PRIVATE);
		saveChannel = getSharedPreferences("saveChannel",
				Context.MODE_PRIVATE);
		checkStateMsg = getSharedPreferences("checkStateMsg",
				Context.MODE_PRIVATE);
		currentAttID = readerMsg.getInt("currentAttID", 0);
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
		readApp.isNight = readerMsg.getBoolean("isNight", false);
		coverFlow = getString(R.string.coverFlow);
		pushState = checkStateMsg.getBoolean("pushState", false);
		Log.e("AAA", "spalash-------checkState:" + pushState);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Push-related extras. intoAPP forwards them so the next screen can open the pushed
		// article.
		isTuiS = this.getIntent().getBooleanExtra("isTuiS", false);
		isFromGeTui = this.getIntent().getBooleanExtra("isFromGeTui", false);
		getui_title = getIntent().getStringExtra("getui_title");
		theNewsID = getIntent().getIntExtra("theNewsID", -1);
		Log.i("SplashActivity", "SplashActivity===isTuiS===" + isTuiS);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SplashActivity.width = dm.widthPixels;
		// The local width shadows the static field. Both hold widthPixels.
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// One animation instance is shared by the skip button and the image ad. It starts 500 ms
		// after startAnimation.
		displaySplashAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.splash_appear);
		displaySplashAnim.setStartOffset(500L);

		sideTopHeight = height / 3;
		Log.i("SplashActivity", "height/3===" + height / 3);
		StringBuffer strB = new StringBuffer();
		// Builds the resolution string as width*height, for example "1080*1920".
		strB.append(width).append("*").append(height);
		readApp.screenResolution = strB.toString();
		readApp.screenHeight = height;
		readApp.screenWidth = width;

		// 检查用户信息决定是否需要自动登录
		account = Account.checkAccountInfo(this);
		// A stored account with a non-blank user id counts as logged in. intoAPP then submits the
		// APP_START task.
		if (account != null && !StringUtils.isBlank(account.getUserId())) {
			ReaderApplication.isLogin = true;
		}

		// 配置为不显示帮助页时，直接标记帮助页已显示
		String isHelp = getString(R.string.isHelp);
		// When the help page is configured off, showHelp is stored as 1, so intoAPP never routes
		// to HelpActivity.
		if (isHelp != null && isHelp.equals("no")) {
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("showHelp", 1);
			SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map1);
		}

		// A non-numeric aspect-ratio string makes Float.valueOf throw. The exception is caught
		// here and mainViewRatio keeps its previous value.
		try {
			String mainviewAspectRatio = getResources().getString(
					R.string.mainviewAspectRatio);
			Float mainViewRatio = Float.valueOf(mainviewAspectRatio);
			readApp.mainViewRatio = mainViewRatio;
		} catch (Exception e) {
			e.printStackTrace();
		}

		ReaderApplication.appID = mContext.getString(R.string.app_Id);
		gifView = (GifView) findViewById(R.id.gif);
		imageView = (ImageView) findViewById(R.id.image);
		videoView = (VideoView) findViewById(R.id.videoView);

		skipButton = (TextView) findViewById(R.id.skip_bt);

		// Marks the ad as over. The app opens at once if columns and template are ready; otherwise
		// EVENT_SPLASH_AD_CLOSE is posted so the handler checks again, and a later 202 message
		// completes entry.
		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 停止广告展示
				skipButton.setVisibility(View.GONE);
				isADOver = true;
				Log.e(TAG, "click close ad===============");
				if (isPprepared()) {// 前置条件满足
					intoAPP();
				} else {
					Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
					msg.sendToTarget();
				}

			}
		});

		MobclickAgent.update(mContext);
		MobclickAgent.onError(mContext);

		// isColumnThree is true only when the resource string is exactly "1".
		readApp.isColumnThree = mContext.getString(R.string.is_app_columns_three)
				.equals("1");

		// A stored id of 0 means first launch. The id of the first item in list_toolbar is used,
		// and get(0) throws if that XML has no item.
		if (currentAttID == 0) {
			Log.i(TAG, "第一次启动");
			ArrayList<HashMap<String, String>> itemsList = XmlParseUtils.getList(
					mContext, R.xml.list_toolbar, "item");
			Log.i(TAG, "SplashActivity===itemsList存放一级栏目的数组===" + itemsList);
			currentAttID = Integer.parseInt(itemsList.get(0).get("id"));
			Log.i(TAG, "SplashActivity====itemsList===currentAttID===" + currentAttID);
		}

		// checkPrivacy returns false after it has started PrivacyActivity and finished this
		// activity, so no download or service starts in that case.
		if(checkPrivacy()) {
			AppConfigDownloadThread thread = new AppConfigDownloadThread();
			thread.start();
	
			// The action is limited to this package with setPackage, so only the app's own service
			// can match it.
			Intent intent = new Intent();
			intent.setAction("com.galvavio.nfplus.service.EmptyService");
			intent.setPackage(getPackageName());
			startService(intent);
		}
	}

	/**
	 * The visibility check keeps the fade-in from restarting when a second ad message arrives.
	 */
	private void skipScreenChange() {
		if (skipButton.getVisibility() != View.VISIBLE) {
			skipButton.setVisibility(View.VISIBLE);
			skipButton.startAnimation(displaySplashAnim);
		}
	}

	/**
	 * This Handler is created as a field during construction on the main thread, so handleMessage
	 * runs there. Worker threads, the Timer and AsyncTask reach the UI only by posting messages to
	 * it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) { // 运行在UI线程中，可以直接操作UI
			switch (msg.what) {
			case EVENT_SPLASH_AD_DOWNLOAD_FINISHED: {
				displayAd(msg);
			}
				break;

			// Config completion and ad close share the readiness check. Whichever arrives once all
			// three flags are set enters the app, and isPprepared's reset stops the other from
			// entering again.
			case EVENT_CONFIG_DOWNLOAD_FINISHED:
			case EVENT_SPLASH_AD_CLOSE:
				if (isPprepared()) {// 前置条件满足
					intoAPP();
				}
				break;
			case EVENT_SPLASH_ERROR:
				Toast.makeText(mContext,
						getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				// On failure the app shows a toast, asks the system to kill its own background
				// processes and finishes the splash.
				ActivityManager am = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				am.killBackgroundProcesses(mContext.getPackageName());
				finish();
				break;
			default:
				break;
			}
		}

		private void displayAd(Message msg) {
			skipScreenChange();
			if (msg.arg2 == BACK_JPG_PNG || msg.arg2 == BACK_GIF || msg.arg2 == BACK_HTML) {
				// arg1 holds the residence time in seconds, so 3 gives 3000 ms. Image, GIF and web
				// link ads close on this timer; a video ad sets isADOver in its completion listener.
				long pageDelay = msg.arg1 * 1000L;
				Log.d(TAG, "图片显示时间pageDelay = " + pageDelay);
				// The Timer fires once on its own thread. It sets isADOver there and posts back to
				// the handler, so intoAPP still runs on the UI thread.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						isADOver = true;
						Message msg = mHandler
								.obtainMessage(EVENT_SPLASH_AD_CLOSE);
						msg.sendToTarget();
					}
				}, pageDelay);

			}

			switch (msg.arg2) {
			case BACK_JPG_PNG:

				gifView.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageView.startAnimation(displaySplashAnim);

				// 正常方式加载如下
				imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageDrawable((Drawable) msg.obj);
				Bundle bundle = msg.getData();

				if (bundle != null) {
					// The "URL" entry is present only when the splash page has a non-zero
					// articleId.
					final String url = bundle.getString("URL");
					if (!StringUtils.isBlank(url)) {
						// Tapping the image stores the URL statically on HomeSideShowActivity and
						// sets isTuiS, so the home screen opens that article after the ad closes.
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HomeSideShowActivity.tuiSURL = url;
								isTuiS = true;
								isADOver = true;
								Log.e(TAG, "click close ad===============");
								Message msg = mHandler
										.obtainMessage(EVENT_SPLASH_AD_CLOSE);
								msg.sendToTarget();
							}
						});

					}
				}

				// A view keeps one click listener, so a web link URL replaces the article listener
				// set above. isAD then makes intoAPP pass adURL to the home screen.
				if (splashPage != null) {
					if (!StringUtils.isBlank(splashPage.getWebLinkURL())) {
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								isAD = true;
								isADOver = true;
								Log.e(TAG, "click close ad===============");
								Message msg = mHandler
										.obtainMessage(EVENT_SPLASH_AD_CLOSE);
								msg.sendToTarget();
							}
						});
					}
				}

				break;
			case BACK_GIF:
				gifView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				// COVER mode at full screen size fills the display with the GIF decoded from
				// msg.obj bytes.
				gifView.setGifImageType(GifView.GifImageType.COVER);
				gifView.setShowDimension(readApp.screenWidth,
						readApp.screenHeight);
				gifView.setGifImage((byte[]) msg.obj);
				break;
			case BACK_VIDEO:

				imageView.setVisibility(View.GONE);
				gifView.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				videoView.setLayoutParams(new FrameLayout.LayoutParams(readApp.screenWidth,
						readApp.screenHeight));
				videoView.destroyDrawingCache();
				// For video, msg.obj holds a file path string, not the content itself.
				File video = new File(msg.obj.toString());
				videoView.setVideoPath(video.getAbsolutePath());
				Log.i(TAG, "videoView.setVideoPath(filePath):--->");
				videoView.start();

				Log.i(TAG, "videoView.start():--->");

				// The listener sets isADOver and records the duration only. Entry then waits for a
				// later 202 or 203 message or a skip tap.
				videoView
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								isADOver = true;
								videoDuration = videoView.getDuration();
								Log.i(TAG, "isShowVideoOver:--->" + isADOver);
								Log.i(TAG, "videoDuration:--->" + videoDuration);
							}
						});
				break;
			case BACK_HTML:
				// The web link page is shown in a WebView laid under the skip button.
				imageView.setVisibility(View.GONE);
				gifView.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				WebView webView = new WebView(SplashActivity.this);
				setWebView(webView);
				((FrameLayout) skipButton.getParent()).addView(webView, 0);
				webView.loadUrl((String) msg.obj);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Parses the config already stored on the device and then builds the column list from the
	 * local data, without a network check.
	 */
	public void offlineRead() {
		// 处于离线模式
		Log.i(TAG, "离线模式");
		ReaderHelper.setAppNfConfig(mContext, FileUtils.getStorePlace(),
				readApp);
		Log.i(TAG, "readApp.adConfigServer===" + readApp.adConfigServer);
		downAllColumns();
	}

	public void submitLoginTask() {
		taskSubmit(0, false);
	}

	/**
	 * 下载所有栏目
	 */
	public void downAllColumns() {
		// Version 0 is passed to columnsDocGenerate, so the column document is requested without
		// an existing version.
		long oldVersion = 0L;
		// 读取栏目
		readApp.columns = ReaderHelper.getServiceColumns(mContext,
				ReaderApplication.siteid, 0);

		if (readApp.columns == null || readApp.columns.size() == 0) {
			// With no cached columns, the column document is generated synchronously and parsed a
			// second time. With cached columns, the cached list is used now and
			// ConfigDownloadThread refreshes config and columns on another thread.
			ReaderHelper.columnsDocGenerate(mContext,
					ReaderApplication.columnServer, ReaderApplication.siteid,
					0, oldVersion);
			// 再次解析一次
			readApp.columns = ReaderHelper.getServiceColumns(mContext,
					ReaderApplication.siteid, 0);
		} else {
			new ConfigDownloadThread().start();
		}

		// 将不显示的栏目过滤出去
		ArrayList<Column> unShowColumns = new ArrayList<Column>();
		// Columns are collected first and removed in the second loop, so the list is not changed
		// while it is being indexed. A column is collected when isShowcolumn() returns false.
		for (int i = 0; i < readApp.columns.size(); i++) {
			Column c = readApp.columns.get(i);
			if (!c.isShowcolumn()) {
				unShowColumns.add(c);
			}
			// 订阅
			if ("订阅".equals(c.getColumnName())) {
				ReaderHelper.columnsDocGenerate(mContext,
						ReaderApplication.columnServer, ReaderApplication.siteid,
						c.getColumnID(), oldVersion);
			}
		}

		// 是否显示
		for (int j = 0; j < unShowColumns.size(); j++) {
			Column c = unShowColumns.get(j);
			readApp.columns.remove(c);
		}
		// This assigns a reference, so coverFlowColumns is the same filtered list as
		// readApp.columns.
		coverFlowColumns = readApp.columns;
	}

	/**
	 * 下载模板
	 */
	private void downLoadContentTemplate() {

		// The download runs in doInBackground. onPostExecute unzips the font and reports
		// completion through the handler.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// A return value of 0 is treated as success by onPostExecute.
				isDownFlag = ReaderHelper.downClientTemplateByVersion(
						mContext, Integer.parseInt(ReaderApplication.appID),
						ReaderApplication.siteid, FileUtils.getStorePlace(),
						readApp.contentTemplate, 0);
				ReaderApplication.getBBSCategory();
				return isDownFlag;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 0) {
					try {
						// The bundled font asset is unzipped into the store place only after a
						// successful template download.
						InputStream is = getAssets().open("fonts/FZLTXHK-GBK_YS.ttf");
						iFlag = ReaderHelper.Unzip(mContext,
								FileUtils.getStorePlace(), 0, is);
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (iFlag == 0) {
						Log.i(TAG, "文章模板解析成功");
					}

				}
				// The flag is set whatever the result, so a failed template download does not
				// block entry into the app.
				isTemplateDownload = true;
				Message msg = mHandler.obtainMessage(EVENT_CONFIG_DOWNLOAD_FINISHED);
				msg.sendToTarget();
			}

		}.execute();

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart---------");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume---------");
		MobclickAgent.onResume(mContext);
		// A position of 0 or -1 leaves the video as it is.
		if (position > 0) {
			videoView.seekTo(position);
			videoView.start();
			Log.i("SplashActivity", "onResume的位置position = " + position);
		}
	}

	/**
	 * Returns true when no privacy page is configured or acceptPrivacy is at least 1. Otherwise it
	 * opens PrivacyActivity, finishes this activity and returns false.
	 */
	private boolean checkPrivacy() {
		String hasPrivacyPage = getString(R.string.hasPrivacyPage);
		if(hasPrivacyPage != null && hasPrivacyPage.equals("yes")) {
			helpMsg = getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
			int acceptPrivacy = helpMsg.getInt("acceptPrivacy",0);
			if (acceptPrivacy < 1) {
				Intent privacyIntent = new Intent();
				privacyIntent.setClass(this, PrivacyActivity.class);
				startActivity(privacyIntent);
				finish();
			} else {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause---------");
		Log.i("SplashActivity", "onPause的位置position = " + position);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop---------");
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy---------");
		videoView.destroyDrawingCache();
		super.onDestroy();
	}

	/**
	 * Chooses the next screen. HelpActivity opens first when showHelp is 0, then DigitalNewspaper
	 * when coverFlow is "yes", then GlobalLabel's choice: 0 is HomeSideShowActivity and 1 is
	 * SideShowActivity. Other values start nothing, but the splash still finishes.
	 */
	private void intoAPP() {
		long startTime = System.currentTimeMillis();
		Log.e(TAG, "intoApp time :" + startTime);
		if (ReaderApplication.isLogin) {
			readApp.taskSubmitUtil.submitTask(mContext,
					TaskSubmitUtil.TaskType.APP_START);
		}

		showHelp = helpMsg.getInt("showHelp", 0);

		if (showHelp == 0) {
			Intent help = new Intent();
			help.setClass(this, HelpActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isTuiS", isTuiS);
			bundle.putBoolean("isFromGeTui", isFromGeTui);
			bundle.putString("getui_title", getui_title);
			bundle.putInt("theNewsID", theNewsID);
			bundle.putInt("currentCounter", currentCounter);
			help.putExtras(bundle);
			startActivity(help);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("showHelp", 1);
			SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
			// 当新版本第一次启动解析一次所有新闻模板
			Log.i(TAG,
					"ReaderHelper.initNewsTemplate>>>>>>>>>>>>>"
							+ ReaderHelper.initNewsTemplate(mContext,
									FileUtils.getStorePlace()));
			finish();

		} else {
			if (coverFlow != null && coverFlow.equals("yes")) {
				Intent intent = new Intent();
				// get(0) needs at least one visible column after the filter in downAllColumns.
				intent.putExtra("columnID", coverFlowColumns.get(0)
						.getColumnID());
				intent.putExtra("columnName", coverFlowColumns.get(0)
						.getColumnName());
				intent.putExtra("position", 0);
				intent.setClass(this, DigitalNewspaper.class);
				startActivity(intent);
				finish();
			} else {
				if (GlobalLabel.GetSplashNextActivity() == 0) {
					Intent intent = new Intent();
					intent.setClass(getApplication().getApplicationContext(),
							HomeSideShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isTuiS", isTuiS);
					bundle.putBoolean("isAD", isAD);
					// adURL is added only after the user tapped a web-link image ad, which set
					// isAD.
					if (isAD && splashPage != null) {
						bundle.putString("adURL", splashPage.getWebLinkURL());
					}
					bundle.putBoolean("isFromGeTui", isFromGeTui);
					bundle.putString("getui_title", getui_title);
					bundle.putInt("theNewsID", theNewsID);
					bundle.putInt("currentCounter", currentCounter);
					intent.putExtras(bundle);
					startActivity(intent);

				} else if (GlobalLabel.GetSplashNextActivity() == 1) {
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, SideShowActivity.class);
					intent.putExtra("isTuiS", isTuiS);
					startActivity(intent);
				}
				finish();

				long finishTime = System.currentTimeMillis();
				Log.e(TAG, "finish time :" + finishTime);
				Log.e(TAG, "during time :" + (finishTime - startTime));
			}
		}
	}

	/** 前置任务，只有广告完成后，才可以进入新的页面 */
	private boolean isPprepared() {
		// All three flags must be true. They are then cleared, so if 202 and 203 both arrive after
		// readiness, the first enters the app and the second sees false.
		boolean isPprepared = false;
		isPprepared = isADOver && isColumnDownload && isTemplateDownload;
		Log.e(TAG, "isADOver:" + isADOver + "  isColumnDownload:"
				+ isColumnDownload + " isTemplateDownload:" + isTemplateDownload);
		if (isPprepared) {
			// 变量复原
			isADOver = false;
			isColumnDownload = false;
			isTemplateDownload = false;
		}
		return isPprepared;
	}

	/**
	 * 在后台线程中下载并准备闪屏页面
	 */
	public void downloadSplashPages() {
		// The splash runs on its own thread because ScreenChangeRunnable blocks until the config
		// step has filled configServer.
		Thread screenChange = new Thread(new ScreenChangeRunnable());
		screenChange.start();
	}

	/**
	 * Runs startup loading off the UI thread and always ends, in finally, by posting either
	 * EVENT_CONFIG_DOWNLOAD_FINISHED or EVENT_SPLASH_ERROR.
	 */
	private class AppConfigDownloadThread extends Thread {

		@Override
		public void run() {
			// Whether the splash thread was started before an exception
			boolean splashStarted = false;
			try {
				if (InfoHelper.checkNetWork(mContext)) {

					Log.i(TAG, "解析新闻服务信息接口");
					// When parsing the stored config returns false, the config is fetched from the
					// server and parsed again.
					boolean getstartConfig = ReaderHelper.setAppNfConfig(mContext,
							FileUtils.getStorePlace(), readApp);
					if (!getstartConfig) {
						Log.e(TAG, "开始请求服务器获取接口信息");
						ReaderHelper.getAppConfig(mContext, ReaderApplication.appID,
								FileUtils.getStorePlace());
						ReaderHelper.setAppNfConfig(mContext,
								FileUtils.getStorePlace(), readApp);
					}
					SplashActivity.weatherServer = readApp.weatherServer;
					// The push receiver and the weather code read these static copies of the
					// loaded server addresses.
					GexinSdkMsgReceiver.androidPushServer = readApp.androidPushServer;

					// 一次性更新所有栏目 获取所有栏目界面
					downAllColumns();

					// 下载模板
					if (!StringUtils.isBlank(readApp.contentTemplate)) {
						downLoadContentTemplate();
					} else {
						// No template to download: startup does not wait on it.
						isTemplateDownload = true;
					}

					// splashStarted is set only after the splash thread exists. The catch then
					// knows whether the ad will still report isADOver itself.
					downloadSplashPages(); // 下载闪屏页面
					splashStarted = true;

					ReaderHelper.initWeatherTemplate(mContext,
							FileUtils.getStorePlace());

					// 埋点统计， 手机信息... 应用启动
					readApp.eventSubmitUtil.submitAppInitEvent();

				} else {// 处于离线模式
					// Offline mode shows no ad and downloads no template, so only the column flag
					// below remains to be set.
					offlineRead();
					isTemplateDownload = true;
					isADOver = true;
				}

				// Reached in both the online and offline branches; set in the catch too, so an
				// exception above does not leave the splash waiting on it.
				isColumnDownload = true;
			} catch (Exception e) {
				e.printStackTrace();
				isColumnDownload = true;
				// As offline, neither the template nor the splash is waited on when the exception
				// came before the splash thread was started.
				if (!splashStarted) {
					isTemplateDownload = true;
					isADOver = true;
				}
			} finally {

				// Runs even after an exception. A missing or empty column list is treated as a network
				// failure: offline data is loaded, then EVENT_SPLASH_ERROR closes the app.
				// Otherwise the handler re-checks readiness.
				if (readApp.columns != null && readApp.columns.size() > 0) {
					Message msg = mHandler.obtainMessage(EVENT_CONFIG_DOWNLOAD_FINISHED);
					msg.sendToTarget();
				} else {
					offlineRead();
					Message msg = mHandler.obtainMessage(EVENT_SPLASH_ERROR);
					msg.sendToTarget();
				}

			}
		}
	}

	private class ScreenChangeRunnable implements Runnable {
		@Override
		public void run() {
			// Waits until configServer is non-empty, which the config parse in
			// AppConfigDownloadThread provides. The splash config is read only after that.
			while (readApp.configServer == null
					|| readApp.configServer.equals("")) {
				// 等待加载服务器配置文件完成.
			}

			Log.i(TAG, "加载启动的配置文件");
			splashPage = SplashUtils.getSplashPages(mContext,
					FileUtils.getStorePlace());

			if (splashPage != null) {
				Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_DOWNLOAD_FINISHED);
				switch (splashPage.getPageType()) {
				case PICTURE: {
					// PageType：0->图片格式，1->网页
					int time = splashPage.getResidenceTime();// 获取闪屏页驻留时长
					String imageURL = splashPage.getFileUrl();
					// A residence time of 1 second or less, or no file URL, closes the ad at once.
					// With 3, the ad shows and its timer fires after 3000 ms.
					if (time > 1 && !StringUtils.isBlank(imageURL)) {
						// 闪屏页驻留时长大于1秒，且有闪屏文件地址
						if (InfoHelper.checkNetWork(mContext)) {
							// 处于网络模式情况下，加载广告资源文件
							SplashUtils.downSplashFiles(mContext, FileUtils.STORE_PLACE_SDCARD, splashPage);
						}
						String filePath = null;
						String fileName = splashPage.getFileName();

						// A missing file only logs here. The type branch below still runs on the
						// expected name.
						if (!SplashUtils.isFileExist(mContext, fileName, FileUtils.STORE_PLACE_SDCARD)) {
							Log.d(TAG, "for循环continue");
						}

						int storePlace = 0;
						// splashPage is already known non-null, so storePlace is always the SD
						// card and filePath is the page's file name.
						if (splashPage != null) {
							storePlace = FileUtils.STORE_PLACE_SDCARD;
							filePath = splashPage.getFileName();
						}

						int pageDelay = splashPage.getResidenceTime();
						msg.arg1 = pageDelay;

						String articalURL = splashPage.getWebLinkURL();
						int articleId = splashPage.getArticleId();
						if (articleId != 0) {
							Bundle articalBundle = new Bundle();
							articalBundle.putString("URL", articalURL);
							msg.setData(articalBundle);
						}

						// The gif test is case-sensitive while png and jpg are lowercased first.
						// So "a.GIF" falls to the else branch and closes the ad, while "a.PNG" is
						// shown.
						if (filePath.endsWith(".gif")) {
							// 播放gif
							Log.i(TAG, "showGif...");
							byte[] fileBuffer = SplashUtils.getFileByteArray(
									mContext, filePath, storePlace);
							msg.arg2 = BACK_GIF;
							msg.obj = fileBuffer;

						} else if ((filePath.toLowerCase().endsWith(".png"))
								|| (filePath.toLowerCase().endsWith(".jpg"))) {
							// 播放图片
							Log.i(TAG, "showImage...");
							Bitmap bitmap = SplashUtils.getFilePicBitmap(mContext,
									filePath, storePlace);
							Drawable drawable = new BitmapDrawable(bitmap);
							msg.arg2 = BACK_JPG_PNG;
							msg.obj = drawable;
						} else {
							isADOver = true;
							msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
						}
						msg.sendToTarget();
					} else {
						// 驻留时长不足或没有文件地址，不显示闪屏页
						isADOver = true;
						msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
						msg.sendToTarget();
					}
				}
				break;
				case WEBLINK: {
					String url = splashPage.getWebLinkURL();

					// Web links skip the over-1-second check. A residence time of 0 schedules the
					// close timer at 0 ms.
					msg.arg1 = splashPage.getResidenceTime();
					msg.arg2 = BACK_HTML;
					msg.obj = url;
					msg.sendToTarget();

				}
				break;
				default:
					isADOver = true;
					Message msg0 = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
					msg0.sendToTarget();
					break;
				}
			} else {
				// 闪屏页没有配置
				isADOver = true;
				Message msg0 = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
				msg0.sendToTarget();
			}

		}
	}

	/**
	 * Refreshes the stored app config and the top-level column document (column 0, version 0)
	 * while startup goes on with the cached columns.
	 */
	private class ConfigDownloadThread extends Thread {
		@Override
		public void run() {
			// 下载启动的配置文件及栏目xml
			Log.e(TAG, "下载启动配置及栏目");
			ReaderHelper.getAppConfig(mContext, ReaderApplication.appID,
					FileUtils.getStorePlace());
			ReaderHelper.columnsDocGenerate(mContext,
					ReaderApplication.columnServer, ReaderApplication.siteid, 0, 0L);
			Log.e(TAG, "下载启动配置及栏目完成");
		}

	}

	/**
	 * Links followed inside the ad page load in the same WebView, because the client loads them
	 * itself and returns true.
	 */
	protected void setWebView(WebView webView) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
}
