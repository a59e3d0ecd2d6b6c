package com.galvavio.nfplus.sideshow;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.AndroidReader;
import com.galvavio.nfplus.activity.BaseActivity;
import com.galvavio.nfplus.activity.NewLoginActivity;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.firstissue.HomeSideShowView;
import com.galvavio.nfplus.provider.ColumnHelper;
import com.galvavio.nfplus.view.NfProgressBar;
import com.galvavio.nfplus.view.TabBarView;
import com.galvavio.nfplus.weather.DataService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 扩展类型的webview，包含工具（刷新，后退，前进）
 */
public class SideOutWebViewActivity extends BaseActivity implements PlatformActionListener{
	private WebView webView;
	private ImageButton exit;
	private ImageButton goBack;
	private ImageView back;
	private DataService dataService;
	private AsyncTask<Void, Void, Void> weatherTask;
	
	/**
	 * Static title-bar views, assigned only by initTitleView. Every instance of this activity
	 * shares them.
	 */
	public static LinearLayout titleBarView = null;
	public static ImageView logoImageView = null;
	public static TextView titleText = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;
	public static Button weatherinfo=null;
	public static Button btnBackColumn= null;
	
	public static final String TAG = "SideOutWebViewActivity";
	public static String strWeatherHtml = "file:///data/data/com.galvavio.nfplus/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	/**
	 * Filled from the "URL" extra in InitParam. A value that is null or lacks "http" switches
	 * onCreate to the column-lookup path.
	 */
	String m_url = "";
	
		/**
		 * Created only on the column-lookup path in onCreate, so updateColumnVersion assumes that
		 * path has run.
		 */
		private ColumnHelper columnHelper = null;
		private boolean isDownColumns = false;
		private int theParentColumnId = 0;
		private String theParentColumnName = "";
		
		/**
		 * Child columns of the parent column; the tab bar is built from it only when it holds more
		 * than one entry.
		 */
		private ArrayList<Column> columns = new ArrayList<Column>();// 父栏目下的所有子栏目
		private int siteID = 0;
		private Column currentColumn = null;
		private long columnVersion = 0;
		protected TabBarView mTabBarView = null;
		/**
		 * LOGIN_SUCCESS must match the result code the login screen returns, and REQUESR_LOGIN the
		 * request code, for onActivityResult to act.
		 */
		public static final int LOGIN_SUCCESS = 200;
		public static final int REQUESR_LOGIN = 101;
		/**
		 * Text after "newurl=" in the last nfapp link, or null. onActivityResult and onComplete
		 * append login data to it and load the result.
		 */
		private String login_url;
		private String shareUrl;
		private String shareTitle;
		private String shareImageUrl;
		private HomeSideShowView myMoveView;
		
		private String thisColumnName;//标题
		
		/**
		 * Column id string to page URL. It is static, so the first parse is reused by all
		 * instances and by GetUrlById; while it stays empty, every lookup parses the file again.
		 */
		private static Map map_Id_Url = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.side_out_web_view);
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		// Must run before the m_url test below, because that test reads what InitParam set.
		InitParam();

		if (m_url == null || !m_url.contains("http")) {
			columnHelper = new ColumnHelper(mContext);
			getParentColumnInfo();
			siteID = ReaderApplication.siteid;
		}
		
		TextView title = (TextView) findViewById(R.id.side_outweb_title);
		// Without a column name the whole title bar is hidden, though the text is still set.
		if(StringUtils.isBlank(thisColumnName)){
			findViewById(R.id.rl_side_outweb_titlebar).setVisibility(View.GONE);
		}
		title.setText(thisColumnName);
		
		// loading must be assigned before any page loads, because mLoadHandler shows and hides it
		// on page start and finish.
		loading = (NfProgressBar) findViewById(R.id.outwebview_bar_progress_view);
		loading.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.outwebview);
		LinearLayout layout = (LinearLayout) findViewById(R.id.toolBar_ll);
		
		exit = (ImageButton) findViewById(R.id.exitBtn);
		exit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		goBack = (ImageButton) findViewById(R.id.backBtn);
		goBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!webView.canGoBack()){
					finish();
				}else {
					webView.goBack();
				}
			}
		});
		
		initWebBar();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		// Every link is intercepted: returning true means the WebView never follows a link by
		// itself.
		webView.setWebViewClient(new WebViewClient() {
			
			
			public boolean shouldOverrideUrlLoading(WebView view,
										String url) {
				if (url.contains("nfapp://")) {
					login_url=url.contains("newurl=")?url.substring(url.indexOf("newurl=")+"newurl=".length()):null;
					// The isAuthorizeQQ flag blocks a second QQ login while one is pending.
					// Removing the stored QZone account forces a fresh authorization.
					if (url.contains("type=qq")) {
						Log.i("SideOutWebViewActivity", "QQ登陆游戏");
						if (isAuthorizeQQ) {
							Toast.makeText(mContext, "正在登陆请稍后",Toast.LENGTH_SHORT).show();
						}else{
							new QZone(SideOutWebViewActivity.this).removeAccount();
							authorize(new QZone(SideOutWebViewActivity.this),"isAuthorizeQQ");
						}
						
					}else if (url.contains("type=weixin")) {
						Log.i("SideOutWebViewActivity", "微信登陆游戏");
						if (isAuthorizeWechat) {
							new Wechat(mContext).removeAccount();
							Toast.makeText(mContext, "正在登陆请稍后",Toast.LENGTH_SHORT).show();
							
						}else{
							authorize(new Wechat(SideOutWebViewActivity.this), "isAuthorizeWechat");
						}
						
					}else if(url.contains("nfapp://share?")){
						String temp=(url.split("nfapp://share\\?"))[1];
						String[] keyvalue=temp.split("&");
						
						Map<String, String> para = new HashMap<String, String>();  
				        for (int i = 0; i < keyvalue.length; ++i) {  
				        	// The limit of 2 keeps any later "=" inside the value. If decoding
				        	// fails, the value stays null.
				        	String[] pair = keyvalue[i].split("=", 2);
				        	String key = pair[0];
				        	String value=null;
				        	if (pair.length > 1) {
								
				        	try {
								value=URLDecoder.decode(pair[1], "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							}
				            para.put(key, value);  
				        }  
						shareImageUrl=para.get("img");
						shareTitle=para.get("title");
						shareUrl=para.get("shareurl");
						newUrl =para.get("newurl");
						
						// Keeps at most major.minor of the release string before comparing.
						// "4.4.2" becomes "4.4", which passes, while "4.0" and "5" are left
						// unchanged.
						String strVer = Build.VERSION.RELEASE;
						int nIndex = strVer.indexOf('.',strVer.indexOf('.')+1); 
						if( -1 != nIndex) {
							strVer = strVer.substring(0,nIndex);
						}
						
						if( Double.parseDouble(strVer) < 3.9 ){
							Toast.makeText(getApplicationContext(), "此功能支持andriod4.0以上系统，请升级系统版本。", 3000).show();

							// Returning here skips showShare entirely on releases below 3.9.
							return true;
						}
						showShare(false, null);

						
					}else{
						// Any other nfapp link opens the app login screen; the result is handled
						// in onActivityResult.
						Intent intent = new Intent();
						intent.setClass(mContext, NewLoginActivity.class);
						startActivityForResult(intent, REQUESR_LOGIN);
					
					}
					
				
						}else {
					// Ordinary links are loaded into the same view, so they stay inside this
					// activity.
					view.loadUrl(url);
				}
				return true;
			}
			
			
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Messages go through mLoadHandler rather than touching the progress view
				// directly.
				mLoadHandler.sendEmptyMessage(HANDLER_LOADING_URL);		
			}
		
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d("z", "errorcode===>" + errorCode);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// The exit button appears only once there is history to go back through, because
				// the back button already finishes the activity when there is none.
				mLoadHandler.sendEmptyMessage(HANDLER_FINISHED_URL);
				if (view.canGoBack()) {
					exit.setVisibility(View.VISIBLE);
				}else{
					exit.setVisibility(View.GONE);
				}
				
				
			}
		});
		
		
		//加载进度条
        webView.setWebChromeClient(new WebChromeClient() {  
      	  public void onProgressChanged(WebView view, int progress) {  
      	  		super.onProgressChanged(view, progress);
                          }  
        });  
		
		// On the column path m_url has no "http", so the page is replaced later once a column URL
		// is resolved.
		webView.loadUrl(m_url);
	}

	// 初始化参数
	void InitParam() {
		// Reads the "URL" and "columnName" extras. If there are no extras, m_url keeps its empty
		// default and thisColumnName stays null.
		Intent intent = getIntent();
		Bundle bdl = intent.getExtras();
		if (bdl != null) {
			m_url = bdl.getString("URL");
			thisColumnName = bdl.getString("columnName");
		}
	}
	
	/**
	 * @param layoutID
	 * @return 加载的视图
	 */
	private View makeView(int layoutID) {
		return View.inflate(this, layoutID, null);
	}

	private void initTitleView() {
		
		// Inflates a layout whose id is looked up from the name in R.string.app_title_bar into
		// title_bar, then points the static title fields at its child views.
		titleBarView= (LinearLayout) findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);
		LinearLayout ll = (LinearLayout) makeView(InfoHelper.getLayoutID(
				mContext, getString(R.string.app_title_bar)));
		titleBarView.addView(ll, new LinearLayout.LayoutParams(
				titleBarView.getLayoutParams().width,
				titleBarView.getLayoutParams().height));

		titleRefreshBtn = (ImageView) titleBarView
				.findViewById(R.id.title_bar_refresh);		
		titleProgressView = titleBarView
				.findViewById(R.id.title_bar_progress_view);

		titleText = (TextView) titleBarView.findViewById(R.id.title_bar_text);
		logoImageView = (ImageView)titleBarView.findViewById(R.id.title_bar_image);	
		
		titleText.setText(readApp.thisAttName);
		
		int nId=-1;
		try {
			 // The "backhome" id is looked up by name, so a title layout without that view just
			 // gets no click listener.
			 nId = getResources().getIdentifier("backhome", "id", "com.galvavio.nfplus");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView backhome= (ImageView) titleBarView.findViewById(nId);
		if (backhome!=null) {
			backhome.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		// In the three-level column mode, the logo is shown and the back-to-columns button is
		// hidden.
		if(readApp.isColumnThree)
		{
			logoImageView.setVisibility(View.VISIBLE);
			btnBackColumn= (Button) titleBarView.findViewById(R.id.btn_back_columns);
			btnBackColumn.setVisibility(View.GONE);		//主栏目，不需要这个按钮		
		}
		
	}
	
	private void initWebBar(){
		// The toolbar buttons act on the WebView's own history with no finish fallback, unlike
		// goBack and the Back key.
		findViewById(R.id.imageButton_web_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if( webView != null) {
					webView.goBack();
				}
				
			}
		});		
		findViewById(R.id.imageButton_web_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if( webView != null) {
					webView.reload();
				}
				
			}
		});	
		findViewById(R.id.imageButton_web_forward).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if( webView != null) {
					webView.goForward();
				}
				
			}
		});	

	}
	
	
	// 获取父栏目信息
		private void getParentColumnInfo() {
			// In three-level column mode, the parent id and name come from the "parentColumnId"
			// and "parentColumnName" extras. Otherwise the id is parsed from the string extra
			// "thisAttID", and a non-numeric value throws NumberFormatException.
			if (readApp.isColumnThree) {
				Intent intent = getIntent();
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					theParentColumnId = bundle.getInt("parentColumnId", 0);
					theParentColumnName = bundle.getString("parentColumnName");
				}
			} else {
				Intent intent = getIntent();
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					theParentColumnId = bundle.containsKey("thisAttID") ? Integer.parseInt(bundle.getString("thisAttID")) : 0;

					// myMoveView is only set here and is passed on to the tab bar in handler.
					myMoveView = bundle.getParcelable("myMoveView");
				}
			}

		}

	// 更新栏目版本
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		// A null column is ignored. The helper is opened and closed around each single update, and
		// synchronized keeps calls from interleaving.
		if (null == column)
			return;
		columnHelper.open();
		columnHelper.updateOrCreate(column, iVersion);
		columnHelper.close();
	}
	
	//解析文件
	static void ParseXml(File customColumnConfig,Map mapId_Url){
		 // Parses a plist-style file: each "dict" element yields one id/URL pair, taken from the
		 // value that follows the "ColumnId" key and the value that follows the "ColumnValue" key.
		 // Any exception is printed and leaves the map with the pairs added so far.
		 try {
			 FileInputStream fis = new FileInputStream(customColumnConfig);
		     DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		     DocumentBuilder builder = factory.newDocumentBuilder();
			 Document doc = builder.parse(fis);
			 
			 Element rootElement = doc.getDocumentElement();
			 
			 NodeList items = rootElement.getElementsByTagName("dict");
			 for(int i=0;i<items.getLength();i++){
				 Node item = items.item(i);
				 NodeList nodeDictList = item.getChildNodes();
				 String id = new String();
				 String url = new String();
				 for(int j=0;j < nodeDictList.getLength();j++){
					 Node property = nodeDictList.item(j);
					 String nodeValue = null;
					 // Whitespace text nodes have no first child, so they give null here and are
					 // skipped.
					 if( property.getFirstChild() != null) {
						 nodeValue = property.getFirstChild().getNodeValue();
					 }
					 if( nodeValue != null) {
						 
						// Scans forward from the key to the first sibling that has text, sharing j
						// with the outer loop so the value is not read again as a key. For
						// <key>ColumnId</key><string>12</string>, the id becomes "12".
						if("ColumnId".equals(nodeValue)){
							for(j=j+1; j < nodeDictList.getLength();j++) {
								property = nodeDictList.item(j);
								if( property.getFirstChild() != null) {
									id = property.getFirstChild().getNodeValue();
								}
								else {
									id = null;
								}
								if( id != null) {
									break;
								}
							}
						}
						else if("ColumnValue".equals(nodeValue) && j+1 < nodeDictList.getLength() ){
							for(j=j+1; j < nodeDictList.getLength();j++) {
								property = nodeDictList.item(j);
								if( property.getFirstChild() != null) {
									url = property.getFirstChild().getNodeValue();
								}
								else {
									url = null;
								}
								if( url != null) {
									break;
								}
							}			
						 }
					
					}
				}
				// id and url start as empty strings and are stored only when both are non-empty. A
				// dict missing either key adds nothing.
				if ( id != null && url != null && id.length() > 0 && url.length() > 0) {
					mapId_Url.put(id, url);
				}
			}
		 } catch (Exception e) {
			 	e.printStackTrace();
		}
	
	}
	
	//根据id获取url
	public static String GetUrlById(String id,Context mContext){
		// Parses the config file only while the map is empty, then returns the mapped URL, or null
		// for an unknown id.
		if	(map_Id_Url.size()==0){
			String folderName="FounderReader" + File.separator + "CustomColumn";
			String fileName = "webColumn.plist";
			File customColumnConfig=FileUtils.getFile(mContext, folderName,fileName,FileUtils.getStorePlace());
			ParseXml(customColumnConfig,map_Id_Url);
					}
		String url = (String) map_Id_Url.get(id);
		return url;
		
	}
	
	//点击返回键时网页可后退则后退
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean flag;  
        // Back walks the page history first and reaches the default handling, normally finishing
        // the activity, only when there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK)  
                && webView.canGoBack()){  
        	webView.goBack();  
            flag = true;  
        } else  
            flag = super.onKeyDown(keyCode, event);  
        return flag;  
    }
	
	
	//登录页面返回后，根据requestCode和resultCode判断是否登录成功
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the login request counts. The member id is appended to
		// login_url, so "X?a=1" with id 7 loads "X?a=1&memberID=7".
		if ((REQUESR_LOGIN == requestCode) && (LOGIN_SUCCESS == resultCode)) {
			String strResult=data.getExtras().getString("result");//用户名
			String userId=data.getExtras().getString("id");//Id用于判断自定义字段
			login_url=login_url+"&memberID="+userId;
			webView.loadUrl(login_url);
			// Cleared after use so the next nfapp link sets its own target.
			login_url=null;
		}
	}
	
	
	@Override
	protected void onPause() {
		webView.reload();	
		
		super.onPause();
	}

	// 授权标记
	private boolean isAuthorizeQQ = false;
	/**
	 * These flags are set by authorize and all cleared together by authFinish, when any platform
	 * callback ends.
	 */
	private boolean isAuthorizeSina = false;
	private boolean isAuthorizeWechat = false;
	private String newUrl;
	private String cityName;
	private String openId;
	private String shareText;
	Location location=null;
	private NfProgressBar loading;
	/**
	 * What values mLoadHandler switches on: 0 shows the progress bar, 1 hides it.
	 */
	private static final int HANDLER_LOADING_URL = 0;
	private static final int HANDLER_FINISHED_URL = 1;
	/**
	 * The flag name string picks which pending flag to set and whether single sign-on is used: off
	 * for QQ, on for Sina and WeChat. The result arrives in onComplete with ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat,String authorize) {
		Log.i("SideOutWebViewActivity", "authorize执行了");
		Log.i("SideOutWebViewActivity", "plat=="+plat.toString());
		
		if (authorize!=null&&authorize.equals("isAuthorizeQQ")) {
			isAuthorizeQQ = true;
			plat.SSOSetting(false);
		}else if (authorize!=null&&authorize.equals("isAuthorizeSina")) {
			isAuthorizeSina = true;
			plat.SSOSetting(true);
		}else if (authorize!=null&&authorize.equals("isAuthorizeWechat")) {
			isAuthorizeWechat = true;
			plat.SSOSetting(true);
		}
		plat.setPlatformActionListener(this);
		// 获取用户资料
		plat.showUser(null);
	}
	
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	public void onCancel(Platform platform, int action) {
		// Cancel and error both only clear the pending flags and load nothing.
		authFinish();
	}

	
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// After a finished share, the newurl value from the share link, if not blank, is loaded.
		if (action == Platform.ACTION_SHARE) {
			if (!StringUtils.isBlank(newUrl)) {
				webView.loadUrl(newUrl);
			}
			
		}else if(action == Platform.ACTION_USER_INFOR){
			// The user id from the platform's database becomes the openid parameter, so login_url
			// "X" with id "abc" loads "X?openid=abc".
			openId=platform.getDb().getUserId();
		     
			String newURL = login_url+"?openid="+openId;
			webView.loadUrl(newURL);
			
			authFinish();
			
		}
				
	}

	
	public void onError(Platform platform, int action, Throwable t) {
		authFinish();
	}
	
	private void authFinish() {
		isAuthorizeQQ = false;
		isAuthorizeSina = false;
		isAuthorizeWechat =	false;
	}
	
	// 调用一键分享
		@SuppressLint("NewApi")
		private void showShare(boolean silent, String platform) {
			
			// Builds a OnekeyShare dialog from the fields parsed out of the share link. It hides
			// Tencent Weibo, adds a copy-link entry, and adjusts the text and image per platform.
			// This activity is registered as the callback so onComplete can load newUrl.
			OnekeyShare oks = new OnekeyShare();
			oks.setNotification(R.drawable.dps_share_off, getApplicationContext().getString(R.string.app_name_plus));
			oks.setTitle(shareTitle);
			// 隐藏腾讯微博
			oks.addHiddenPlatform(TencentWeibo.NAME);
			
			// 自定义复制链接图标
			Bitmap logo = BitmapFactory.decodeResource(getResources(),R.drawable.logo_share_copylink);	
			String label = getResources().getString(R.string.logo_share_copylink);
			// The copy-link entry puts shareUrl on the clipboard, labelled with the app name,
			// instead of sharing it.
			View.OnClickListener listener = new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				public void onClick(View v) {
					String displayTest = shareUrl;
					ClipboardManager cmb;
						cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
						ClipData clip = ClipData.newPlainText(mContext.getString(R.string.app_name_plus), displayTest); 
						cmb.setPrimaryClip(clip);
	                Toast.makeText(mContext, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
				}
			};
			oks.setCustomerLogo(logo, logo, label, listener);
			
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() { 
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					Log.i("SideOutWebViewActivity","Share Platform:" + platform.getName());
					Log.i("SideOutWebViewActivity", "ShareParams:" + paramsToShare);
					Log.i("SideOutWebViewActivity", "ShareCallBack");
					
					// 短信和邮件不需要图片
					if (ShortMessage.NAME.equals(platform.getName())) {
						paramsToShare.setImageUrl(null);
						paramsToShare.setImagePath(null);
						
					} else if (Email.NAME.equals(platform.getName())){
						//邮件服务器图片不能用
						paramsToShare.setImageUrl(null);
						paramsToShare.setImagePath(null);
					}
										
					if( needTextUrl(platform.getName())) {
						//新浪微博 说明文字 需要带url
						if (SinaWeibo.NAME.equals(platform.getName())) {
							// For Sina Weibo, the URL, the topic string and "来自 @" followed by the
							// account name are appended to the existing text.
							paramsToShare.setText(paramsToShare.getText()+shareUrl+"\n"
									+getResources().getString(R.string.sina_weibo_topic)
									+" 来自 @"+getResources().getString(R.string.sina_weibo_id));
						}
						//其他平台
						else {
							//text 加上链接url
							String text = shareTitle+" \n"+shareUrl;
							// Other platforms that need the URL get the title, a newline and the
							// URL, which replaces the text.
							paramsToShare.setText(text);
						}
					}
				}
				private boolean needTextUrl(String name) {
					
					// WeChat, WeChat Moments, QQ and QZone return false here, so their text stays
					// the share title set below.
					return !("Wechat".equals(name)
							|| "WechatMoments".equals(name) || QQ.NAME.equals(name)
							||QZone.NAME.equals(name));
				}			
			}); 
			
			shareText = getString(R.string.app_name_plus);//********分享 说明文字
			oks.setText(shareTitle); 				//分享内容
			oks.setTitleUrl(shareUrl);  // 标题的超链接
			// imageurl 为分享内容的图片路径,分享的参数优先级高于分享平台中设置的参数
			if (!StringUtils.isBlank(shareImageUrl)) {
				// A remote image URL from the share link takes priority; otherwise a bundled logo
				// file is used.
				oks.setImageUrl(shareImageUrl);
			} else {
				setLocalImageShare(oks);	//设置本地图片，无分享图片时调用
			}
			oks.setUrl(shareUrl);   // 分享内容的超链接
			
			// 是否直接分享
			oks.setSilent(silent);
			// 指定分享平台，添加此项后，就不会显示平台其他列表
			if (platform != null) {
				// A non-null platform limits the dialog to that one platform; showShare is called
				// with null here, so the full list shows.
				oks.setPlatform(platform);
			}
			// 分享完成后调用的回调
			oks.setCallback(this);
			
			// 启动分享GUI
			oks.show(getApplicationContext());
	}
		private void setLocalImageShare(OnekeyShare oks){
			// Writes the bundled share logo once as a JPEG at quality 70 to a file named from the
			// site id, for example "3_nflogo", in phone storage. Later calls reuse the file. An
			// IOException is printed and no image path is set.
			String folderName="FounderReader"+File.separator;
			String fileName=ReaderApplication.siteid+"_"+"nflogo";
			try {
				File f  = FileUtils.getFile(mContext, folderName,fileName,FileUtils.STORE_PLACE_PHONE);
				if (!f.exists()) {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
					FileOutputStream out = new FileOutputStream(f);
					bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
				    out.flush();
				    out.close();
				}
				oks.setImagePath(f.getAbsolutePath());

			} catch (IOException e) {
				e.printStackTrace();
			}
					}
		
		/**
		 * Runs on the main thread, so the page callbacks can change the progress view's visibility
		 * through it.
		 */
		private Handler mLoadHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_LOADING_URL: {
					loading.setVisibility(View.VISIBLE);
					break;
				}

				case HANDLER_FINISHED_URL: {
					loading.setVisibility(View.INVISIBLE);
					break;
				}

				}
				super.handleMessage(msg);
			}
		};
		
		
		
		 @SuppressLint("NewApi")
		@Override
		    protected void onDestroy() {                      //避免内存泄露
		        // Child views are removed and the WebView destroyed before the activity's own
		        // teardown, so the view does not keep holding the activity.
		        webView.removeAllViews();
		        webView.destroy();
		        super.onDestroy();
		    }
	
/*
	 * 获取父栏目下的子栏目
	 */
	class ColumnsAndDocsDownThread implements Runnable {
		public void run() {
			// Fetches and stores the child columns of theParentColumnId when the network is up,
			// then always posts a message to handler. Since flag is never changed, that message is
			// always 0.
			int flag = 0;
			if (InfoHelper.checkNetWork(mContext)) {
				if (columns == null) {

					long oldVersion = 0;
					// The version is passed as 0, so the columns are requested from scratch.
					ReaderHelper.columnsDocGenerate(mContext,
							ReaderApplication.columnServer,
							ReaderApplication.siteid, theParentColumnId,
							oldVersion);					
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
							theParentColumnId);

					
				}

				isDownColumns = true;

			}
			handler.sendEmptyMessage(flag);
		}
	}
	
	/**
	 * Hides the home progress bar, then picks the page. With several child columns it shows a tab
	 * bar that loads each tab's mapped URL; otherwise it loads the parent column's URL.
	 */
	Handler handler = new Handler() {		
		public void handleMessage(Message msg) {
			//取消 首页加载progressBar
			AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				//加载本地文件存放的数据  避免网络
				if (map_Id_Url.size()==0) {
					String folderName="FounderReader" + File.separator + "CustomColumn";
					String fileName = "webColumn.plist";
					File customColumnConfig=FileUtils.getFile(mContext, folderName,fileName,FileUtils.getStorePlace());
					ParseXml(customColumnConfig,map_Id_Url);
							}
				
				if (columns!=null&&columns.size()>1) {
				mTabBarView = (TabBarView) findViewById(R.id.main_column);
				mTabBarView.setTabBar(mContext, 
						columns, 0,theParentColumnId, myMoveView,new ColumnCallBack() {

							public void callBack(int index) {
								// The tapped column becomes the app-wide current column, and its
								// id in string form is the map key. A tab with no mapped URL
								// leaves the current page as it is.
								readApp.thisColumnID=columns.get(index).getColumnID();
								String url=(String) map_Id_Url.get(readApp.thisColumnID+"");
								if (url!=null) {
									webView.loadUrl(url);
								}
								
							}
						});
				
				mTabBarView.setVisibility(View.VISIBLE);
				}else {
					// With one child column or none, the parent column's own URL is used, if the
					// config has one.
					String url= GetUrlById(theParentColumnId+"",getApplicationContext());
					if (url!=null) {
						webView.loadUrl(url);
					}
				}
				
				break;
			
			}

		}
	};

}
