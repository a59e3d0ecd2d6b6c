/*
 * Process-wide application object that keeps shared state for the reader app in public static and
 * instance fields, which other code reads and writes directly. On start it loads a font asset,
 * creates the event and task reporting helpers, the ad and view lists, and the Universal Image
 * Loader setup, then reads the saved city, sets the nine-grid menu flag and starts crash reporting
 * and a usage timer. It keeps a list of root activities that finishAll closes together, plus a
 * list of views for an ActivityGroup. The calls appActivityResume and appActivityStop work as a
 * pair to add up foreground time per day in shared preferences. The class also adds and removes a
 * night-mode overlay window and opens the news content screen with a fixed set of extras.
 */
package com.galvavio.nfplus;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.founder.mobile.common.InfoHelper;
import com.galvavio.nfplus.activity.NewsContentViewActivity;
import com.galvavio.nfplus.bean.AdConfigBean;
import com.galvavio.nfplus.bean.AdInfoBean;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.bean.dao.SQLHelper;
import com.galvavio.nfplus.common.CacheUtils;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.util.EventSubmitUtil;
import com.galvavio.nfplus.util.LocationUtil;
import com.galvavio.nfplus.util.TaskSubmitUtil;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReaderApplication extends Application {

	private static String TAG = "ReaderApplication";
	/**
	 * Set in onCreate and returned by getInstace, so any static helper that uses it before
	 * onCreate runs sees null.
	 */
	private static ReaderApplication applicationContext;

	public static int siteid = 0;
	public static String columnServer = null;
	public static long columnVersion;
	public static String CustomerId = "0";
	public static String appID = "";
	public static boolean isLogin = false;
	public static boolean isAutoLogin = false;
	public static boolean isThirdParyLogin = false;
	public static int OfflineDownProgress = -1;
	public static String cityCode = "";
	public static String uploadForArticleServer = null;
	public static ArrayList<HashMap<String, String>> categoryList;
	public static String BBSShareUrl = "";
	public static String liveShareUrl = "";
	public static boolean isManualFlush = false;
	public static boolean isForget = false;
	public static int isFirst = 0;
	public String activityServer;
	public String androidPushServer;
	// 天气地址
	public String weatherServer;

	public String deviceId;

	public EventSubmitUtil eventSubmitUtil;

	public TaskSubmitUtil taskSubmitUtil;

	public String pubServer = null; // 获取稿件数据接口
	public String commentServer = null; // 评论日报稿件方法
	public String disclosureServer = null; // 爆料方法
	public String voteServer = null; // 投票接口
	public String uploadServer = null; // 上传接口
	public String fileServer = null; // 内容接口
	public String configServer = null; // 服务配置接口
	public String weatherForeast = ""; // 七天天气预报
	public String shareAppAddressesUrl = "";
	public String disclosurePhone = "";// 爆料电话
	public String disclosureBackImage="";
	public String newOriginalstyleServer; // 方法服务器地址
	public String WebColumnRelation = "";

	public String activityUrl; // 活动url

	// 娱乐url
	public String entertainmentUrl;

	// 彩票url
	public String lotteryUrl;

	// 商城url
	public String mallUrl;

	public String originalstyleServer = null;

	public String registServer = null; // 用户注册接口
	public String adConfigServer = "";// 广告配置接口

	public String eventSubmitServer = "";// 事件提交服务器
	public String contentTemplate = "";// 新闻模板
	public String weatherTemplate = "";// 默认天气模板
	public String siteName = "";
	public boolean isColumnThree = false;
	public String[] shareTargetNameArr = null;// 分享对象名称
	public String[] shareTargetTitleArr = null;// 分享标题
    // 会员中心
	public String memberCenterServer;
	/**
	 * Null until onCreate runs, like mainActivity, mListView and the two ad lists below.
	 */
	public HashMap<String, ArrayList<HashMap<String, String>>> attColumnFilesCacheMap = null;
	public int thisAttID = 0; // 正在浏览的是第几个附件
	public String thisAttName = "";
	public int thisColumnID = 0; // 正在浏览的栏目ID
	public String thisColumnName = "";
	public int currentCounter = 0;
	public boolean isRunning = false;
	public boolean isAdContiune = false;
	// 应用是否处于活动状态
	private boolean isActive = true;
	public boolean bNineScrollMenuPage = false;
	private Typeface typeface;

	public int screenWidth = 0;;
	public int screenHeight = 0;// 屏幕高度(像素)
	public float mainViewRatio = 0.76F;
	/**
	 * Becomes true the first time the day's total passes twenty minutes and is never reset in this
	 * class, so the browse-time task is sent at most once per process.
	 */
	private boolean isTwenty = false;
    public String screenResolution = "";
    // 夜间模式
	public boolean isNight = false;

	// url-id 对应表，新字段 提供二级页面
	// 存储指定url,在指定缓存目录下，所建目录名称
	public volatile HashMap<String, HashMap<String, String>> map_map_Id_Url = new HashMap<String, HashMap<String, String>>();
	public ArrayList<Column> columns = new ArrayList<Column>();

	public HashMap<String, List<HashMap<String, String>>> arrMap = new HashMap<String, List<HashMap<String, String>>>();

	// left
	public ArrayList<Column> leftColumns = new ArrayList<Column>();

	public ArrayList<HashMap<String, String>> webSiteLinks = null;

	public ArrayList<Column> homeColumns = new ArrayList<Column>();
	public ArrayList<Column> otherColumns = new ArrayList<Column>();

	/**
	 * Holds the activities that finishAll closes; addActivity needs onCreate to have created the
	 * list first.
	 */
	private List<Activity> mainActivity = null;// 管理根activity
	public ActivityGroup mActivityGroup = null; // 用于管理android view
	public ArrayList<View> mListView = null; // 用于管理actgroup中的view
	public ArrayList<AdInfoBean> adDataListShow = null; // 配置的信息列表
	public ArrayList<AdConfigBean> adDetailsMsg = null; // 配置单条广告详细信息
	public boolean isAdThread = false;

	public Handler loginHandler = null;
	// 首页个人中心
	public Handler loginhandler_home_main_persion = null;

	// 本次开始计时的时间
	private long startTimeMillis;
    SQLHelper sqlHelper;
    private SharedPreferences timeStatisticsSp;
	// 当前保存城市
	public String savedLocName;
	// gps定位工具
	public LocationUtil locationUtil;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();

		// The application context is this object, so the cast holds, and storing it makes the
		// instance reachable from static methods.
		applicationContext = (ReaderApplication) getApplicationContext();

		//初始化字体
		typeface=Typeface.createFromAsset(applicationContext.getAssets(), "fonts/FZLTXHK-GBK_YS.ttf");

		// 初始化事件上报工具
		eventSubmitUtil = new EventSubmitUtil(this);

		// 初始化任务上报工具
		taskSubmitUtil = new TaskSubmitUtil();

		attColumnFilesCacheMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
		mainActivity = new ArrayList<Activity>();
		mListView = new ArrayList<View>();

		// 广告
		adDataListShow = new ArrayList<AdInfoBean>();
		adDetailsMsg = new ArrayList<AdConfigBean>();

		this.initImageLoader(this);

		locationUtil = new LocationUtil(this);
		// Falls back to 广州 when no city has been saved under savedCity in readerMsg.
		savedLocName = getSharedPreferences("readerMsg",
				Context.MODE_PRIVATE).getString("savedCity", "广州");

		// 是否是九宫格形式的缩略表
		String modelineSquare = getApplicationContext().getString(
				R.string.modelineSquare);
		// Only the exact resource text true turns on the nine-grid menu; any other value, such as
		// True, leaves it off.
		if ("true".equals(modelineSquare)) {
			bNineScrollMenuPage = true;
		}

		// Bugly's third argument is the debug flag, passed here as false.
		CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false);

		// 应用启动即处于活动状态，从此刻开始计时
		startTiming();
	}

	/**
	 * Needs a network connection; when online it fetches the categories and also stores them in
	 * the static categoryList, and when offline it returns null and leaves categoryList as it was.
	 */
	public static ArrayList<HashMap<String, String>> getBBSCategory() {
		if (InfoHelper.checkNetWork(applicationContext)) {
			categoryList = ReaderHelper.getBBSCategory(applicationContext,
					columnServer, 1, FileUtils.getStorePlace());
			return categoryList;
		}
		return null;
	}

	public static ReaderApplication getInstace() {
		return applicationContext;

	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	/**
	 * Returns the live list itself, so callers that change it change the registry that finishAll
	 * works on.
	 */
	public List<Activity> MainActivity() {
		return mainActivity;
	}

	public void addActivity(Activity act) {
		mainActivity.add(act);
	}

	/**
	 * fun:退出所有activity
	 */
	public void finishAll() {

		// Skips null entries and activities that are already finishing, so no activity gets finish
		// called twice from here.
		for (Activity act : mainActivity) {
			if (null != act && !act.isFinishing()) {
				act.finish();

			}
		}

		// Clears the list after the loop so that finished activities are not kept, then empties
		// the view list too.
		mainActivity.clear();
		clearActGroup();
	}

	/**
	 * Ignores null views, so every entry in mListView is non-null.
	 */
	public void addActGroup(View v) {
		if (null != v)
			mListView.add(v);
	}

	public void clearActGroup() {
		if (null != mListView)
			mListView.clear();
	}

	/**
	 * Returns 0 while mListView is still null, which lets the index checks below run before
	 * onCreate.
	 */
	public int getGroupCount() {
		if (null != mListView)
			return mListView.size();

		return 0;
	}

	/**
	 * Any index at or past the count returns null; the index must not be negative.
	 */
	public View getViewByIndex(int index) {
		if (index < getGroupCount())
			return mListView.get(index);

		return null;
	}

	/**
	 * The id is a list position, not a view id; ArrayList.remove(int) shifts later views down by
	 * one, and a position out of range is ignored.
	 */
	public void removeViewById(int id) {
		int count = getGroupCount();

		if (id < count) {
			mListView.remove(id);
		}
	}

	/**
	 * Sets up the image loader singleton, and must run before any ImageLoader use.
	 */
	private void initImageLoader(Context context) {
		CacheUtils.getImageCacheDirectory(context);

		// IN_SAMPLE_POWER_OF_2 decodes at 1/2, 1/4 and so on of full size, and RGB_565 uses 2
		// bytes per pixel instead of 4 for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 图片缩放，view图片大小
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片格式
				.cacheInMemory().cacheOnDisc().build();

		// Uses three loader threads at NORM_PRIORITY - 1, which is 4; keeps one decoded size per
		// URL in memory; and uses a frequency-limited memory cache of 20 * 1024 * 1024 =
		// 20,971,520 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(20 * 1024 * 1024)) // 20
																				// Mb
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 处理应用前后台切换，统计使用时长
	 */
	public void appActivityResume() {
		// Restarts the timer only after a real stop; a resume while the app is still counted as
		// active leaves startTimeMillis as it was.
		if (!isActive) {
			isActive = true;
			startTiming();
		}
	}

	public void appActivityStop() {
		// Stops timing only when no process of this package is in the foreground, so moving
		// between the app's own activities does not end the session.
		if (!isAppOnForeground()) {
			isActive = false;
			stopTiming();
		}
	}

	private void startTiming() {
		startTimeMillis = System.currentTimeMillis();

	}

	/**
	 * Adds the session that started at startTimeMillis to the day's stored total in the
	 * timeStatistics preferences.
	 */
	private void stopTiming() {
		long stopTimeMillis = System.currentTimeMillis();
		// The preferences are opened once, on the first stop, and kept for later calls.
		if (timeStatisticsSp == null) {
			timeStatisticsSp = getSharedPreferences("timeStatistics",
					Context.MODE_PRIVATE);
		}

		long duration = 0L;
		// 编辑app使用的时间时使用的Time对象
		Time time = new Time("GMT+8");
		time.setToNow();
		int dayOfYear = time.yearDay;
		int lastDayOfYear = timeStatisticsSp.getInt("dayOfYear", -1);

		// For example, if the stored day is 100 with 15 minutes saved and this session lasted 6
		// minutes on day 100, the total becomes 21 minutes; on any other day the new day is stored
		// and the count starts from zero plus this session.
		if (dayOfYear == lastDayOfYear) {
			// 和上次保存的时间是一天
			duration = timeStatisticsSp.getLong("duration", 0L);
		} else {
			// 和第一次启动或者和上次保存的时间不是一天
			timeStatisticsSp.edit().putInt("dayOfYear", dayOfYear).commit();
		}

		// 统计当天使用的毫秒数
		duration += stopTimeMillis - startTimeMillis;
		// commit writes at once, so the total is saved before the task check below runs.
		timeStatisticsSp.edit().putLong("duration", duration).commit();
		if (isLogin) {
			// 20 * 60000 = 1,200,000 ms; the total must be strictly greater, so 21 minutes counts
			// and exactly 20 does not.
			if (duration > 20 * 60000 && !isTwenty) {
				isTwenty = true;
				taskSubmitUtil.submitTask(this,
						TaskSubmitUtil.TaskType.BROWSE_NEWS_TIME);
			}
		}
	}

	/**
	 * Logs the move to the background and reports an app-close event through eventSubmitUtil.
	 */
	private void appBackgroundEvent() {
		Log.i(TAG, "应用进入后台！~！~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		eventSubmitUtil.submitAppCloseEvent();
	}

	/**
	 * Logs the move to the foreground and reports an app-init event through eventSubmitUtil.
	 */
	private void appForegroundEvent() {
		Log.i(TAG, "应用进入前台！~！~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		eventSubmitUtil.submitAppInitEvent();
	}

	/**
	 * 判断当前应用程序处于前台还是后台，一种
	 *
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Returns true only when a running process whose name equals the package name has
		// IMPORTANCE_FOREGROUND; a null process list gives false.
		boolean isOnForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return isOnForeground;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated
			// with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				break;
			}
		}
		return isOnForeground;
	}

	/**
	 * 判断当前应用程序处于前台还是后台，方法二
	 *
	 * @return
	 */
	public boolean isAppOnForeground2(Context context) {
		// Looks only at the top task from getRunningTasks(1) and compares its top activity's
		// package with this context's package.
		String packageName = context.getApplicationContext().getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		// An empty task list falls through and returns false.
		if (tasksInfo.size() > 0) {
			// 应用程序位于堆栈的顶层
			System.out.println("---------------包名-----------" + tasksInfo.get(0).topActivity.getPackageName());
			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前应用程序处于前台还是后台，方法三
	 *
	 * @param context
	 * @return
	 */
	public boolean isAppOnForeground3(Context context) {

		// Same check as method two, but it compares against this application's package name
		// instead of the package of the context passed in.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList
				.get(0);
		ComponentName cn = runningTaskInfo.topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(getPackageName())) {
			return true;
		}
		return false;
	}

	public void nightModeOn(Activity activity, View view) {
		// Adds the view as a full-screen overlay window that neither takes focus nor takes
		// touches, so input passes through to the activity below, while TRANSLUCENT lets the view
		// tint the screen.
		WindowManager mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_FULLSCREEN,
				PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.BOTTOM;
		params.y = 10;

		// WindowManager throws if the view is already attached; the exception is printed and the
		// code goes on.
		try {
			mWindowManager.addView(view, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is set and saved as isNight in readerMsg even when addView failed.
		isNight = true;
		SharedPreferences sp = getSharedPreferences("readerMsg",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("isNight", isNight).commit();
	}

	public void nightModeOff(Activity activity, View view) {
		WindowManager mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		try {
			// removeView throws when the view is not attached; the exception is swallowed, so
			// turning the mode off with no overlay still clears and saves the flag.
			mWindowManager.removeView(view);
		} catch (Exception e) {
		}
		isNight = false;
		SharedPreferences sp = getSharedPreferences("readerMsg",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("isNight", isNight).commit();
	}

	/**
	 * 文章的内容页
	 * 
	 * @param context
	 * @param theContentUrl
	 * @param articalid
	 * @param articalIdUrl
	 * @param colTitle
	 * @param fileId
	 */
	public void startNewsContent(Context context, String theContentUrl,
			int articalid, String articalIdUrl, String colTitle, int fileId) {
		// Packs the extras NewsContentViewActivity reads under fixed keys, with isQuickColumn set
		// to true and isMyComment set to false; no new-task flag is set, so the context should be
		// an Activity.
		Bundle bundle = new Bundle();
		bundle.putString("theContentUrl", theContentUrl);
		bundle.putInt("theNewsID", articalid);
		bundle.putString("articleIDUrl", articalIdUrl);
		bundle.putString("quick_item_title", colTitle);
		bundle.putInt("quickFileId", fileId);
		bundle.putBoolean("isQuickColumn", true);
		bundle.putBoolean("isMyComment", false);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, NewsContentViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 文章的内容页
	 *
	 * @param context
	 * @param theContentUrl
	 * @param articalid
	 * @param articalIdUrl
	 * @param colTitle
	 * @param fileId
	 */
	public void startNewsContent(Context context, String theContentUrl,
								 int articalid, String articalIdUrl, String colTitle, int fileId, boolean isRelatedArticle) {
		// Same as the overload above, plus the isRelatedArticle extra; callers of the shorter
		// overload leave that key out.
		Bundle bundle = new Bundle();
		bundle.putString("theContentUrl", theContentUrl);
		bundle.putInt("theNewsID", articalid);
		bundle.putString("articleIDUrl", articalIdUrl);
		bundle.putString("quick_item_title", colTitle);
		bundle.putInt("quickFileId", fileId);
		bundle.putBoolean("isQuickColumn", true);
		bundle.putBoolean("isRelatedArticle", isRelatedArticle);
		bundle.putBoolean("isMyComment", false);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, NewsContentViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * fun:通过栏目样式类型获取对应的栏目对象
	 * 
	 * @param typeColumnLocal
	 * @return
	 */
	public Column getColumnByStyleType(int typeColumnLocal) {
		// Linear scan that returns the first column whose style equals the argument, or null when
		// none match or columns is empty.
		Column column = null;
		for (Column c : columns) {
			if (c.getColumnStyle() == typeColumnLocal) {
				column = c;
				break;
			}
		}

		return column;
	}

	public SQLHelper getSQLHelper() {
		// Creates the helper on first request and returns that same instance on every later call.
		if (this.sqlHelper == null) {
			this.sqlHelper = new SQLHelper(this);
		}

		return this.sqlHelper;
	}

	/**
	 * Disk-cache file namer that passes the image URL to CacheUtils.generateFileName.
	 */
	private static class URLFileNameGenerator implements FileNameGenerator {
		@Override
		public String generate(String imageUrl) {
			return CacheUtils.generateFileName(imageUrl);
		}
	}

}
