/*
 * Runs the login screen for phone-and-password login and for third-party login through ShareSDK's
 * QZone, SinaWeibo and Wechat platforms. A password login runs on a worker thread, posts the phone
 * number and an MD5 of the password through login(), turns the returned member JSON into an
 * Account, saves it, sets the result and finishes. A third-party login starts in authorize(),
 * which sets a per-platform in-progress flag and asks ShareSDK for the user's own info. onComplete
 * then hands that info to dealThirdPartyLoginSuccess, whose MyAsyncTask runs regist() (register,
 * then upload the avatar) and saves the Account. Worker threads report to mUIHandler, ShareSDK
 * callbacks report through UIHandler to handleMessage, and a local broadcast can fill in the
 * fields and press the login button.
 */
package com.galvavio.nfplus.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.HttpUtils;
import com.galvavio.nfplus.common.MapUtils;
import com.galvavio.nfplus.common.ToastUtils;
import com.galvavio.nfplus.util.MD5Util;
import com.galvavio.nfplus.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NewLoginActivity extends BaseActivity implements Handler.Callback,PlatformActionListener{
	
	/**
	 * Result code used for the last setResult call after a password login, paired with an intent
	 * whose bundle carries the member id under "id".
	 */
	public static final int LOGIN_SUCCESS = 200;
	
	private final String TAG = NewLoginActivity.class.getSimpleName();
	private Context mContext;
	/**
	 * These statics outlive the activity: mPassWord holds the MD5 of the last successful password
	 * and mAccout the "account" value read from preferences in onCreate.
	 */
	public static String mUserName;
	public static String mPassWord;
	public static String mAccout;
	public static String cookieString = "";
	private String COOKIE_URL = "/data/data/" + "com.galvavio.nfplus" + "/files/FounderReader"
			+ "/cookie.txt";
	
	/**
	 * Filled from string resources on every onCreate; they are static, so every instance shares
	 * the latest values.
	 */
	private static String APPKEY = "";
	private static String APPSECRET = "";
	
	/**
	 * What-codes for messages posted through ShareSDK's UIHandler to handleMessage. Their numbers
	 * overlap the error codes below (3, 4, 5), which does not clash because those go to mUIHandler
	 * instead.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	//报错标志
	private final int SERVER_ERROR = 3;
	private final int NET_ERROR = 4;
	private final int USERNAME_ISNULL = 5;
	private final int USERNAME_FORMATE_ERROR = 10;
	private final int PASSWORD_ISNULL = 6;
	private final int LOG_SUCCESS = 7 ;
	private final int LOG_FAILURE = 8 ;
	private final int REGIST = 9;
	//错误提示信息
	private final String USERNAME_ISNULL_INFO = "请输入您的手机号";
	private final String PASSWORD_ISNULL_INFO = "请输入密码";
	private final String USERNAME_FORMATE_INFO = "手机号码格式错误";
	
	/** 控件声明 */
	/** 标题栏*/
	private ImageView vBack;
	private TextView vTitle;
	private EditText vPhoneET;
	private EditText vPasswordET;
	private ImageView vForgetPassword;
	private Button vLogin;
	private TextView vRegist;
	private ImageView loginQQ;
	private ImageView loginWechat;
	private ImageView loginSina;
	private ImageView loginTest;
	
	private SharedPreferences user_info ;

	/**
	 * Platform tag ("SinaWeibo", "QZone" or "Wechat") set in onComplete;
	 * dealThirdPartyLoginSuccess uses it to choose the type code and the keys to read.
	 */
	private String flag=""; 
	
	private String deviceId;
	
	public static String BROADCAST_ACTION_AUTO_LOGIN = "broadcast_action_auto_login";
	private LocalBroadcastManager mBroadcastManager;
	private BroadcastReceiver autoLoginBroadcastReceiver;
	
	private String phone;
	private SharedPreferences sp;
	
	/**
	 * Shared with login(): for a blank server it gets "success"="false" added, otherwise the map
	 * returned by HttpUtils replaces it.
	 */
	private HashMap<String,String> result=new HashMap<String,String>();;
	
	/**
	 * Each flag is true while that platform's authorization is running, so a second tap only shows
	 * a wait toast. authorize() sets them; handleMessage and a successful MyAsyncTask clear all
	 * three.
	 */
	private boolean  isAuthorizeQQ=false;
	private boolean  isAuthorizeSina=false;
	private boolean  isAuthorizeWechat=false;
	private boolean ready;
		/**
		 * Created with the activity on the main thread, so worker threads can post error codes
		 * here to show toasts. SERVER_ERROR and NET_ERROR show the same network_error text.
		 */
		private Handler mUIHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USERNAME_ISNULL:
				showToast(USERNAME_ISNULL_INFO);
				break;
			case USERNAME_FORMATE_ERROR:
				showToast(USERNAME_FORMATE_INFO);
				break;
			case PASSWORD_ISNULL:
				showToast(PASSWORD_ISNULL_INFO);
				break;
			case SERVER_ERROR:
				showToast(getString(R.string.network_error));
				break;
			case NET_ERROR:
				showToast(getString(R.string.network_error));
				break;
			case LOG_SUCCESS:
				showToast("登录成功");
				break;
			case LOG_FAILURE:
				showToast("登录失败");
				break;
			}
		};
	};
	/**
	 * One Toast kept by showToast, so a new message replaces the text on screen instead of
	 * queueing another toast.
	 */
	public Toast toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newlogin);
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);// 取得相关系统服务
		deviceId = tm.getDeviceId(); 
		mBroadcastManager = LocalBroadcastManager.getInstance(NewLoginActivity.this);
		// Registered here and unregistered in onDestroy; the receiver is only used while this
		// activity exists.
		registerAutoLoginBroadcastReceiver();
		sp = getSharedPreferences("user_info", MODE_PRIVATE);
		Log.i(TAG, "ReaderApplication.isLogin===" + ReaderApplication.isLogin);
		// Same preferences file as sp; both fields read and write "user_info".
		user_info = getSharedPreferences("user_info", MODE_PRIVATE);
		mAccout = user_info.getString("account", "");
		APPKEY = this.getString(R.string.login_appkey);
		APPSECRET = this.getString(R.string.login_appsecret);
		initView();
	}
	
	/**
	 * Binds the title bar and form views, then attaches listeners. The listeners use these fields,
	 * so initListenner has to run after the lookups.
	 */
	private void initView() {
		vBack = (ImageView) findViewById(R.id.title_view_left_view);
		vBack.setVisibility(View.VISIBLE);
		vTitle = (TextView) findViewById(R.id.title);
		vTitle.setVisibility(View.VISIBLE);
		vTitle.setText("登录");
			
		vPhoneET = (EditText) findViewById(R.id.newlogin_et_phone_pls);
		vPasswordET = (EditText) findViewById(R.id.newlogin_et_password_pls);
		vForgetPassword = (ImageView) findViewById(R.id.newlogin_forget_password);
		vLogin = (Button) findViewById(R.id.newlogin_login);
		vRegist = (TextView) findViewById(R.id.newlogin_regist);
		loginQQ=(ImageView) findViewById(R.id.newlogin_qq);
		loginWechat=(ImageView) findViewById(R.id.newlogin_weixin);
		loginSina=(ImageView) findViewById(R.id.newlogin_sina);
		loginTest=(ImageView) findViewById(R.id.newlogin_test);
		
		initListenner();
		
	}

	
	
	private void initListenner() {
		vLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network check and the HTTP call run on a new thread to keep them off the
				// main thread. Checks run in order (network, phone empty, password empty), and
				// each posts one code and returns, so only the first failure is shown.
				new Thread(new Runnable() {
					public void run() {
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							mUIHandler.sendEmptyMessage(NET_ERROR);
							return;
						}
						if (vPhoneET.getText().toString().equals("")) {
							mUIHandler.sendEmptyMessage(USERNAME_ISNULL);
							return;
						} 
						
						if (vPasswordET.getText().toString().equals("")) {
							mUIHandler.sendEmptyMessage(PASSWORD_ISNULL);
							return;
						}
						HashMap<String, String> reback = login(readApp.memberCenterServer,
								getLoginMap());
						// Success needs a map whose "code" is exactly "1". A null map, the
						// {"success":"false"} map from login(), or any other code all post
						// LOG_FAILURE.
						if (reback != null) {
							if ("1".equals(reback.get("code"))) {
								ReaderApplication.isLogin = true;
								ReaderApplication.isThirdParyLogin = false;
								// Stored hash matches what getLoginMap sent, since both apply
								// MD5Util.md5 to the same typed text.
								NewLoginActivity.mPassWord = MD5Util.md5(vPasswordET
										.getText().toString());
								user_info.edit()
										.putString("password", NewLoginActivity.mPassWord).commit();
								// "member" holds the member object as JSON text. It is parsed with
								// fastjson and mapped as head to photo, id to user id, mobile to
								// phone and name to nickname.
								String member = reback.get("member");
								JSONObject memberObj = (JSONObject) JSONObject
										.parse(member);
								Account account = new Account();
								account.setAddress(memberObj.getString("address"));
								account.setBirthday(memberObj.getString("birthday"));
								account.setEmail(memberObj.getString("email"));
								account.setUserPhoto(memberObj.getString("head"));
								account.setUserId(memberObj.getString("id"));
								account.setPhone(memberObj.getString("mobile"));
								account.setNickName(memberObj.getString("name"));
								account.setRegion(memberObj.getString("region"));
								account.setSex(memberObj.getString("sex"));
								
								Log.d("test", "account = " + account.toString());
								
								// The account is saved before the result is set and the activity
								// finished, so it is already stored when the caller resumes.
								account.saveAccount(mContext, readApp);
								mUIHandler.sendEmptyMessage(LOG_SUCCESS);
								Intent i = new Intent();
								i.putExtra("account", account);
								setResult(RESULT_OK , i);
								//创建Intent对象
								Intent intent=new Intent();
								//创建Bundle对象
								Bundle bundle=new Bundle();
								//装入数据
								bundle.putString("result","My name is sample user");
								bundle.putString("id",account.getUserId());
								//把bundle设置到intent当中
								intent.putExtras(bundle);
								//设置数据
								setResult(LOGIN_SUCCESS, intent);
								
								NewLoginActivity.this.finish();
							} else {
								mUIHandler.sendEmptyMessage(LOG_FAILURE);
							}
						} else {
							mUIHandler.sendEmptyMessage(LOG_FAILURE);
						}
					}
				}).start();
				
		}
		});
		vRegist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewLoginActivity.this.mContext,
						NewRegisterActivity.class);
				startActivity(i);
			
			}
		});
		vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewLoginActivity.this.finish();
			}

			
		});

		// Opens the forgot-password screen and passes the phone field as the "phone" extra.
		vForgetPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//其他问题，忘记密码
				Intent intent = new Intent(mContext,DealForgetPWActivity.class);
				Bundle bundle = new Bundle();
					bundle.putString("phone", phone);
					intent.putExtras(bundle);
				startActivity(intent);
			}

			
		});
		loginQQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isAuthorizeQQ)
					Toast.makeText(mContext, "正在登陆请稍后", Toast.LENGTH_SHORT).show();
				else {
					// QQ always clears any stored QZone account first, so authorization starts
					// fresh rather than reusing an earlier token.
					Platform qq = new QZone(NewLoginActivity.this);
					qq.removeAccount();
					authorize(new QZone(NewLoginActivity.this),"isAuthorizeQQ");
				}
			
			}
		});
		loginWechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unlike QQ, WeChat and Sina clear the stored account only when a login is already
				// running, and then show the wait toast instead of authorizing again.
				if(isAuthorizeWechat){
					Platform wechat = new Wechat(mContext);
					wechat.removeAccount();
					Toast.makeText(mContext, "正在登陆请稍后", Toast.LENGTH_SHORT).show();
				}
				else 
					authorize(new Wechat(NewLoginActivity.this), "isAuthorizeWechat");
				
			}
		});
		
		loginTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Thread t = new Thread(){
					public void run(){
						regist("3", "测试萌萌哒", "12345678909765", "http://avatar.example/mmopen/test/0");
					}
				};
				t.start();
				
			}
		});
		loginSina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isAuthorizeSina){
					Platform sina = new SinaWeibo(mContext);
					sina.removeAccount();
					Toast.makeText(mContext, "正在登陆请稍后", Toast.LENGTH_SHORT).show();
				}
				else 
					authorize(new SinaWeibo(NewLoginActivity.this), "isAuthorizeSina");
				
			}
		});
	}
	/* 完成授权
	 * @param plat 要执行授权的平台对象
	 * @param authorize 授权平台标志
	 */
	private void authorize(Platform plat,String authorize) {
		// The marker string chooses which in-progress flag to set and what to pass to SSOSetting:
		// false for QQ, true for Sina and WeChat. showUser(null) asks for the user's own profile,
		// and the result arrives in onComplete, onError or onCancel with ACTION_USER_INFOR.
		Log.i(TAG, "authorize执行了");
		Log.i(TAG, "plat=="+plat.toString());
		if (authorize!=null&&authorize.equals("isAuthorizeQQ")) {
			isAuthorizeQQ=true;
			plat.SSOSetting(false);
		}
		else if(authorize!=null&&authorize.equals("isAuthorizeSina")){
			 isAuthorizeSina=true;	
			 plat.SSOSetting(true);
		} else if(authorize!=null&&authorize.equals("isAuthorizeWechat")){
			isAuthorizeWechat=true;
			plat.SSOSetting(true);
		}
		plat.setPlatformActionListener(this);
		plat.showUser(null);
		
	}
	@Override
	public void onComplete(Platform platform, int action,
	     HashMap<String, Object> res) {
		// UI work from this callback goes through UIHandler: MSG_AUTH_COMPLETE, then MSG_LOGIN
		// with a display name such as "QQ" for the "logining" toast.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			String plantName;
			if(QZone.NAME.equals(platform.getName()))
				plantName="QQ";
			else if(SinaWeibo.NAME.equals(platform.getName()))
				plantName="新浪微博";
			else if(Wechat.NAME.equals(platform.getName()))
				plantName="微信";
			else 
				plantName=platform.getName();
			thirdPartyLogin(plantName, platform.getDb().getUserId(), res);
		}
		Log.i(TAG, "res==="+res);
		Log.i(TAG, "User Name===" + platform.getDb().getUserName());
		Log.i(TAG, "User ID===" + platform.getDb().getUserId());
		// The tag comes from the platform's toString. If none matches, flag keeps its earlier
		// value ("" at first), and no type case is chosen later.
		if (platform.toString().contains("SinaWeibo")) {
			flag = "SinaWeibo";
		} else if (platform.toString().contains("QZone")) {
			flag = "QZone";
		}
		else if (platform.toString().contains("Wechat")) {
			flag = "Wechat";
		}
		dealThirdPartyLoginSuccess(flag, res, platform.getDb().getUserId());
	}
	
	/**
	 * 处理第三方登录成功返回的数据
	 * @param flag 第三方类型
	 * @param res 返回的数据
	 * @param userId 第三方登录时的用户ID
	 */
	private void dealThirdPartyLoginSuccess(String flag,HashMap<String,Object> res, String userId) {
		// Global login flags are set before the server registers the user.
		// MyAsyncTask.onPostExecute turns them back to false if registration fails.
		ReaderApplication.isLogin = true;
		ReaderApplication.isThirdParyLogin = true;
		String NICKNAME ="";
		String userPhoto = "";
		String type = "";
		// No task starts for a null or empty res. Type codes are Weibo "1", QQ "2" and WeChat "3".
		// Example: WeChat res {nickname:"A", headimgurl:u} with id x runs
		// MyAsyncTask("3","A",u).execute(x).
		if (res != null && res.size() > 0) {
			if (flag.equals("QZone")) {
				type = "2";
				NICKNAME = MapUtils.getString(res, "nickname");
				userPhoto = MapUtils.getString(res, "figureurl_qq_2");
			} 
			else if (flag.equals("SinaWeibo")) {
				type = "1";
				NICKNAME = MapUtils.getString(res, "name");
				userPhoto = MapUtils.getString(res, "avatar_large");
			}
			else if (flag.equals("Wechat")) {
				type = "3";
				NICKNAME = MapUtils.getString(res, "nickname");
				userPhoto = MapUtils.getString(res, "headimgurl");
			}
			Log.i(TAG, "NICKNAME===" + NICKNAME + "," + "userPhoto===" + userPhoto);
			MyAsyncTask task=new MyAsyncTask(type, NICKNAME, userPhoto);
			task.execute(userId);
			
		}
	}
	
	
	/** 第三方账号登录，并上传头像 */
	private HashMap<String,String> regist(String type, String nickName, String userId, String userPhoto){
        //HttpPost用来连接
		String url = readApp.memberCenterServer + "amuc/api/member/loginByOther";

		HttpPost httpPost = new HttpPost(url);

		// Argument order matches makeEntity(type, oid, name): the third-party user id goes out as
		// "oid".
		httpPost.setEntity(makeEntity(type, userId, nickName));   
		
		HttpClient httpClient = new DefaultHttpClient(); //实例化HttpClient
		
		HashMap<String, String> strResult = new HashMap<String, String>();
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				Log.i(TAG, "状态--"+httpResponse.getStatusLine().getStatusCode()); //打印状态码
				if (httpResponse.getStatusLine().getStatusCode() == 200) {   
					//请求成功，处理反馈
					HttpEntity httpEntity = httpResponse.getEntity();
					String response = EntityUtils.toString(httpEntity,"UTF-8");
					org.json.JSONObject jsonResult = new org.json.JSONObject(response);

					Iterator iter = jsonResult.keys();
					while (iter.hasNext()) {
						String key = iter.next().toString();
						// Values go through toString, so a nested object or array is stored as its
						// JSON text.
						strResult.put(key, jsonResult.get(key).toString());
					}

					//用于上传头像
					String url2 = readApp.memberCenterServer + "amuc/api/member/uploadPortrait?uid=" + strResult.get("code");

					HttpPost httpPost2 = new HttpPost(url2);
					
					MultipartEntity muEntity = new MultipartEntity();
					// The avatar is downloaded from the third-party URL and sent as a multipart
					// part named "data" with file name "photo".
					byte [] byteArray = returnBitMap(userPhoto);
				    
				    ByteArrayBody byteBody = new ByteArrayBody(byteArray,"photo");
				    muEntity.addPart("data", byteBody);
				    httpPost2.setEntity( muEntity);
					HttpClient httpClient2 = new DefaultHttpClient();
					try {
						HashMap<String, String>photoresult = new HashMap<String, String>();
						HttpResponse httpResponse2 = httpClient2.execute(httpPost2);
						Log.i(TAG, "状态--" + httpResponse2.getStatusLine().getStatusCode());
						if (httpResponse2.getStatusLine().getStatusCode() == 200) {
							HttpEntity httpEntity2 = httpResponse2.getEntity();
							String response2 = EntityUtils.toString(httpEntity2, "UTF-8");
							org.json.JSONObject jsonResult2 = new org.json.JSONObject(response2);
							Iterator iter2 = jsonResult2.keys();
							while (iter2.hasNext()) {
								String key = iter2.next().toString();
								photoresult.put(key, jsonResult2.get(key).toString());
							}
							if (photoresult.containsKey("msg")) {
								strResult.put("photo", photoresult.get("msg"));
							}
							return strResult;
						}
						mUIHandler.sendEmptyMessage(SERVER_ERROR);
						return strResult;
					} catch (Exception e) {
						e.printStackTrace();
						mUIHandler.sendEmptyMessage(NET_ERROR);
						return strResult;
					}
				}
				// Reached only when loginByOther returned a status other than 200; strResult is
				// still empty then.
				mUIHandler.sendEmptyMessage(SERVER_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				mUIHandler.sendEmptyMessage(NET_ERROR);
			}
		return strResult;
	}
	
	
	/**
	 * Builds a UTF-8 form body with type, oid and name. If building it throws, the error is
	 * printed and null is returned.
	 */
	private UrlEncodedFormEntity makeEntity(String type,String oid,String name) {  
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type));  
        params.add(new BasicNameValuePair("oid", oid)); 
        params.add(new BasicNameValuePair("name", name)); 
        UrlEncodedFormEntity mUrlEncodedFormEntity = null;  
        try {  
            mUrlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");  
        } catch (Exception e) {  
            e.printStackTrace();  //错误打印
            System.out.println(e.toString()); //打印错误类型
            System.out.println(e.getMessage()); //打印错误信息
        }  
        return mUrlEncodedFormEntity;
    } 
	
	/**
	 * Only posts MSG_LOGIN with the display name for the toast; userId is not used and userInfo is
	 * only logged.
	 */
	private void thirdPartyLogin(String plat,String userId,HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		Log.i(TAG, "userInfo===" + userInfo);
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The stored account is removed so the next tap authorizes again. A message is posted only
		// for the user-info action, and handleMessage then clears the in-progress flags.
		platform.removeAccount();
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		platform.removeAccount();
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	private HashMap<String, String> login(String loginServer,
			ArrayList<NameValuePair> loginInfoMap) {
		// For a blank or null server, or a null form list, no request is made. The returned map
		// has no "code", so the caller reports failure.
		if (loginServer == null || StringUtils.isBlank(loginServer)
				|| loginInfoMap == null) {
            result.put("success", "false");
			return result;
		}
		// The path is appended directly, so memberCenterServer must already end with a separator:
		// "S/" gives "S/amuc/api/member/Login".
		String s = loginServer + "amuc/api/member/Login";
		HttpUtils httpUtils = new HttpUtils();
		result = httpUtils.httpPostForm(s, loginInfoMap);
		return result;
	}

	/**
	 * Synchronized so concurrent calls do not interleave their saves. userId here is the server's
	 * "code" from loginByOther, not the platform id, and the third-party mark comes from the
	 * global flag set earlier.
	 */
	private synchronized void createThirdPartyLoginData(String userId,String userPhoto,String NickName) {
		Account account = new Account();
		account.setUserId(userId);
		account.setNickName(NickName);
		account.setUserPhoto(userPhoto);
		account.setThirdPartyLogin(ReaderApplication.isThirdParyLogin);
		account.saveAccount(mContext,readApp);
	}

	public String readFile(String filePath) {
		return FileUtils.readFile(filePath);
	}

	/**
	 * An empty path returns false without touching disk. A null path fails inside the try at new
	 * File and also returns false. Otherwise parent dirs and the file are created, the content is
	 * replaced, and true means write() finished; a failed close leaves the result unchanged.
	 */
	public boolean writeFile(String filePath, byte[] buffer) {
		boolean writeSucc = false;
		if (!"".equals(filePath)) {
			FileOutputStream out = null;
			try {
				File file = new File(filePath);
				String dir = file.getParent();
				File fileParent = new File(dir);
				if (!fileParent.exists())
					fileParent.mkdirs();
				if (!file.exists())
					file.createNewFile();
				out = new FileOutputStream(file);
				out.write(buffer);
				writeSucc = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return writeSucc;
	}

	/**
	 * Uses the application context, so the toast does not hold a reference to this activity.
	 */
	private void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The password is sent as its MD5, the same form later saved as mPassWord.
	 */
	private ArrayList<NameValuePair> getLoginMap() {
		ArrayList<NameValuePair> loginInfo = new ArrayList<NameValuePair>();
		loginInfo.add(new BasicNameValuePair("mobile", StringUtils
				.StringToString(vPhoneET.getText().toString())));
		loginInfo.add(new BasicNameValuePair("password", StringUtils
				.StringToString(MD5Util.md5(vPasswordET.getText().toString()))));// 这个要注意的
		return loginInfo;
	}
	/**
	 * Every message clears all three in-progress flags, including MSG_AUTH_COMPLETE, so the
	 * buttons respond again before registration ends. Returns false so the message is not treated
	 * as consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		isAuthorizeQQ=false;
		isAuthorizeSina=false;
		isAuthorizeWechat=false;
		switch(msg.what) {
			case MSG_LOGIN:
			{
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();	
			}
			break;
			case MSG_AUTH_CANCEL:
			{
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_CANCEL--------");
			}
			break;
			case MSG_AUTH_ERROR:
			{
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_ERROR--------");
			}
			break;
			case MSG_AUTH_COMPLETE:
			{
				System.out.println("--------MSG_AUTH_COMPLETE-------");
			}
			break;
		}
		return false;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void registerAutoLoginBroadcastReceiver() {

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(NewLoginActivity.BROADCAST_ACTION_AUTO_LOGIN);

		// Fills the phone and password fields from the intent and runs the login button's own
		// click path. callOnClick needs API 15, which the @TargetApi above covers.
		autoLoginBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("test", "AutoLoginBroadcast has received!!");
				if (intent != null) {
					String mobile = intent.getStringExtra("mobile");
					String email = intent.getStringExtra("email");
					String nickname = intent.getStringExtra("nickname");
					String password = intent.getStringExtra("password");

					Log.d("test", "mobile = " + mobile);
					vPhoneET.setText(mobile);
					vPasswordET.setText(password);
					
					vLogin.callOnClick();
				}
			}
		};

		mBroadcastManager.registerReceiver(autoLoginBroadcastReceiver,
				intentFilter);
	}
	
	@Override
    protected void onDestroy() {
        
        // Pairs with the registration in onCreate, so the receiver never outlives the activity.
        mBroadcastManager.unregisterReceiver(autoLoginBroadcastReceiver);
        super.onDestroy();
    }
	
	/**
	 * Reads the whole resource at strUrl into memory. Any failure (bad URL, I/O) returns null, and
	 * the stream is closed in finally whenever it was opened.
	 */
	public static byte[] returnBitMap(String strUrl) { 
        InputStream is = null; 
        byte[] bmp=null;
        try { 
            URL url = new URL(strUrl); 
            URLConnection conn = url.openConnection(); 
            is = conn.getInputStream(); 
            bmp = input2byte(is);
        } catch (Exception e) { 
            e.printStackTrace(); 
        } finally { 
            try { 
                if (is != null) is.close(); 
            } catch (IOException e) { 
                e.printStackTrace(); 
            } 
        } 
        return bmp; 
    }
	
	/**
	 * Copies in 100-byte chunks until read returns -1 at end of stream. Example: 250 bytes arrive
	 * as 100, 100, 50, then the loop ends.
	 */
	public static final byte[] input2byte(InputStream inStream)
			  throws IOException {
			 ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			 byte[] buff = new byte[100];
			 int rc = 0;
			 while ((rc = inStream.read(buff, 0, 100)) > 0) {
			  swapStream.write(buff, 0, rc);
			 }
			 byte[] in2b = swapStream.toByteArray();
			 return in2b;
			}
	/**
	 * Runs regist off the main thread; the third-party user id comes in as params[0]. Success
	 * needs a "msg" exactly equal to ""; a missing "msg" gives null and counts as failure. A
	 * non-blank server "photo" replaces the avatar URL before the Account is saved.
	 */
	class MyAsyncTask extends AsyncTask<String,Void,Void>{

		String type ;
		String nickName;
		String userPhoto;
		boolean isRegisted;
		public MyAsyncTask(String type, String nickName, String userPhoto) {
			this.type = type;
			this.nickName = nickName;
			this.userPhoto = userPhoto;
		}

		@Override
		protected void onPreExecute() {
		
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			HashMap<String, String> reback = regist(type, nickName, params[0], userPhoto);
			if (reback != null && "".equals(reback.get("msg"))) {
				if (reback.containsKey("photo")) {
					if (!StringUtils.isBlank(reback.get("photo"))) {
						userPhoto = reback.get("photo");
					}
				}
				createThirdPartyLoginData(reback.get("code"), userPhoto, nickName);
				isRegisted = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// isRegisted is set in doInBackground and read here on the main thread. On failure the
			// global login flags are reset and auth_error is shown; on success RESULT_OK is set
			// and the activity finishes.
			if (!isRegisted) {
				ReaderApplication.isLogin = false;
				ReaderApplication.isThirdParyLogin = false;
				ToastUtils.toastShow(NewLoginActivity.this.mContext, getString(R.string.auth_error));
				return;
			}
			ToastUtils.toastShow(NewLoginActivity.this.mContext, "授权成功!");
			
			ReaderApplication.isThirdParyLogin = true;
			ReaderApplication.isAutoLogin = true;
			ReaderApplication.isLogin = true;
			isAuthorizeQQ=false;
			isAuthorizeSina=false;
			isAuthorizeWechat=false;
			Intent i = new Intent();
			setResult(RESULT_OK , i);
			NewLoginActivity.this.finish();
			super.onPostExecute(result);
		}
		
	}
}
