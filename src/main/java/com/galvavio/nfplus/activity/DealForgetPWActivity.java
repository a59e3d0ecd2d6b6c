/*
 * Drives a password-reset screen: the user requests an SMS verification code for a phone number,
 * then enters a new password twice plus that code, and the screen posts the reset to a
 * member-center endpoint. Requesting a code runs submitSmsValid on an AsyncTask and stores the
 * server's response body in mVerifiCode. The submit button runs validation and reset() on a plain
 * thread. Both worker paths report only by posting message codes to mUIHandler, so toasts and the
 * countdown run on the main thread. A code must be fetched before submitting, because the entered
 * code is compared with mVerifiCode before any request goes out.
 */
package com.galvavio.nfplus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.util.GsonUtils;
import com.galvavio.nfplus.util.MD5Util;
import com.galvavio.nfplus.view.MyCountDownTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DealForgetPWActivity extends BaseActivity {
	
	
	/**
	 * Guards against overlapping code requests: it is cleared when a request starts and set again
	 * in onPostExecute, whether or not the fetch succeeded.
	 */
	private boolean isGetIdentifyCodeEnable;
	private Context context;
	
	private LinearLayout back; // 返回箭头
	private EditText first_password;
	private EditText twice_password;
	private EditText vVrifiCodeET;
	/**
	 * Filled from the inputs on the worker thread at submit time. makeEntity later reads
	 * IDENTIFY_CODE, so the submit checks must run before reset().
	 */
	public String PASSWORD;
	public String PASSWORD_CONFIRM;
	public String IDENTIFY_CODE;

	private Button forgetPW;
	public Toast toast;
	private String phoneNum;
	private TextView vPhoneMunTV,vVrifiCodeBtn;
	private String TAG = "DealForgetPWActivity";
	
	/**
	 * Message codes for mUIHandler; each one maps to a single case in handleMessage.
	 */
	private final int SERVER_ERROR = 3;
	private final int NET_ERROR = 4;
	private final int USERNAME_OR_PASSWORD_ISNULL = 5;
	private final int EMAIL_FORMATE_ERROR = 6;
	private final int PASSWORD_LENTH_ERROR = 7;
	private final int PASSWORD_CONFIRM_ERROR = 8;
	private final int FORGETPW_SUCCESS = 9;
	private final int FORGETPW_FAIL = 10;
	private final int VERIFI_CODE_SUCCESS = 13;
	private final int VERIFI_CODE_ERROR=14;
	private final int VERIFI_CODE_FAILURE = 15;

	/**
	 * Toast texts that handleMessage shows for the matching codes.
	 */
	private final String USERNAME_OR_PASSWORD_ISNULL_INFO = "必填信息不能为空";
	private final String EMAIL_FORMATE_ERROR_INFO = "手机号码格式错误";
	private final String PASSWORD_LENTH_ERROR_INFO = "密码长度须在6~15位之间";
	private final String PASSWORD_CONFIRM_ERROR_INFO = "密码不一致";
	private final String FORGETPW_SUCCESS_INFO = "修改密码成功，请重新登录";
	private final String RORGETPW_FAIL_INFO = "修改密码失败";
	private final String VERIFI_CODE_SUCCESS_INFO = "发送验证码成功";
	private final String VERIFI_CODE_FAILURE_INFO = "发送验证码失败";
	private final String VERIFI_CODE_ERROR_INFO = "验证码不正确";
	/**
	 * Whole response body of the last code request. It stays null until a code arrives, and a
	 * String never equals null, so any earlier submit fails the code check.
	 */
	private String mVerifiCode=null;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpdactivity);
		
		context = this;
		isGetIdentifyCodeEnable=true;
		readApp = (ReaderApplication) getApplication();
		sp = getSharedPreferences("user_info", MODE_PRIVATE);
		// The launching intent must carry extras with a "phone" entry. Requesting a code later
		// replaces this value with the phone field's text.
		phoneNum = this.getIntent().getExtras().getString("phone");
		initView();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.forgetpw_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back goes to the login screen explicitly and finishes this one.
				Intent intent = new Intent();
				intent.setClass(context, NewLoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		vPhoneMunTV = (TextView) findViewById(R.id.forgetpw_phone_num);
		vVrifiCodeBtn= (TextView) findViewById(R.id.newregister_get_identifycode);
		vVrifiCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isGetIdentifyCodeEnable){
					
					// Rereads the number from the phone field on every request. This becomes the
					// number that makeEntity later sends.
					phoneNum=vPhoneMunTV.getText().toString();
					if(NewRegisterActivity.IsMobileFormat(phoneNum)){
						// Cleared before the task starts, so repeated taps while the request is in
						// flight are ignored.
						isGetIdentifyCodeEnable=false;
						new AsyncTask<Void, Void, String>() {

							@Override
							protected String doInBackground(Void... params) {
								String result=submitSmsValid(phoneNum);
								return result;  
							}
							
							@Override
							protected void onPostExecute(String result) {
								// Stored even when the result is empty or null, which clears any
								// code fetched earlier.
								mVerifiCode=result;
								isGetIdentifyCodeEnable=true;
								// 失败时已由 submitSmsValid 发出错误提示
								if (!TextUtils.isEmpty(result)) {
									// Locks the phone field once a code is sent, so the number
									// submitted matches the number the code went to.
									vPhoneMunTV.setEnabled(false);
									mUIHandler.sendEmptyMessage(VERIFI_CODE_SUCCESS);
								}
							};
							
						}.execute();
					}else{
						mUIHandler.sendEmptyMessage(EMAIL_FORMATE_ERROR);
					}
				}
			}
		});
		first_password = (EditText) findViewById(R.id.forgetpw_password);
		twice_password = (EditText) findViewById(R.id.forgetpw_two_password);
		vVrifiCodeET=(EditText)findViewById(R.id.forgetpw_verifi_code);
		forgetPW = (Button) findViewById(R.id.forgetpwBtn);
		forgetPW.setOnClickListener(new BtnForgetPWListener());

	}

	class BtnForgetPWListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// submit reset request
			new Thread(new Runnable() {

				@Override
				public void run() {
					// check password pattern
					PASSWORD = first_password.getText().toString();
					PASSWORD_CONFIRM = twice_password.getText().toString();
					IDENTIFY_CODE=vVrifiCodeET.getText().toString();
					if (PASSWORD.equals("")) {
						mUIHandler.sendEmptyMessage(USERNAME_OR_PASSWORD_ISNULL);
					} else if (PASSWORD.length() < 6
							|| PASSWORD.length() > 15) {
						mUIHandler.sendEmptyMessage(PASSWORD_LENTH_ERROR);
					} else if (!PASSWORD.equals(PASSWORD_CONFIRM)) {
						mUIHandler.sendEmptyMessage(PASSWORD_CONFIRM_ERROR);
					} else if (!IDENTIFY_CODE.equals(mVerifiCode)) {
						mUIHandler.sendEmptyMessage(VERIFI_CODE_ERROR);
					} else {
						// reset() never returns null here. On a non-200 status or an exception it
						// returns an empty map, which lacks "code" and lands in the fail branch.
						// The failure text then replaces the earlier error toast, because
						// showToast reuses one Toast.
						HashMap<String, String> reback = reset();
						Log.i(TAG,"forgetpw===reback==="+reback);
						if (reback == null || !reback.containsKey("code")) {
							Message msg = new Message();
							msg.what = FORGETPW_FAIL;
							msg.obj = RORGETPW_FAIL_INFO;
							mUIHandler.sendMessage(msg);
						} else {
							// Compared as a string because reset() stringifies every JSON value,
							// so a numeric 1 arrives as "1".
							if (reback.get("code").equals("1")) {
								mUIHandler.sendEmptyMessage(FORGETPW_SUCCESS);
								// The success message is queued before finishing. showToast uses
								// the application context, so the toast is still shown.
								finish();
							} else {
								Message msg = new Message();
								msg.what = FORGETPW_FAIL;
								msg.obj = RORGETPW_FAIL_INFO;
								mUIHandler.sendMessage(msg);
							}
						}
					}
				}
			}).start();
		}

	}

	/**
	 * Builds the form body from three values: the phone number, the MD5 of the first password
	 * field, and the code checked at submit. Returns null if encoding fails.
	 */
	private UrlEncodedFormEntity makeEntity() {

		String loginName = phoneNum;
		// Reads the field again rather than using PASSWORD; both come from the same field, so the
		// value is the same.
		String password = MD5Util.md5(first_password.getText().toString());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", loginName));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("verifiCode", IDENTIFY_CODE));

		UrlEncodedFormEntity mUrlEncodedFormEntity = null;
		try {
			mUrlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			System.out.println(e.getMessage());
		}
		return mUrlEncodedFormEntity;
	}

	/**
	 * Posts the form and flattens the top-level keys of the JSON reply into a string map. Nested
	 * values are kept as their JSON text. Example: {"code":1,"msg":"ok"} becomes {code="1",
	 * msg="ok"}.
	 */
	private HashMap<String, String> reset() {
		ReaderApplication readApp = (ReaderApplication) getApplication();
		String url = new StringBuilder()
		.append(readApp.memberCenterServer)
		.append("amuc/api/member/ForgetPassword")
		.toString();
		// 创建HttpPost对象
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(makeEntity());
		HttpClient httpClient = new DefaultHttpClient();
		HashMap<String, String> strResult = new HashMap<String, String>();
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.d(TAG,"状态--"+httpResponse.getStatusLine().getStatusCode());
			
			// Only status 200 is parsed. Any other status posts SERVER_ERROR and returns the empty
			// map.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				String response = EntityUtils.toString(httpEntity);
				JSONObject jsonResult = null;

				jsonResult = new JSONObject(response);

				Iterator iter2 = jsonResult.keys();
				while (iter2.hasNext()) {
					String key = iter2.next().toString();
					strResult.put(key, jsonResult.get(key).toString());
				}
				return strResult;
			} else {
				mUIHandler.sendEmptyMessage(SERVER_ERROR);
			}

		} catch (Exception e) {
			// Any failure, including a body that is not a JSON object, posts NET_ERROR and returns
			// whatever was collected so far.
			e.printStackTrace();
			mUIHandler.sendEmptyMessage(NET_ERROR);
		}
		return strResult;

	}

	/**
	 * One Toast instance is reused, so a new message replaces the text of a visible toast instead
	 * of queueing behind it.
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

	/**
	 * Serializes the given profile, plus the application's third-party-login flag, to JSON. It
	 * writes the result to "<siteid>_account.txt" in an Account folder on SD-card storage and
	 * returns the outcome of FileUtils.writeFile.
	 */
	private boolean createLoginData(String userId, String phone,
			String loginName, String nickName, String userPhoto, String score,
			String email, String realName) {
		Account account = new Account();
		account.setUserId(userId);
		account.setPhone(phone);
		account.setLoginName(loginName);
		account.setNickName(nickName);
		account.setUserPhoto(userPhoto);
		account.setScore(score);
		account.setEmail(email);
		account.setRealName(realName);

		account.setThirdPartyLogin(ReaderApplication.isThirdParyLogin);
		String accountJson = GsonUtils.object2String(account);

		String folderName = "FounderReader" + File.separator
				+ "Account";
		String fileName = ReaderApplication.siteid + "_"
				+ "account.txt";
		boolean isSuccess = FileUtils.writeFile(context, folderName, fileName,
				accountJson.getBytes(), FileUtils.STORE_PLACE_SDCARD);
		return isSuccess;
	}
	/**
	 * Bound to the thread that created the activity. Worker threads post codes here instead of
	 * touching views themselves.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVER_ERROR:
				showToast(mContext.getResources().getString(
						R.string.network_error));
				break;

			case NET_ERROR:
				showToast(mContext.getResources().getString(
						R.string.network_error));
				break;

			case USERNAME_OR_PASSWORD_ISNULL:
				showToast(USERNAME_OR_PASSWORD_ISNULL_INFO);
				break;
			case EMAIL_FORMATE_ERROR:
				showToast(EMAIL_FORMATE_ERROR_INFO);
				break;
			case PASSWORD_LENTH_ERROR:
				showToast(PASSWORD_LENTH_ERROR_INFO);
				break;
			case PASSWORD_CONFIRM_ERROR:
				showToast(PASSWORD_CONFIRM_ERROR_INFO);
				break;
			case FORGETPW_SUCCESS:
				showToast(FORGETPW_SUCCESS_INFO);
				break;
			case FORGETPW_FAIL:
				showToast(msg.obj.toString());
				break;
			case VERIFI_CODE_SUCCESS:
				// Runs a countdown of 120000 ms in 1000 ms steps (120 ticks) on the code button,
				// given the button's label text. The button is disabled in the meantime.
				MyCountDownTimer mcd=new MyCountDownTimer(120000, 1000, vVrifiCodeBtn,"获取验证码");
				mcd.start();
				vVrifiCodeBtn.setEnabled(false);
				showToast(VERIFI_CODE_SUCCESS_INFO);
				break;
			case VERIFI_CODE_ERROR:
				showToast(VERIFI_CODE_ERROR_INFO);
				break;
			case VERIFI_CODE_FAILURE:
				// Re-enables the code button so the user can retry at once.
				vVrifiCodeBtn.setEnabled(true);
				showToast(VERIFI_CODE_FAILURE_INFO);
				break;
			}

		};

	};
	
	/**
	 * Runs off the main thread and GETs getVerifiCode with the phone number appended, returning
	 * the body as the code. On a non-200 status or an exception it returns null after posting
	 * SERVER_ERROR or NET_ERROR.
	 */
	public String submitSmsValid(String mOBILE) {
		String result=null;
		//获取验证码
		String url = new StringBuilder().append(readApp.configServer).append("getVerifiCode?phoneNo=").append(mOBILE)
				.toString();
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				 result=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				// An empty body counts as a failure. onPostExecute then skips the success path, so
				// the only feedback comes from this message.
				if (TextUtils.isEmpty(result)){
					mUIHandler.sendEmptyMessage(VERIFI_CODE_FAILURE);
					return result;
				}
			} else {
				mUIHandler.sendEmptyMessage(SERVER_ERROR);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mUIHandler.sendEmptyMessage(NET_ERROR);

		}
		return result;

	}
}
