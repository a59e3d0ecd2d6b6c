/*
 * Drives a sign-up screen where the user enters either a mobile number, or an email plus a
 * separate phone number, asks for an SMS code, and then submits a nickname and password. A click
 * on the code link runs submitSmsValid in an AsyncTask, and the register button runs validation
 * and regist on a plain Thread. Both paths report back only by posting message codes to
 * mUIHandler, which shows toasts and changes views on the main thread. The public form fields and
 * mVerifiCode are the state these threads share. A code must be fetched before registering,
 * because the typed code is checked against the stored response.
 */
package com.galvavio.nfplus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.bean.ResultResponse;
import com.galvavio.nfplus.sideshow.SideOutWebViewActivity;
import com.galvavio.nfplus.util.MD5Util;
import com.galvavio.nfplus.util.NetworkUtils;
import com.galvavio.nfplus.util.TaskSubmitUtil;
import com.galvavio.nfplus.view.MyCountDownTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 新注冊活動
 */
public class NewRegisterActivity extends BaseActivity
{
	private final String TAG = NewRegisterActivity.class.getSimpleName();
	
	private final int SERVER_ERROR = 0x03; // 服务端错误
	private final int NET_ERROR = 0x04; // 网络错误
	// 表单检测
	private final int USERNAME_OR_PASSWORD_ISNULL = 0x05; // 用户名或密码为空
	private final int MOBILE_FORMAT_ERROR = 0x06; // 手机号码格式错误
	private final int PASSWORD_LENTH_ERROR = 0x07; // 密码长度不是6~15位之间
	private final int PASSWORD_CONFIRM_ERROR = 0x08; // 两次输入密码不一致
	private final int REGIST_SUCCESS = 0x09; // 注册成功
	private final int REGIST_FAIL = 0x0A; // 注册失败
	private final int REGIST_FAIL_MSG = 0x0C; // 注册失败(msg)
	private final int EMAIL_FORMAT_ERROR = 0x0B; // 邮箱格式错误
	
	private final int VERIFI_CODE_SUCCESS = 0x0D; // 发送成功
	private final int VERIFI_CODE_ERROR = 0x0E; // 验证码不正确
	private final int VERIFI_CODE_FAILURE = 0x0F; // 发送失败
	private final int NICKNAME_CODE_ERROR =0x10;//昵称不合法
	
	
	
	private final String USERNAME_OR_PASSWORD_ISNULL_INFO = "必填信息不能为空"; // 用户名或密码为空
	private final String MOBILE_FORMAT_ERROR_INFO = "手机号码格式错误"; // 手机号码格式错误
	private final String PASSWORD_LENTH_ERROR_INFO = "密码长度须在6~15位之间"; // 密码长度不是6~15位之间
	private final String PASSWORD_CONFIRM_ERROR_INFO = "密码不一致"; // 两次输入密码不一致
	private final String REGIST_SUCCESS_INFO = "注册成功"; // 注册成功
	private final String REGIST_FAIL_INFO = "注册失败"; // 注册失败
	private final String EMAIL_FORMAT_ERROR_INFO = "Email格式错误"; // 邮箱格式错误
	
	private final String VERIFI_CODE_SUCCESS_INFO = "发送验证码成功"; // 发送验证码成功
	private final String VERIFI_CODE_FAILURE_INFO = "发送验证码失败"; // 发送验证码失败
	private final String VERIFI_CODE_ERROR_INFO = "验证码不正确"; // 验证码不正确

    private final String NICKNAME_CODE_ERROR_INFO = "昵称汉字个数不能超过5个,字符个数不能超过10个"; // 昵称不合法

	public static String cookieString = "";

	private ImageView back; // 頭部后退按钮
	private EditText vPhoneEmailET, vPhoneET, vNickNameET, vPasswordET,
			vRepeatPasswordET, vIdentifyCodeET; // 手机ET,密码ET,重复密码ET,验证码ET
	private View vPhoneET_Block; // 用于控制手机是否可用
	private Button vRegist; // 注册按钮

	private TextView vGetIdentifyCode; // 获取验证码

	private CheckBox agreement; // 同意协议复选框
	public Toast toast;
	private TextView agreementText; // 协议文字

	/**
	 * Written by the register worker thread, and MOBILE also by the code-link click; mUIHandler
	 * later reads them for the auto-login broadcast, so they must be set before REGIST_SUCCESS is
	 * posted.
	 */
	public String MOBILE, EMAIL, PASSWORD, PASSWORD_CONFIRM, NICKNAME, IDENTIFY_CODE, tip;

	private Context mContext;

	private String deviceId;

	private LocalBroadcastManager mBroadcastManager;

    /**
     * Holds the raw body of the last SMS-code response. It stays null until a request completes,
     * and IDENTIFY_CODE.equals(null) is false, so registering without fetching a code always ends
     * in VERIFI_CODE_ERROR.
     */
    private String mVerifiCode = null;
    /**
     * Guards against overlapping SMS requests: the click handler clears it before starting the
     * AsyncTask, and onPostExecute sets it again whatever the outcome.
     */
    private boolean isGetIdentifyCodeEnable;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newregister);

		mContext = this;
        isGetIdentifyCodeEnable = true;

		// 获取唯一设备码
		TelephonyManager telephonyManager = (TelephonyManager) 
										getSystemService(Context.TELEPHONY_SERVICE);
		this.deviceId = telephonyManager.getDeviceId();

		mBroadcastManager = LocalBroadcastManager.getInstance(this);
		InitView();
	}

	// 初始化页面
	private void InitView()
	{
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("注册");

		back = (ImageView) findViewById(R.id.title_view_left_view);
		back.setVisibility(View.VISIBLE);

		vPhoneEmailET = (EditText) findViewById(R.id.newregister_et_phone_email);
		vPhoneET = (EditText) findViewById(R.id.newregister_et_phone);
		vPhoneET_Block = findViewById(R.id.newregister_phone_block);
		vIdentifyCodeET = (EditText) findViewById(R.id.newregister_et_identifycode);
		vNickNameET = (EditText) findViewById(R.id.newregister_et_nickname);
		vPasswordET = (EditText) findViewById(R.id.newregister_et_password);
		vRepeatPasswordET = (EditText) findViewById(R.id.newregister_et_twice_password);
		vGetIdentifyCode = (TextView) findViewById(R.id.newregister_get_identifycode);
		vRegist = (Button) findViewById(R.id.newregister_regist);

		agreement = (CheckBox) findViewById(R.id.agreement_cb);
		agreementText = (TextView) findViewById(R.id.agreement_tv);

		initListener();
	}

	private void initListener()
	{
		vGetIdentifyCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // A click while a request is in flight is ignored silently rather than queued.
                if(isGetIdentifyCodeEnable) {
                    // A visible phone block means the first field holds an email, so the number
                    // comes from the separate phone field.
                    if (vPhoneET_Block.getVisibility() == View.VISIBLE) {
                        MOBILE = vPhoneET.getText().toString();
                    } else {
                        MOBILE = vPhoneEmailET.getText().toString();
                    }

                    if(IsMobileFormat(MOBILE)) {
                        isGetIdentifyCodeEnable = false;
                        new AsyncTask<Void, Void, String>() {

                            @Override
                            protected String doInBackground(Void... params) {
                                return submitSmsValid(MOBILE);
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                // Stores even an empty or null body, which overwrites any earlier
                                // good code; an empty body fails the later equals check in the
                                // register flow.
                                mVerifiCode = result;
                                isGetIdentifyCodeEnable = true;
                                // 失败时已由 submitSmsValid 发出错误提示
                                if (!TextUtils.isEmpty(result)) {
                                    mUIHandler.sendEmptyMessage(VERIFI_CODE_SUCCESS);
                                }
                            }
                        }.execute();
                    } else {
                        mUIHandler.sendEmptyMessage(MOBILE_FORMAT_ERROR);
                    }
                }
			}
		});

		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NewRegisterActivity.this.finish();
			}
		});

		vPhoneEmailET.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Each keystroke queues a new runnable, and each one reads the field's text when
				// it runs 2000 ms later, so the last one reflects the final input. Text that is
				// neither a mobile number nor an email leaves the block as it was.
				mUIHandler.postDelayed(new Runnable()
				{
					
					@Override
					public void run()
					{
						if (IsMobileFormat(vPhoneEmailET.getText().toString()))
						{
							vPhoneET_Block.setVisibility(View.GONE);
						} else if (EmailFormat(vPhoneEmailET.getText().toString()))
						{
							vPhoneET_Block.setVisibility(View.VISIBLE);
						}
					}
				}, 2000);
			}
		});

		vRegist.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Validation and the HTTP call run off the main thread; every result goes back
				// through mUIHandler rather than touching views from here.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// 检查网络是否可用
						if (!NetworkUtils.isNetworkAvailable(mContext))
						{
							mUIHandler.sendEmptyMessage(NET_ERROR);
							return;
						}
						
						// Same field mapping as the code-link click: with the phone block shown,
						// the first field is the email; otherwise EMAIL is blank and is skipped by
						// the email check below.
						if (vPhoneET_Block.getVisibility() == View.VISIBLE)
						{
							EMAIL = vPhoneEmailET.getText().toString();
							MOBILE = vPhoneET.getText().toString();
						} else
						{
							EMAIL = "";
							MOBILE = vPhoneEmailET.getText().toString();
						}
						PASSWORD = vPasswordET.getText().toString();
						PASSWORD_CONFIRM = vRepeatPasswordET.getText().toString();
						NICKNAME = vNickNameET.getText().toString();
						IDENTIFY_CODE = vIdentifyCodeET.getText().toString();

						// The checks stop at the first failure, in this order: network, required
						// fields, mobile format, password length, confirmation, email, code,
						// nickname. For example, a five-character password such as "abc12" stops
						// here with PASSWORD_LENTH_ERROR before the code is ever compared.
						if (MOBILE.equals("") || PASSWORD.equals("") || NICKNAME.equals(""))
						{
							// 用户名或密码为空
							mUIHandler.sendEmptyMessage(USERNAME_OR_PASSWORD_ISNULL);
							return;
						}

						// A match of IsMobileFormat is always exactly 11 characters, so the
						// pattern alone decides this branch.
						if (!(IsMobileFormat(MOBILE)) || MOBILE.length() > 11)
						{
							// 手机号码格式错误
							mUIHandler.sendEmptyMessage(MOBILE_FORMAT_ERROR);
							return;
						}

						// Counts UTF-16 chars, so 6 and 15 are both accepted and 16 is rejected.
						if (PASSWORD.length() < 6 || PASSWORD.length() > 15)
						{
							// 密码长度不是6~15位之间
							mUIHandler.sendEmptyMessage(PASSWORD_LENTH_ERROR);
							return;
						}

						// 两次输入密码不一致
						if (!PASSWORD.equals(PASSWORD_CONFIRM))
						{
							mUIHandler.sendEmptyMessage(PASSWORD_CONFIRM_ERROR);
							return;
						}

						// 对邮箱格式进行验证
						if (!"".equals(EMAIL) && !EmailFormat(EMAIL))
						{
							mUIHandler.sendEmptyMessage(EMAIL_FORMAT_ERROR);
							return;
						}

						// 验证码不正确
						if (!IDENTIFY_CODE.equals(mVerifiCode))
						{
							mUIHandler.sendEmptyMessage(VERIFI_CODE_ERROR);
							return;
						}

						
						// 昵称不合法
						if(!isNicknameLegal(NICKNAME)){
							mUIHandler.sendEmptyMessage(NICKNAME_CODE_ERROR);
							return;
						}
						
						ResultResponse result = regist();
						Log.i("INTERFACE", "result" + (result == null ? "null" : result.toString()));
						if (result != null)
						{
							// The server signals success with the string code "1"; any other code
							// is shown to the user as the server's own msg text.
							if (result.code.equals("1"))
							{
								// The success message is queued before finish(), and mUIHandler
								// still delivers it about a second later to send the auto-login
								// broadcast and toast.
								mUIHandler.sendEmptyMessageDelayed(REGIST_SUCCESS, 1000);
								readApp.taskSubmitUtil.
								 submitTask(mContext,TaskSubmitUtil.TaskType.REGIST);
								finish();
							} else{
								Message msg = new Message();
                                msg.what = REGIST_FAIL_MSG;
                                msg.obj = result.msg;
                                mUIHandler.sendMessage(msg);
							}
						} else
						{
							// regist returns null only after it has already posted SERVER_ERROR or
							// NET_ERROR. Because showToast reuses one Toast, this generic failure
							// text replaces that earlier message.
							Message msg = new Message();
							msg.what = REGIST_FAIL;
							msg.obj = REGIST_FAIL_INFO;
							mUIHandler.sendMessage(msg);
						}
					}
				}).start();
			}
		});

		agreementText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// instance and readApp come from BaseActivity; the page address and title travel
				// as the "URL" and "columnName" extras.
				Intent intent = new Intent(instance, SideOutWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("URL", readApp.pubServer + "resources/other/applaw.html");
				bundle.putString("columnName", "南方+服务条款");
				intent.putExtras(bundle);
				instance.startActivity(intent);
			}
		});

		// The button starts clickable even though the box has not been touched yet. Only later
		// changes to the checkbox toggle it.
		vRegist.setClickable(true);

		agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				vRegist.setClickable(isChecked);
				if (isChecked)
				{
					vRegist.setBackgroundResource(R.drawable.solid_long_btn_bg);
				} else
				{
					vRegist.setBackgroundResource(R.drawable.solid_long_btn_unclickable_bg);
				}
			}
		});
	}

	class BtnRegistListener implements View.OnClickListener
	{
		public void onClick(View arg0)
		{

		}
	}

	/**
	 * Created during field initialisation on the thread that builds the activity, so messages
	 * posted from the worker thread and AsyncTask are handled on that thread's looper.
	 */
	private Handler mUIHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SERVER_ERROR:
				// SERVER_ERROR and NET_ERROR both show the same network-error string.
				showToast(getString(R.string.network_error));
				break;
			case NET_ERROR:
				showToast(getString(R.string.network_error));
				break;
			case REGIST_FAIL:
				showToast(msg.obj.toString());
				break;
			case VERIFI_CODE_ERROR: // 验证码有误
				showToast(VERIFI_CODE_ERROR_INFO);
				break;
			case VERIFI_CODE_SUCCESS: // 验证码发送成功
				// Starts a countdown of 60*2*1000 = 120000 ms with 1000 ms ticks, tied to the code
				// link and its label text.
				MyCountDownTimer timer = 
					new MyCountDownTimer(60*2*1000, 1000, vGetIdentifyCode, "获取验证码");
				timer.start();

				// 倒计时过程中，不可操作手机号和获取验证码功能。
				vGetIdentifyCode.setEnabled(false);
				vPhoneET_Block.setEnabled(false);		
				vPhoneET.setEnabled(false);
				vPhoneEmailET.setEnabled(false);
				showToast(VERIFI_CODE_SUCCESS_INFO);
				break;
			case VERIFI_CODE_FAILURE: // 验证码发送失败
				vGetIdentifyCode.setEnabled(true);
				showToast(VERIFI_CODE_FAILURE_INFO);
				break;
			case REGIST_SUCCESS:
				// Passes the plain password and the other form values through a local broadcast so
				// a NewLoginActivity receiver can sign in.
				Intent intent = new Intent(NewLoginActivity.BROADCAST_ACTION_AUTO_LOGIN);
				intent.putExtra("mobile", MOBILE);
				intent.putExtra("password", PASSWORD);
				intent.putExtra("email", EMAIL);
				intent.putExtra("nickname", NICKNAME);
				mBroadcastManager.sendBroadcast(intent);
				showToast(REGIST_SUCCESS_INFO);
				break;
			case USERNAME_OR_PASSWORD_ISNULL:
				showToast(USERNAME_OR_PASSWORD_ISNULL_INFO);
				break;
			case MOBILE_FORMAT_ERROR:
				showToast(MOBILE_FORMAT_ERROR_INFO);
				break;
			case PASSWORD_LENTH_ERROR:
				showToast(PASSWORD_LENTH_ERROR_INFO);
				break;
			case PASSWORD_CONFIRM_ERROR:
				showToast(PASSWORD_CONFIRM_ERROR_INFO);
				break;
			case EMAIL_FORMAT_ERROR:
				showToast(EMAIL_FORMAT_ERROR_INFO);
				break;
			case NICKNAME_CODE_ERROR:
				showToast(NICKNAME_CODE_ERROR_INFO);
				break;
			case REGIST_FAIL_MSG:
				showToast(msg.obj.toString());
				break;
			default:
				break;
			}

		}
	};

    /**
     * Runs on the AsyncTask's background thread and returns the response body as the verification
     * code. It returns null after posting SERVER_ERROR for a non-200 status or NET_ERROR on any
     * exception, and an empty string after posting VERIFI_CODE_FAILURE for a blank body.
     */
    private String submitSmsValid(String mobile) {
        String result = null;
        // The number is appended to the query string as is; callers only pass values that have
        // already matched IsMobileFormat, which are digits only.
        String url =  readApp.configServer + "getVerifiCode?phoneNo=" + mobile;
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(httpGet);
            Log.d("INTERFACE", url);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                if(TextUtils.isEmpty(result)) {
                    mUIHandler.sendEmptyMessage(VERIFI_CODE_FAILURE);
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

	/**
	 * POSTs the form built by makeEntity and maps the JSON body onto ResultResponse. It returns
	 * null on a non-200 status or any exception, after posting SERVER_ERROR or NET_ERROR.
	 */
	private ResultResponse regist()
	{
		String url = readApp.memberCenterServer + "amuc/api/member/register";
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(makeEntity());
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try
		{
			httpResponse = httpClient.execute(httpPost);
			Log.d("INTERFACE", readApp.memberCenterServer + "amuc/api/member/register"
						+ " CODE = " + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				ResultResponse resultResponse = JSONObject.parseObject(response, ResultResponse.class);
				return resultResponse;
			} else
			{
				mUIHandler.sendEmptyMessage(SERVER_ERROR);
				return null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			mUIHandler.sendEmptyMessage(NET_ERROR);
			return null;
		}
	}

	// 生成请求带有的数据实体
	private UrlEncodedFormEntity makeEntity()
	{
		UrlEncodedFormEntity mUrlEncodedFormEntity = null;
		// 提交表单数据及用户名密码信息
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", MOBILE));
		params.add(new BasicNameValuePair("email", EMAIL));
		params.add(new BasicNameValuePair("password", MD5Util.md5(PASSWORD)));
		params.add(new BasicNameValuePair("nickname", NICKNAME));
		params.add(new BasicNameValuePair("verifiCode", IDENTIFY_CODE));
		Log.d("INTERFACE", "mobile = " + MOBILE + " email = " + EMAIL + " nickname = "
				+ NICKNAME);

		try
		{
			mUrlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(e.toString());
			System.out.println(e.getMessage());
		}
		return mUrlEncodedFormEntity;
	}

	public static boolean EmailFormat(String email)
	{
		boolean tag = true;
		final String pattern1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mc = pattern.matcher(email);
		if (mc.matches())
		{
			tag = true;
		} else
		{
			tag = false;
		}
		return tag;
	}

	/**
	 * Keeps one Toast and only swaps its text, so messages in quick succession replace each other
	 * instead of queuing.
	 */
	private void showToast(String msg)
	{
		if (toast == null)
		{
			toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else
		{
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * 手机号码验证
	 */
	public static boolean IsMobileFormat(String mobiles)
	{
		// For example, "13812345678" matches (1, then 3, then nine digits), while "12812345678"
		// fails on its second digit and a ten-digit number fails on length.
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (StringUtils.isBlank(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	
	/**
	 * 昵称字符个数验证
	 */
	public static boolean isNicknameLegal(String nickname) {
	    int m = 0;
	    char[] arr = nickname.toCharArray();
		for (int i = 0; i < arr.length; i++)
		{
			char c = arr[i];
			// 判断是否为全角字符(含汉字)
			if (c >= 0x0391 && c <= 0xFFE5)
			{
				m += 2;
			}
			// 判断是否为单字节字符
			else if (c >= 0x0000 && c <= 0x00FF) {
				m += 1;
			}
		}
	    return (m <= 10) ? true : false;
	}

}
