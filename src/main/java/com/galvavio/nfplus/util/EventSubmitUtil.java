/*
 * Builds analytics event reports and posts them to the app's event server in the background. Each
 * report method assembles an ordered list of name/value pairs. Most do this through the addPara
 * overloads, which turn numbers into text and URL-decode strings. Each method forms its URL by
 * appending an action name to app.eventSubmitServer, and submitEvent hands the URL and list to a
 * new EventSubmitTask that posts off the UI thread. The constructor must run before any other
 * method: it fills the static app and httpUtils fields shared by every instance and stores the
 * device ID that every report and the recommend URL send.
 */
package com.galvavio.nfplus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.founder.mobile.common.VerUpdateHelper;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上报事件相关
 */
public class EventSubmitUtil {
	
	private static final String TAG = "EventSubmitUtil";
	/**
	 * Static, like httpUtils below, so each new instance replaces the application and HttpUtils
	 * used by all instances.
	 */
	private static ReaderApplication app;
	private static HttpUtils httpUtils;
	private TelephonyManager tm;
	
	/**
	 * Stays 0.0 until getLocation copies a value in, and only submitAppInitEvent calls
	 * getLocation.
	 */
	private double latitude=0.0;//纬度
	private double longitude=0.0;//经度

	public EventSubmitUtil(ReaderApplication app) {
		this.app = app;
		this.httpUtils=new HttpUtils(10000, 10000);
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The ID is kept on the application so every later request reads the same value without
		// asking TelephonyManager again.
		app.deviceId = tm.getDeviceId();
	}

	/**
	 * 启动应用程序
	 */
	public void submitAppInitEvent(){
		String action = "appinit";
		// Plain concatenation with no separator, so eventSubmitServer has to end exactly where the
		// action name should follow.
		String url = app.eventSubmitServer+action;
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", ReaderApplication.appID);
		addPara(para, "dev", app.deviceId);
		// The long overload sends epoch milliseconds as decimal text.
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "type", getDeviceType());//终端类型
		// getNetType can return null, and the String overload then sends an empty value.
		addPara(para, "net", getNetType(app));//接入网络类型
		addPara(para, "pro", tm.getSubscriberId());//运营商
		// Both mainClass and v carry the version name from this PackageInfo.
		PackageInfo info = VerUpdateHelper.getVersionCur(app);
		addPara(para, "mainClass", info.versionName);
		addPara(para, "v", info.versionName);
		// Must come before the lon/lat pairs; otherwise they would carry 0.0 or coordinates from
		// an earlier call.
		getLocation();
		addPara(para, "lon", this.longitude);//经度
		addPara(para, "lat", this.latitude);//纬度
		addPara(para, "h", app.screenHeight);
		addPara(para, "w", app.screenWidth);
		addPara(para, "os", "Android");
		addPara(para, "osv", Build.VERSION.RELEASE);
		submitEvent(url, para);
	}
	
	/**
	 * 关闭应用程序
	 */
	public void submitAppCloseEvent(){
		String action = "appclose";
		String url = app.eventSubmitServer+action;
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", ReaderApplication.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		submitEvent(url, para);
	}
	
	/**
	 * 文章页面——点击返回按钮退出
	 * @param fileId 文章ID
	 * @param columnName 栏目名称
	 */
	public void submitArticleReturnEvent(String fileId,String columnName){
		String action = "articlereturn";
		String url = app.eventSubmitServer+action;
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", ReaderApplication.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "aid", fileId);
		addPara(para, "cname", columnName);
		submitEvent(url, para);
	}
	
	/**
	 * 文章点击事件（列表页）
	 * @param fileId 文章ID
	 * @param columnName 栏目名称
	 */
	public void submitArticleClickEvent(String fileId,String columnName){
		// Unlike most reports, these pairs are built directly rather than through addPara, so
		// values are neither URL-decoded nor turned from null into an empty string; eventType "0"
		// marks a click here, and the share report uses "2" on the same endpoint.
		String url = app.eventSubmitServer+"event";
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("id", fileId));
		para.add(new BasicNameValuePair("type", "0"));
		para.add(new BasicNameValuePair("eventType", "0"));
		para.add(new BasicNameValuePair("userID", "0"));
		para.add(new BasicNameValuePair("userOtherID", app.deviceId));
		// siteid is converted with String.valueOf because BasicNameValuePair takes only strings.
		para.add(new BasicNameValuePair("siteID", String.valueOf(ReaderApplication.siteid)));
		submitEvent(url, para);
	}
	
	/**
	 * 文章浏览事件
	 * @param fileId 文章ID
	 * @param columnName 栏目名称
	 */
	public void submitArticleViewEvent(String fileId,String columnName){
		String action = "articleview";
		String url = app.eventSubmitServer+action;
		Log.i(TAG,"文章浏览事件"+"===columnName："+columnName);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", ReaderApplication.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "aid", fileId);
		addPara(para, "cname", columnName);
		addPara(para, "rt", "testa");
		submitEvent(url, para);
	}
	
	/**
	 * 文章页面评论事件
	 * @param fileId 文章ID
	 * @param columnName 栏目名称
	 */
	public void submitArticleCommentEvent(String fileId,String columnName){
		String action = "articlecomment";
		String url = app.eventSubmitServer+action;
		Log.i(TAG,"文章评论事件"+"===columnName："+columnName);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", ReaderApplication.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "aid", fileId);
		addPara(para, "cname", columnName);
		submitEvent(url, para);		
	}
	
	/**
	 * 文章分享事件
	 * @param fileId 文章ID
	 * @param columnName 栏目名称
	 */
	public void submitArticleShareEvent(String fileId,String columnName){
		String url = app.eventSubmitServer+"event";
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("id", fileId));
		para.add(new BasicNameValuePair("type", "0"));
		// "2" separates a share from a click, which sends "0" to the same "event" action.
		para.add(new BasicNameValuePair("eventType", "2"));
		para.add(new BasicNameValuePair("userID", "0"));
		para.add(new BasicNameValuePair("userOtherID", app.deviceId));
		para.add(new BasicNameValuePair("siteID", String.valueOf(ReaderApplication.siteid)));
		submitEvent(url, para);		
	}
	
	/**
	 * 文章详情操作事件 - 文章收藏事件
	 * @param fileId 文章ID
	 * @param columnName 栏目名称
	 */
	public void submitArticleFavoriteEvent(String fileId,String columnName){
		String action = "articlefavorite";
		String url = app.eventSubmitServer+action;
		Log.i(TAG,"文章收藏事件"+"===columnName："+columnName);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", ReaderApplication.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "aid", fileId);
		addPara(para, "cname", columnName);
		submitEvent(url, para);		
	}

	/**
	 * 栏目点击事件
	 * @param columnName 栏目名称
	 */
	public void submitColumnClickEvent(String columnName){
		String action = "columnclick";
		String url = app.eventSubmitServer+action;
		Log.i(TAG,"栏目点击事件"+"===columnName："+columnName);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", ReaderApplication.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "cname", columnName);
		submitEvent(url, para);
	}
	/**
	 * 获得推荐类文章URL
	 */
	public String getRecommendURL(StringBuffer urlSB,int columnID,String columnName){
		// Appends a query string starting with '?' to the caller's buffer and returns the whole
		// buffer, so urlSB should hold only the base URL. Values are appended without encoding, so
		// a column name with a space or '&' goes in as written. rule is sent with an empty value.
		urlSB.append("?siteId="+ReaderApplication.siteid)
		.append("&appid="+ReaderApplication.appID)
		.append("&dev="+app.deviceId)
		.append("&t="+System.currentTimeMillis())
		.append("&uid="+getUserId())
		.append("&bid="+"YOUR_RECOMMEND_BID")
		.append("&cname="+columnName)
		.append("&rule="+"")
		.append("&rule_view="+"true")
		.append("&param_view="+"true")
		.append("&attrs="+"aid,title")
		.append("&debug="+"false");
		return urlSB.toString();
	}
	
	/**
	 * 获取坐标
	 */
	private void getLocation() {
		// Reads fresh values from app.locationUtil on every call rather than caching them.
		this.longitude=app.locationUtil.getLongitude();
		this.latitude=app.locationUtil.getLatitude();
	}
	
	/**
	 * A null value is sent as an empty string. Non-null values are URL-decoded first, so "a%20b"
	 * becomes "a b" and "+" becomes a space. If UTF-8 decoding is reported unsupported, the pair
	 * still goes out with an empty value; a value that does not decode, such as "100%", goes out
	 * as it is.
	 */
	private void addPara(ArrayList<NameValuePair> para, String key, String value) {
		String decodeValue = "";
		if (value != null) {
			try {
				decodeValue = URLDecoder.decode(value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				decodeValue = value;
			}
		}
		NameValuePair kvPair = new BasicNameValuePair(key, decodeValue);
		para.add(kvPair);
	}
	
	/**
	 * The int, long and double overloads only convert the number to its decimal text, with no
	 * decoding.
	 */
	private void addPara(ArrayList<NameValuePair> para, String key, int value) {
		String decodeValue = String.valueOf(value);
		NameValuePair kvPair = new BasicNameValuePair(key, decodeValue);
		para.add(kvPair);
	}
	
	private void addPara(ArrayList<NameValuePair> para, String key, long value) {
		String decodeValue = String.valueOf(value);
		NameValuePair kvPair = new BasicNameValuePair(key, decodeValue);
		para.add(kvPair);
	}
	
	/**
	 * For example, unset coordinates go out as "0.0".
	 */
	private void addPara(ArrayList<NameValuePair> para, String key, double value) {
		String decodeValue = String.valueOf(value);
		NameValuePair kvPair = new BasicNameValuePair(key, decodeValue);
		para.add(kvPair);
	}
	
	/**
	 * 获取用户ID
	 */
	private String getUserId() {
		String userID = "";
		// The account is looked up on every call; the result is "" when there is no account or
		// when getUserId throws.
		Account account = Account.checkAccountInfo(app);
		if (account != null) {
			try {
				userID = account.getUserId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userID;
	}
	
	/**
	 * 获取网络类型
	 */
	public static String getNetType(Context context) {
		// Returns null when the lookup fails. For example, with no active network
		// getActiveNetworkInfo returns null, the next call throws, and the catch leaves typeName
		// null. Otherwise it returns the lowercased type name, such as "wifi".
		String typeName = null;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			typeName = netInfo.getTypeName().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeName;
	}
	
	/**
	 * 获取终端类型
	 */
	private String getDeviceType() {
		return Build.MODEL;
	}
	
	private void submitEvent(String url, ArrayList<NameValuePair> para) {
		// A new task is needed for each event because an AsyncTask instance can execute only once.
		EventSubmitTask task = new EventSubmitTask(para,url);
		task.execute();
	}
	
	/**
	 * 提交事件异步任务
	 */
	class EventSubmitTask extends AsyncTask {

		private ArrayList<NameValuePair> para;
		private String url;
		
		EventSubmitTask(ArrayList<NameValuePair> para,String url) {
			this.para = para;
			this.url = url;
		}
		
		/**
		 * Runs on a worker thread using the shared static httpUtils, and yields true only when the
		 * reply text is exactly "ok"; a null reply gives false.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			String resultCode = httpUtils.httpPostList(url, para);
			return "ok".equals(resultCode)?true:false;
		}
	}


	
}
