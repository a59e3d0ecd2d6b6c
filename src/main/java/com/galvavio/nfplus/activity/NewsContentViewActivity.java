/*
 * Shows one news article inside a WebView by filling a local HTML template. The template reads its
 * data from JavaScript files that this activity downloads or copies into the template folder. The
 * launching intent's flags pick the article source (favourites, push, list, activity, quick column
 * and others); dealUrlLoad then fills the article fields and either loads cached files or starts
 * NewsContentThread. That thread reports back through newsHandler, and ImageDownThread writes a
 * fileMapping.js of local image copies. The bottom bar, arc menu, pinch gesture and slide arrows
 * drive favourites, likes, votes, comments, font size, sharing and moving to the previous or next
 * list item. Field state such as currentID, theNewsID, version and isDataCorrect is shared across
 * these steps, so they must run in the order the callbacks give.
 */
package com.galvavio.nfplus.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.adapter.DataAdapterFactory;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.ChannelItem;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.bean.NewsBean;
import com.galvavio.nfplus.bean.dao.ChannelManage;
import com.galvavio.nfplus.comment.CommentActivity;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.HttpUtils;
import com.galvavio.nfplus.common.MapUtils;
import com.galvavio.nfplus.common.ReadStatusHelper;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.common.ShareHelper;
import com.galvavio.nfplus.common.SharedPreferencesUtils;
import com.galvavio.nfplus.common.ToastUtils;
import com.galvavio.nfplus.digital.JsonUtils;
import com.galvavio.nfplus.integralmall.FillInfoActivity;
import com.galvavio.nfplus.integralmall.GetExchangeCodeActivity;
import com.galvavio.nfplus.provider.CollectColumn;
import com.galvavio.nfplus.provider.CollectProvider;
import com.galvavio.nfplus.provider.NewsHelper;
import com.galvavio.nfplus.provider.PriseProvider;
import com.galvavio.nfplus.sideshow.SideNewsCurrentColumnActivity;
import com.galvavio.nfplus.sideshow.SideNewsMorePageFragment;
import com.galvavio.nfplus.sideshow.SideOutWebViewActivity;
import com.galvavio.nfplus.util.AnimUtils;
import com.galvavio.nfplus.util.TaskSubmitUtil;
import com.galvavio.nfplus.view.BottomDialog;
import com.galvavio.nfplus.view.NfProgressBar;
import com.galvavio.nfplus.view.arcbutton.ArcMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsContentViewActivity extends BaseActivity implements OnClickListener {
	
	private static final String TAG = "NewsContentViewActivity";
	private static final int REQUEST_CODE_LOGIN = 101;//跳转登录界面的标识
	/**
	 * Template path chosen per article type in LoadArticleUrl. It is static, so every instance of
	 * this activity shares the last value set.
	 */
	private static String TEMPLATE_URL;
	
	/**
	 * Message code for newsHandler that shows the one-time subscription help image;
	 * setColumnSubscribed sends it.
	 */
	protected static final int SHOW_HELP = 120;
	
	private WebView webView = null;
	private LinearLayout webViewInit = null;// 内容打开加载
	private Button joinActivity = null;
	private Intent intent = null;
	private Uri mUri = null;
	private String imageUrl;
	private String articleType = "";
	private String theTitle = "";
	private String theAbstract = "";
	private String thePublishTime = "";
	private String theSource = "";
	/** 文章内容的URL */
	private String theContentUrl = "";
	/** 频道文章的URL */
	private String articleIDUrl = "";
	
	private String theContent = "";
	private int thecommentCount = 0;
	private String theShareUrl = "";
	private String theImageUrl = "";
	private String theShareImageUrl = "";
	private HashMap<String, Object> newContentMsg = null;
	private HashMap<String, ArrayList> imageMap = null;
	private HashMap<String, ArrayList> videoMap = null;
	private String strNewsContentHtml = "";
	private String defaultImg = "";
	private String addImg = "";
	/** 当前文章的上级栏目id */
	private int theParentColumnIdOfNews = 0;
	/** 当前文章的上级栏目名称 */
	private String theParentColumnNameOfNews = "";
	
	private boolean isCollect = false;
	private boolean isPdf = false;
	private boolean isFromMainTop = false;
	private boolean isMyActivity = false;
	private boolean isSearchResult = false;
	private boolean isTuiS = false;
	private boolean isBollet = false;
	private boolean isScore = false;
	private boolean isMyComment = false;
	/** 是否是快讯栏目 */
	private boolean isQuickColumn;
	/** 当前栏目的数据集 */
	private Column currentColumn = null;
	/** 所述栏目的全路径名称 */
	private String fullNodeName = null;
	private LinearLayout backBtn;
	private LinearLayout backBtnActivity;
	private View commentBtn;
	private LinearLayout linear_btn_comment;
	private View newBottom;
	private View loadingmask;
	private FrameLayout frame_audio;
	private ImageButton collectBtnx;
	private ImageButton collectBtn;
	private ImageButton collectBtnxVote;
	private ImageButton shareBtnx;
	private ImageButton shareBtn;
	private ImageButton shareBtnVote;
	private ImageButton audioBtn;
	private ImageButton cancleCollectBtnx;
	private ImageButton cancleCollectBtn;
	private ImageButton cancleCollectBtnVote;
	private ImageButton zoomOutBtn;
	private ImageButton zoomInBtn;
	private ImageButton cancleAudioBtn;
	private ImageButton Comments_btn = null;
	private ImageView priseBtn;
	private ImageView canclePriseBtn;
	/**
	 * Font level picked in the font dialog but not yet applied; it is one of -5, 0, 5 or 10 and is
	 * committed only when the dialog's OK button is pressed.
	 */
	private int selecterSize = 0;
	private Button voteBtn;
	private TextView votecount;
	/**
	 * Vote count read from the item's extproperty JSON in LoadArticleUrl; after a successful vote
	 * the label shows this value plus one.
	 */
	int voteCountInt;
	/**
	 * Quick-column item id from the intent; it is sent in the topic subscription request and
	 * appended as the tid parameter when sharing.
	 */
	private int quickFileId = -1;
	/** 是否是从个推推送进入 */
	private boolean isFromGeTui = false;
	protected ImageView helpImage;
	private SharedPreferences helpMsg;
	
	/**
	 * Number of articles the slide arrows can move through; initParams sets it to docList.size()
	 * for list sources and to 1 for single-article sources.
	 */
	private int currentCounter = 0;
	/**
	 * Index of the shown article within docList; dealUrlLoad clamps it to 0..currentCounter-1
	 * after each move.
	 */
	private int currentID;
	/** 当前文章的id */
	private int theNewsID = 0;
	/**
	 * Numeric column id parsed from the text after the last '=' in the columnId extra; it stays 0
	 * when the extra is blank.
	 */
	private int columnIdInt = 0;
	/**
	 * Row id of the favourite record, read from the favourites list and passed on to the comment
	 * screen.
	 */
	private int colectID = 0;
	private boolean isTop;
	/** 当前栏目的全部新闻稿件列表 */
	private ArrayList<HashMap<String, String>> docList = null;
	/**
	 * Holds the exchange request's response map; the background task writes it and onPostExecute
	 * reads it.
	 */
	private HashMap<String, String> result = new HashMap<String, String>();
	/**
	 * Font offset used when no size is saved; it stays 0 here, so an unset preference means the
	 * template's normal size.
	 */
	public int i_DEFAULT_FONT_SIZE = 0;
	public int i_MAX_FONT_SIZE = 0;
	public int i_MIX_FONT_SIZE = 0;
	/**
	 * Current font offset sent to the template; it takes the values -5, 0, 5 or 10 in steps of
	 * fontSizeZoomRange.
	 */
	private int contentSize = 0;
	/**
	 * Step sizes for one font change. fontSizeZoomRange uses the 5-step, and with the -5..11 limit
	 * in changeContentFontSize this gives four levels.
	 */
	private static final int H_ZOOM_RANGE = 10;
	private static final int M_ZOOM_RANGE = 5;
	/** 设置字体大小的档次范围控制 */
	public static int fontSizeZoomRange = M_ZOOM_RANGE;
	private float iScreenWidth = 0;
	private static final int H_SCREEN = 720;
	private static final int M_SCREEN = 480;
	private static final int L_SCREEN = 320;
	private static final int XH_SCREEN = 1080;
	private String[] shareTargetNameArr = null;
	private String[] shareTargetTitleArr = null;
	private GestureDetector mGestureDetector;

	public NewsHelper newsHelper = null;
	public NewsBean oNewsBean = null;
	public int newsVersion = 0;

	/**
	 * Set on ACTION_DOWN over a slide arrow; newsNextPage only treats the following ACTION_UP as a
	 * tap while it is true.
	 */
	private boolean isDownImage = false;// 是否按下
	private float position_x = 0;
	private float position_y = 0;
	/**
	 * Query suffix built in initParams from a string resource and the application's screen
	 * resolution.
	 */
	private String imgSize = "&size=";
	private Thread imageThread = null;
	private String path = null;
	private String imagePath;
	private ProgressDialog progressdialog;

	/**
	 * Preferences file that stores the local thumbnail path under "imagePath"; it is cleared to
	 * null whenever no mapping file can be read.
	 */
	private SharedPreferences sp = null;
	
	private SharedPreferences fontStyleMsg;//保存字体的SP
	private int fontStyle;

	private int haveSharedCount;
	ArrayList<String> imageUrls;
	private String imgUrl;
	private TextView textView;
	private String theNewsVersion;
	private float xDown;
	private float xUp;
	private float yDown;
	private float yUp;

	/**
	 * True once fileMapping.js for this article has been copied into the template folder;
	 * onProgressChanged then asks the page to swap in local images.
	 */
	boolean isFileMappingExist = false;
	/** 当前活动是否仍在进行中 */
	Boolean bActivityStatusActive = false;

	/**
	 * Distance in pixels between the two fingers when the second finger goes down; onTouchEvent
	 * compares the lift distance to it.
	 */
	double nLenStart = 0;
	/**
	 * Version parameter parsed from theContentUrl; isCurrentJson compares it with the stored
	 * version, and the handler saves it after a download.
	 */
	private String version = "0";
	/**
	 * Version read from newsVer.txt for the current article, or "0" when that file does not exist.
	 */
	private String oldVer;
	
	/**
	 * Becomes false when message 444 reports a load failure. onProgressChanged only reveals the
	 * WebView while it is true, so an error page stays hidden.
	 */
	private boolean isDataCorrect = true;
	
	/**
	 * Only defers to the base class; the login request started with REQUEST_CODE_LOGIN gets no
	 * special handling here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The title feature must be requested before super.onCreate and setContentView, or the window
	 * rejects it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_view);
		
		sp = getSharedPreferences("sharedImagePath", MODE_PRIVATE);
		fontStyleMsg = getSharedPreferences("fontSytleMsg",MODE_PRIVATE);
		fontStyle = fontStyleMsg.getInt("fontSytle", 0);
		
		mContext = this;
		accountInfo = Account.checkAccountInfo(mContext);
		if(accountInfo != null){
			userId = accountInfo.getUserId();
			userPhone = accountInfo.getPhone();
		}
		hasAudio = false;
		isSubscri = false;
		// The order matters: initView creates the views that initParams and initComment use, and
		// loadUrl needs both the views and the parsed intent extras.
		initView();
		initParams();
		initComment();
		// Offline is only reported here; loading still goes ahead so that cached article files can
		// be shown.
		if (!InfoHelper.checkNetWork(mContext)) {
			ToastUtils.toastShow(mContext, R.string.network_error);

		}
		MobclickAgent.onEvent(mContext, "newsView");
		// Flag 0 loads the article named by the intent without moving in docList.
		loadUrl(0);

		initShareParams();
		initTounchListener();
		
		// Reports a browse task for logged-in users; this runs once per activity, not per swiped
		// article.
		if (ReaderApplication.isLogin) {
			readApp.taskSubmitUtil.submitTask(mContext, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT);
		}
	}

	/**
	 * Picks the template by article type, shows the matching bottom bar and loads the template
	 * from app storage. updateSubscribeInfo must run first because it rewrites articleJson.js,
	 * which the template reads.
	 */
	private void LoadArticleUrl() {
		updateSubscribeInfo();
		Log.e(TAG, "theShareUrl#####################" + theShareUrl);
		String tmplate = "file://" + getApplicationContext().getFilesDir() + "/FounderReader/localClientTemplate/";
		// Type "65" picks food_template.html, "70" the gift template and all other types the
		// standard content template.
		if (articleType != null && articleType.equals("65")) {
			TEMPLATE_URL = tmplate + "food_template.html";
		}else if (articleType != null && articleType.equals("70")) {  //积分商城模板
			TEMPLATE_URL = tmplate + "content_template_gift.html";
		}else {
			TEMPLATE_URL = tmplate + "content_template.html";
		}
		
		// Only one of the three bottom bars is made visible, chosen by type: activity, vote or the
		// default bar.
		if (articleType != null && articleType.equals("64")) {  //活动
			findViewById(R.id.content_activity_control).setVisibility(View.VISIBLE);
		} else if (articleType != null && articleType.equals("69")) {//投票
			findViewById(R.id.content_vote_botom).setVisibility(View.VISIBLE);
			String extproperty = MapUtils.getString(docList.get(currentID), "extproperty");
			try {
				// The stored extproperty is wrapped in one character on each side, so the first
				// and last characters are cut before parsing. A missing field or bad JSON only
				// leaves the vote label unchanged.
				JSONObject jo = new JSONObject(extproperty.substring(1,extproperty.length() - 1));
				voteCountInt = jo.getInt("voteCount");
				votecount.setText(voteCountInt + "票");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			findViewById(R.id.content_botom).setVisibility(View.VISIBLE);
		}
		
		webView.loadUrl(TEMPLATE_URL);
	}
	
	/**
	 * Marks the article as read only when the read-status feature is switched on, and does so
	 * whether or not the network works.
	 */
	private void markReadStatus(){
		//无论网络是否连通，都进行已读标记
		if(ReadStatusHelper.isReadStatusMarked(mContext)){
			ReadStatusHelper.newsRead(instance, mContext, theNewsID );
		}
	}
	
	/**
	 * Finds the views, wires all click handlers to this activity and sets up the WebView,
	 * including its JavaScript bridge and default zoom.
	 */
	private void initView() {
		backBtn = (LinearLayout) findViewById(R.id.view_btn_left);
		backBtnActivity = (LinearLayout) findViewById(R.id.activity_btn_left);
		commentBtn = findViewById(R.id.view_btn_comment);
		linear_btn_comment = (LinearLayout) findViewById(R.id.linear_btn_comment);
		frame_audio = (FrameLayout) findViewById(R.id.content_view_audio);
		loadingmask = findViewById(R.id.loading_mask);
		collectBtn = (ImageButton) findViewById(R.id.view_btn_collect);
		collectBtnx = (ImageButton) findViewById(R.id.view_btn_collectx);
		collectBtnxVote= (ImageButton) findViewById(R.id.view_btn_collect_votebar);
		cancleCollectBtn = (ImageButton) findViewById(R.id.view_btn_collect_cancle);
		cancleCollectBtnx = (ImageButton) findViewById(R.id.view_btn_collect_canclex);
		cancleCollectBtnVote = (ImageButton) findViewById(R.id.view_btn_collect_cancle_votebar);

		shareBtn = (ImageButton) findViewById(R.id.view_btn_share);
		shareBtnx = (ImageButton) findViewById(R.id.view_btn_sharex);
		shareBtnVote = (ImageButton) findViewById(R.id.view_btn_share_votebar);
		zoomOutBtn = (ImageButton) findViewById(R.id.view_btn_zoomout);
		zoomInBtn = (ImageButton) findViewById(R.id.view_btn_zoomin);
		audioBtn = (ImageButton) findViewById(R.id.view_btn_audio);
		helpImage = (ImageView)findViewById(R.id.help);
		cancleAudioBtn = (ImageButton) findViewById(R.id.view_btn_audio_cancle);

		votecount = (TextView) findViewById(R.id.view_text_votecount_votebar);
		joinActivity = (Button) findViewById(R.id.join_activity);
		voteBtn = (Button) findViewById(R.id.view_btn_vote_votebar);
		webView = (WebView) findViewById(R.id.content_view);
		webViewInit = (LinearLayout) findViewById(R.id.content_init);
		priseBtn = (ImageView) findViewById(R.id.view_bottom_praise);
		canclePriseBtn = (ImageView) findViewById(R.id.view_bottom_praise_cancle);
		priseCountText = (TextView) findViewById(R.id.view_bottom_showpraise);
		commentCountText = (TextView) findViewById(R.id.view_bottom_comment_num);
		progressBar = (NfProgressBar) findViewById(R.id.content_init_progressbar1);
		// The progress spinner runs from start until onPageFinished or LoaderError hides it.
		progressBar.start();
		progressBar.setVisibility(View.VISIBLE);

		loadingmask.setOnClickListener(this);
		
		joinActivity.setOnClickListener(this);
		voteBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		collectBtnx.setOnClickListener(this);
		collectBtnxVote.setOnClickListener(this);
		cancleCollectBtn.setOnClickListener(this);
		cancleCollectBtnx.setOnClickListener(this);
		cancleCollectBtnVote.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		backBtnActivity.setOnClickListener(this);
		cancleAudioBtn.setOnClickListener(this);
		canclePriseBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(new AlertClickListener());
		shareBtnx.setOnClickListener(new AlertClickListener());
		shareBtnVote.setOnClickListener(new AlertClickListener());
		zoomOutBtn.setOnClickListener(this);
		zoomInBtn.setOnClickListener(this);
		audioBtn.setOnClickListener(this);

		priseBtn.setOnClickListener(this);

		// Passes every WebView touch to this activity's onTouchEvent for pinch-to-resize, and
		// returns false so the WebView still scrolls and handles links.
		webView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NewsContentViewActivity.this.onTouchEvent(event);

				return false;

			}
		});

		newBottom = findViewById(R.id.content_botom);
		// Ties the bottom bar to the WebView through AnimUtils; onResume resets the bar through
		// AnimUtils.resetView.
		AnimUtils.setObjectAnimator(webView, newBottom);
		// 设置默认放大缩小倍数
		int screenDensity = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;

			break;

		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}

		// JavaScript must be enabled because all template updates (font size, font name, image
		// loading) are sent as javascript: URLs.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		// Caching is turned off so that the regenerated local template and data files are read
		// fresh each time.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The page can call methods of DealClick through the object name news.
		webView.addJavascriptInterface(new DealClick(), "news"); // js调用addJavascriptInterface方法后js会有一个news的变量对象

		webSettings.setDefaultZoom(zoomDensity);
		slideToLeft = (ImageView) findViewById(R.id.slide_to_left);
		slideToRight = (ImageView) findViewById(R.id.slide_to_right);
		// The detector gets MyOnGestureListener; its onFling closes the screen on a rightward
		// fling.
		mGestureDetector = new GestureDetector(new MyOnGestureListener());
		// Stores the current day, month and year from the deprecated Date getters; getYear counts
		// from 1900 and getMonth from 0.
		Date date = new Date();
		day = date.getDay();
		month = date.getMonth();
		year = date.getYear();
	}

	/**
	 * Rebuilds the arc menu each time the favourite state is refreshed, so the favourite icon
	 * matches isCollect.
	 */
	private void initArcMenu() {
		ArcMenu arcMenu = (ArcMenu) findViewById(R.id.arc_menu_2);
		arcMenu.removeAllButton();
		final View menu_mask = findViewById(R.id.menu_mask);
		arcMenu.setMaskView(menu_mask);
		// When the article is already a favourite the "collect" drawable is shown, otherwise the
		// "cancel collect" drawable, so the icon shows the action that is on offer.
		int collectDrawableId = isCollect ? R.drawable.toolbar_new_collect : R.drawable.toolbar_new_cancle_collect;
		int isNightDrawableId = readApp.isNight ? R.drawable.toolbar_new_notnight : R.drawable.toolbar_new_isnight;
		int[] itemDrawables = new int[] { isNightDrawableId, R.drawable.toolbar_new_font, collectDrawableId };
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			// Slot 0 is a transparent, invisible placeholder and its clicks are ignored; slot 1
			// opens the font dialog and slot 2 toggles the favourite.
			if (i == 0) {
				item.setImageResource(R.color.transparent);
				item.setVisibility(View.INVISIBLE);
			} else {
				item.setImageResource(itemDrawables[i]);
			}
			final int position = i;
			arcMenu.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (position != 0) {
						if(position == 1){
							alertTextsizeDialog();
						} else if (position == 2) {
							// The icon is swapped before dealCollect runs, so it already shows the
							// new state when the database update succeeds.
							int newdrawable = isCollect ? R.drawable.toolbar_new_cancle_collect : R.drawable.toolbar_new_collect;
							((ImageView) v).setImageResource(newdrawable);
							dealCollect();
						} else {
							Toast.makeText(mContext, "position:" + position, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

		}
	}

	private TextView preVireText;
	private ImageView img_setfontsize_1, img_setfontsize_2, img_setfontsize_3, img_setfontsize_4;

	/**
	 * Opens a bottom sheet with four font levels. Taps on the level images reach this activity's
	 * onClick, which updates selecterSize and the preview text; the OK button applies the change.
	 */
	protected void alertTextsizeDialog() {
		View childView = View.inflate(mContext, R.layout.text_size_edit, null);
		final BottomDialog dialog = new BottomDialog(mContext).builder().setView(childView).setCanceledOnTouchOutside(true);
		dialog.show();
		img_setfontsize_1 = (ImageView) childView.findViewById(R.id.img_setfontsize_1);
		img_setfontsize_2 = (ImageView) childView.findViewById(R.id.img_setfontsize_2);
		img_setfontsize_3 = (ImageView) childView.findViewById(R.id.img_setfontsize_3);
		img_setfontsize_4 = (ImageView) childView.findViewById(R.id.img_setfontsize_4);

		View btn_textsize_ok = childView.findViewById(R.id.btn_textsize_ok);
		// The dialog starts at the current level, so pressing OK without a choice gives a change
		// of 0.
		selecterSize = contentSize;
		preVireText = (TextView) childView.findViewById(R.id.tv_textsize_preview);

		// Highlights the image for the current offset; any value other than -5, 0, 5 or 10 leaves
		// all four images in their layout state.
		switch (contentSize) {
			case -5:
				img_setfontsize_1.setImageResource(R.drawable.webfont_selector1_on);
				img_setfontsize_2.setImageResource(R.drawable.webfont_selector2_off);
				img_setfontsize_3.setImageResource(R.drawable.webfont_selector3_off);
				img_setfontsize_4.setImageResource(R.drawable.webfont_selector4_off);
				break;
			case 0:
				img_setfontsize_1.setImageResource(R.drawable.webfont_selector1_off);
				img_setfontsize_2.setImageResource(R.drawable.webfont_selector2_on);
				img_setfontsize_3.setImageResource(R.drawable.webfont_selector3_off);
				img_setfontsize_4.setImageResource(R.drawable.webfont_selector4_off);
				break;
			case 5:
				img_setfontsize_1.setImageResource(R.drawable.webfont_selector1_off);
				img_setfontsize_2.setImageResource(R.drawable.webfont_selector2_off);
				img_setfontsize_3.setImageResource(R.drawable.webfont_selector3_on);
				img_setfontsize_4.setImageResource(R.drawable.webfont_selector4_off);
				break;
			case 10:
				img_setfontsize_1.setImageResource(R.drawable.webfont_selector1_off);
				img_setfontsize_2.setImageResource(R.drawable.webfont_selector2_off);
				img_setfontsize_3.setImageResource(R.drawable.webfont_selector3_off);
				img_setfontsize_4.setImageResource(R.drawable.webfont_selector4_on);
				break;
			default:
				break;
		}

		img_setfontsize_1.setOnClickListener(this);
		img_setfontsize_2.setOnClickListener(this);
		img_setfontsize_3.setOnClickListener(this);
		img_setfontsize_4.setOnClickListener(this);

		btn_textsize_ok.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					// The template receives the difference, not the new level. For example, going
					// from 0 to 10 sends changeFontSize('10'), and going back sends '-10'.
					int changeSize = selecterSize - contentSize;
					Log.e("AAA", "AAA-selecterSize:" + selecterSize);
					Log.e("AAA","AAA-changeSize:" + changeSize);
					saveContentFontSize(selecterSize);
					fontSizeSet(changeSize);
					contentSize = selecterSize;
					dialog.dismiss();
				}
		});
	}

	/**
	 * The bottom comment icon opens the comment list. For a quick column only the news id is
	 * passed; other sources also pass column, title and share data.
	 */
	private void initComment() {
		Comments_btn = (ImageButton) findViewById(R.id.view_bottom_comment);
		Comments_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent commentIntent = new Intent(mContext, CommentActivity.class);

				Bundle bundle = new Bundle();
				// Quick-column articles leave out the column and share fields, so CommentActivity
				// gets only newsid for them.
				if (!isQuickColumn) {
					bundle.putInt("thisAttID", columnIdInt);
					bundle.putInt("theParentColumnID", columnIdInt);
					bundle.putString("theParentColumnName", theParentColumnNameOfNews);
					bundle.putString("theCurrentColumnName", theTitle);
					bundle.putString("newsTitle", theTitle);
					bundle.putString("shareUrl", theShareUrl);
					bundle.putInt("currentID", currentID);
					bundle.putBoolean("isCollect", false);
					bundle.putString("columnId", columnId);	
				}
				bundle.putInt("newsid", theNewsID);
				commentIntent.putExtras(bundle);
				startActivity(commentIntent);

			}
		});
	}

	/**
	 * Must run after initView, which assigns the slide arrows. The left arrow moves forward (+1)
	 * and the right arrow moves back (-1) in docList.
	 */
	public void initTounchListener() {
		slideToLeft.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				newsNextPage(slideToLeft, event, 1);
				// Refreshes the favourite buttons after every touch event, because a completed tap
				// may have loaded a different article.
				setCollectButtonBg();
				return true;
			}
		});

		slideToRight.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				newsNextPage(slideToRight, event, -1);
				setCollectButtonBg();
				return true;
			}
		});
	}

	/**
	 * Treats a press and release on a slide arrow as a tap that loads the neighbouring article.
	 * The arrow is dimmed while pressed and cleared on release.
	 */
	public void newsNextPage(View view, MotionEvent event, int flag) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 如果手指按在图片上面
			isDownImage = true;
			// Alpha 100 of 255 shows that the arrow is pressed; the release branches set it back
			// to 0.
			view.getBackground().setAlpha(100);
			view.invalidate();
			position_x = event.getX();
			position_y = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float xx = event.getX();
			float yy = event.getY();
			// A release counts as a tap when the finger moved at most 30 px sideways and 375 px up
			// or down. For example, a press at x=100 and release at x=125 loads the next article,
			// while a release at x=140 only resets the arrow.
			if (isDownImage && (Math.abs(position_x - xx) >= 0 && Math.abs(position_x - xx) <= 30) && (Math.abs(position_y - yy) <= 375)) {
				isDownImage = false;
				view.getBackground().setAlpha(0);
				view.invalidate();
				// Loads the neighbour first and then refreshes the like state and count, because
				// both depend on the theNewsID that loadUrl updates.
				loadUrl(flag);
				setPriseButtonBg();
				getNewsGreatCount();

			} else {
				isDownImage = false;
				position_x = 0;
				position_y = 0;
				view.getBackground().setAlpha(0);
				view.invalidate();
			}
		}
	}

	/**
	 * Reads every intent extra into fields, chooses the article list for this source, sets
	 * currentCounter and loads the saved font offset. The intent's data and action are replaced so
	 * that mUri points at the favourites provider.
	 */
	private void initParams() {
		instance = this;
		mContext = this;
		intent = getIntent();
		// mUri is taken from the intent after this call, so all favourite queries, inserts and
		// deletes below use CollectProvider.CONTENT_URI.
		intent.setData(CollectProvider.CONTENT_URI);
		intent.setAction(Intent.ACTION_INSERT);
		mUri = intent.getData();
		Log.i(TAG, "收藏用的mUri===" + mUri);
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(instance);
		newsHelper = new NewsHelper(mContext);
		readerMsg = getSharedPreferences("readerMsg", MODE_PRIVATE);
		imageMap = new HashMap<String, ArrayList>();
		videoMap = new HashMap<String, ArrayList>();

		Bundle bundle = intent.getExtras();
		isTop = bundle.getBoolean("isTop", false);
		currentID = bundle.getInt("currentID");
		theNewsID = bundle.getInt("theNewsID");
		currentCounter = bundle.getInt("currentCounter");
		imageUrl = bundle.getString("imageUrl");
		columnId = bundle.getString("columnId");
		Log.e(TAG, "NewsContentViewActivity==theNewsID=initParams=" + theNewsID);
		
		// Keeps the user's subscribed columns in memory so that setColumnSubscribed can toggle
		// membership without reloading them.
		localColumns = deserializeLocalColumns();
		
		helpMsg = getSharedPreferences("helpMsg", MODE_PRIVATE);
		if(!StringUtils.isBlank(columnId)){
			// Keeps the text after the first '=', then the text after the next '=' if there is
			// one. For example, "columnId=12" gives "12" and "a=b=12" also gives "12"; a
			// non-numeric result makes Integer.valueOf throw.
			String columnIdStr = (String) columnId.subSequence(columnId.indexOf("=") + 1, columnId.length());
			String columnIdStr1 = (String) columnIdStr.subSequence(columnIdStr.indexOf("=") + 1, columnIdStr.length());
			if(!StringUtils.isBlank(columnIdStr1)){
				columnIdInt = Integer.valueOf(columnIdStr1);
			}
		}
	    Log.i(TAG, "NewContentViewActivity===columnId===" + columnId);
		colectID = bundle.getInt("colectID");
		isCollect = bundle.getBoolean("isCollect");
		isPdf = bundle.getBoolean("isPdf");
		isTuiS = bundle.getBoolean("isTuiS", false);
		isQuickColumn = bundle.getBoolean("isQuickColumn", false);
		isRelatedArticle = bundle.getBoolean("isRelatedArticle", false);
		isFromGeTui = bundle.getBoolean("isFromGeTui", false);
		isFromMainTop = bundle.getBoolean("isFromMainTop", false);
		isMyActivity = bundle.getBoolean("isMyActivity", false);
		isSearchResult = bundle.getBoolean("isSearchResult", false);
		isScore = bundle.getBoolean("isScore", false);
		isMyComment = bundle.getBoolean("isMyComment", false);
		Log.i(TAG, "NewContentViewActivity===isFromGeTui===" + isFromGeTui);
		Log.i(TAG, "NewContentViewActivity===isMyActivity===" + isMyActivity);
		Log.i(TAG, "NewContentViewActivity===isFromMainTop===" + isFromMainTop);
		theParentColumnIdOfNews = bundle.getInt("thisParentColumnId");
		theParentColumnNameOfNews = bundle.getString("thisParentColumnName");
		currentColumn = (Column) bundle.getSerializable("column");
		if (currentColumn != null) {
			fullNodeName = currentColumn.getFullNodeName();
		}else{
			fullNodeName = theParentColumnNameOfNews;
		}

		// The list source is chosen by flag: the favourites list, a passed-in data list for top
		// news or score items, a single empty map for push or my-comment, an empty list for
		// my-activity, or otherwise the column's cached list.
		if (isCollect) {
			docList = DataAdapterFactory.getDataList(instance, 100);
			Log.i(TAG, "NewsContentViewActivity==========docList============" + docList);
			Log.i(TAG, "theParentColumnIdOfNews==============" + theParentColumnIdOfNews);
			System.out.println();
		} else if (isFromMainTop) {
			docList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("dataList");
			Log.i(TAG, "docList.size()===" + docList.size());

		}  else if (isScore) {
		docList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("dataList");
		
		}  else if (!isCollect && !isMyActivity && isTuiS) {
			docList = new ArrayList<HashMap<String, String>>();
			docList.add(new HashMap<String, String>());
		} else if (!isCollect && !isMyActivity && !isTuiS && isMyComment) {
			docList = new ArrayList<HashMap<String, String>>();
			docList.add(new HashMap<String, String>());
		} else if (!isCollect && !isTuiS && isMyActivity) {
			docList = new ArrayList<HashMap<String, String>>();
		}else if (!isCollect && !isTuiS && !isMyActivity) {
			String[] str = null;
			if (columnId != null) {
				str = columnId.split("=");
			}
			if (str != null && str.length >= 2) {
				// For list sources the column id after the first '=' loads the cached list. If
				// that list is empty the parent column is tried, and for search results the search
				// screen's static data is used last.
				docList = DataAdapterFactory.getDataList(instance, Integer.parseInt(str[1]));
				if (docList == null || docList.size() == 0) {
					docList = DataAdapterFactory.getDataList(instance,theParentColumnIdOfNews);
				}
				if(docList == null || docList.size() == 0  && isSearchResult){
					docList = SearchNewsActivity.mData;
				}
			} else {
				docList = DataAdapterFactory.getDataList(instance, theParentColumnIdOfNews);
			}

			Log.i(TAG, "theParentColumnIdOfNews==============" + theParentColumnIdOfNews);
			// Reads the stored version of this news item from the local database into newsVersion
			// and oNewsBean.
			getContentInfo(theNewsID);
		}

		// The block is skipped only for a quick column opened from GeTui. Each later step
		// overwrites currentCounter, so single-article sources (push, PDF, my comment, my
		// activity) end at 1 and the rest end at docList.size().
		if (!isQuickColumn  ||  !isFromGeTui) {
			if (isTuiS) {
				currentCounter = 1;
			} else {
				currentCounter = docList.size();
			}

			if (isPdf) {
				currentCounter = 1;
			} else if (!isTuiS) {
				currentCounter = docList.size();
			}

			if (isMyComment) {
				currentCounter = 1;
			} else if (!isTuiS && !isPdf) {
				currentCounter = docList.size();
			}

			if (isMyActivity) {
				currentCounter = 1;
				theTitle = bundle.getString("theTitle");
				theAbstract  = bundle.getString("theAbstract");
				endTime   = bundle.getString("endTime");
				address   = bundle.getString("address");
				stratTime = bundle.getString("stratTime");

				GetActivityTimeOut(stratTime,endTime);
			} else if (!isTuiS && !isPdf && !isMyComment) {
				currentCounter = docList.size();
			}
		}

		// Loads the saved font offset; setDefaultContentSize reads it again once each page
		// finishes loading.
		contentSize = readerMsg.getInt("contentViewFontSize", i_DEFAULT_FONT_SIZE);
		// Adds the image size resource and the screen resolution to imgSize.
		imgSize += mContext.getString(R.string.ContentViewImageSize)  + "&resolution=" + readApp.screenResolution;
	}

	/**
	 * Share target names and titles are built once and cached on the application object, so later
	 * article screens reuse them.
	 */
	private void initShareParams() {
		shareTargetNameArr = readApp.shareTargetNameArr;
		shareTargetTitleArr = readApp.shareTargetTitleArr;
		if (shareTargetNameArr == null) {
			shareTargetNameArr = ShareHelper.getShareArr(mContext, 1);
			readApp.shareTargetNameArr = shareTargetNameArr;
		}
		if (shareTargetTitleArr == null) {
			shareTargetTitleArr = ShareHelper.getShareArr(mContext, 2);
			readApp.shareTargetTitleArr = shareTargetTitleArr;
		}
	}

	/**
	 * Looks up the current news id in the favourites provider and shows either the add or the
	 * remove buttons on all three bars. When no row is found, isCollect keeps its previous value.
	 */
	private void setCollectButtonBg() {
		Cursor cursor = getContentResolver().query(mUri, CollectColumn.PROJECTION_COLLECT, "COLLECT_NEWSID = " + theNewsID, null,
				null);

		// The arc menu is rebuilt in both branches, after isCollect is updated, so its icon
		// matches the database.
		if (cursor.getCount() > 0) {
			isCollect = true;
			initArcMenu();
			collectBtn.setVisibility(View.GONE);
			collectBtnx.setVisibility(View.GONE);
			collectBtnxVote.setVisibility(View.GONE);
			cancleCollectBtn.setVisibility(View.VISIBLE);
			cancleCollectBtnx.setVisibility(View.VISIBLE);
			cancleCollectBtnVote.setVisibility(View.VISIBLE);
		} else {
			initArcMenu();
			collectBtn.setVisibility(View.VISIBLE);
			collectBtnx.setVisibility(View.VISIBLE);
			collectBtnxVote.setVisibility(View.VISIBLE);
			cancleCollectBtn.setVisibility(View.GONE);
			cancleCollectBtnx.setVisibility(View.GONE);
			cancleCollectBtnVote.setVisibility(View.GONE);
		}
		cursor.close();
	}

	/**
	 * Sets isPrised from the like provider and shows the matching icon. The like icon is also made
	 * non-clickable once a row exists, so the article cannot be liked twice.
	 */
	private void setPriseButtonBg() {
		Cursor cursor = getContentResolver().query(PriseProvider.CONTENT_URI, new String[] { "PRISED_NEWSID" },
				"PRISED_NEWSID = " + theNewsID, null, null);
		if (cursor.getCount() > 0) {
			isPrised = true;
			priseBtn.setVisibility(View.GONE);
			priseBtn.setClickable(false);
			canclePriseBtn.setVisibility(View.VISIBLE);
		} else {
			isPrised = false;
			priseBtn.setVisibility(View.VISIBLE);
			priseBtn.setClickable(true);
			canclePriseBtn.setVisibility(View.GONE);
		}
		cursor.close();
	}

	/**
	 * Clears the arrow highlights and the stored press position after each page finishes loading,
	 * so that an interrupted press does not carry over to the next article.
	 */
	private void initNewsParams() {
		slideToLeft.getBackground().setAlpha(0);
		slideToRight.getBackground().setAlpha(0);
		position_x = 0;
		position_y = 0;
	}

	/**
	 * Decodes percent-escapes as UTF-8; if decoding fails it returns an empty string instead of
	 * the input.
	 */
	private String decodeUrl(String url){
		
		String s = "";
			try {
				s =  URLDecoder.decode(url,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return s;
	
	}
	private boolean onPhoneAndMapUrl(String url) {
		boolean handled = false;
		String decodedUrl = decodeUrl(url);
		String urlTmp = decodedUrl.replace("file:///", "");
		String urlMap = null;
		String phone = null;
		JSONObject jo = null;
		// Any link that starts with http after decoding is taken here, so the callers' later image
		// and video checks only see links that start with another scheme.
		if (decodedUrl.startsWith("http")) {
			Intent intent = new Intent(this, SideOutWebViewActivity.class);
			intent.putExtra("URL", decodedUrl);
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
			return true;
		} else {
			// Text that is not JSON returns false so the caller can try its other link types; a
			// JSON object with neither key also returns false.
			try {
				jo = new JSONObject(urlTmp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jo == null)  return handled;
			try {
					urlMap = jo.getString("map");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
					phone  = jo.getString("numbers");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			// When both keys are present, "map" wins.
			if(urlMap != null) {
				Intent intent = new Intent(this, InnerWebView.class);
				intent.putExtra("URL", urlMap);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				try {
					startActivity(intent);
				} catch (Exception e) {
				}
				handled = true;
			} else if (phone != null) {
				// Only the first of a comma-separated list is dialled; for {"numbers":"123,456"}
				// the dialer opens with tel:123.
				String[] arrphone = phone .split(",");
				Intent i = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + arrphone[0]));
				startActivity(i);
				handled = true;
			} 
			return handled;
		}

	}
	
	/**
	 * Resets the WebView, installs the page callbacks and hands over to dealUrlLoad. flag is the
	 * step in docList: 0 reloads the current article, +1 moves forward and -1 moves back.
	 */
	private void loadUrl(int flag) {

		// Only clears the reference; a thread that is already running keeps running.
		if (imageThread != null) {
			imageThread = null;
		}
		// The WebView stays hidden behind the loading panel until onProgressChanged reaches 100
		// and isDataCorrect is true.
		webView.clearCache(true);
		webView.setVisibility(View.INVISIBLE);
		webViewInit.setVisibility(View.VISIBLE);

		// Page set-up is done when loading reaches 100%, because the JavaScript calls below need
		// the template's functions to exist.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// This can fire more than once for the same article (after each reload), so
				// everything here is written to be repeatable: font, audio and comment visibility,
				// images and arrows.
				if (newProgress == 100) {
					setDefaultContentSize();
					readApp.eventSubmitUtil.submitArticleViewEvent("" + theNewsID, fullNodeName);
					initNewsParams();

					webViewInit.setVisibility(View.GONE);
					getContentAudios();
					if (hasAudio) {
						frame_audio.setVisibility(View.VISIBLE);
					} else {
						frame_audio.setVisibility(View.GONE);
					}
					if (isDiscuss) {
						Comments_btn.setVisibility(View.VISIBLE);
					} else {
						Comments_btn.setVisibility(View.GONE);
					}
					
					//以下实现判断字体样式
					if(fontStyle == 1){	
						// Font style 1, read from the fontSytleMsg preferences, asks the template
						// to use this font name; any other value keeps the template's font.
						String style = "FZLTZHUNH--GB1-4-YS";
						setFontStyle(style);
					}
					
					Log.e(TAG, "setWebChromeClient.loadImg()");
					// Local images are swapped in only when the mapping file was copied; otherwise
					// ImageDownThread later triggers message 222.
					if(isFileMappingExist){
						loadImg();
					}
					Log.e(TAG, "BBBBB---currentCounter:" + currentCounter);
					// The arrow pointing past an end is hidden: at index 0 only the forward arrow
					// shows, at currentCounter-1 only the back arrow. For example, with 5 articles
					// and currentID 4 only slideToRight is visible.
					if (currentCounter > 0) {
						if (currentID == 0) {
							slideToRight.setVisibility(View.GONE);
							slideToLeft.setVisibility(View.VISIBLE);
						} else if (currentID == currentCounter - 1) {
							slideToLeft.setVisibility(View.GONE);
							slideToRight.setVisibility(View.VISIBLE);
						} else {
							slideToRight.setVisibility(View.VISIBLE);
							slideToLeft.setVisibility(View.VISIBLE);
						}

						if (InfoHelper.checkNetWork(mContext)) {
							getNewsCommentCount();
						}

						else {
							setNewsCommentCount(thecommentCount);
						}
					} else {
						slideToRight.setVisibility(View.GONE);
						slideToLeft.setVisibility(View.GONE);
					}
					// Stays hidden after a load error, so the error text in the loading panel
					// stays visible.
					if (isDataCorrect) {
						webView.setVisibility(View.VISIBLE);
					} 
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			// A failed template load shows the loading panel with a message asking the user to
			// reopen the client.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				webViewInit.setVisibility(View.VISIBLE);
				webView.setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.content_init_text)).setText("正在处理文章模板\n请尝试重新进入客户端");
			}

			// Every link is handled here and true is always returned, so the WebView never
			// navigates away from the template itself. Links are routed by the text they contain,
			// in the order tested below.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("pic", "shouldOverrideUrlLoading url = " + url);
				// Reset on every link; it is set to true again only when a related article is
				// opened.
				isRelatedArticle = false;
				if (StringUtils.isBlank(url)) {
					return true;
				}
				if (url.length() > 7  &&  url.contains("adv:///")) {
				//放广告
				String adurl = url.substring("adv:///".length(),url.length() - 3);
	
				Intent intent = new Intent(NewsContentViewActivity.this, SideOutWebViewActivity.class);
				intent.putExtra("URL", adurl);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
				}else if(url.contains("subscription")){
					String columnId = url.substring("subscription:///".length(),url.length() - 3);
					setColumnSubscribed(Integer.valueOf(columnId));
	
				}else{
					// This test is not part of the else-if chain below, so a viewcolumn link is
					// still checked against the remaining link types.
					if(url.contains("viewcolumn://")){
						Intent intent = new Intent(mContext,SideNewsCurrentColumnActivity.class);
						Bundle extras = new Bundle();
						// The column id is the text after "///"; the column screen opens only when
						// getColumnInfo finds it in the cached column list.
						int columnId = Integer.valueOf(url.split("///")[1]);
						Column column = getColumnInfo(columnId);
						if (column != null) {
							extras.putInt("thisAttID",column.getColumnID());
							extras.putSerializable("column", column);	
							Log.e("AAA", "AAA-BBB-2:" + column.getColumnTopNum());
							extras.putInt("theParentColumnID", 14);
							extras.putString("theCurrentColumnName", column.getColumnName());
							extras.putBoolean("showBackBtn", true);
							intent.putExtras(extras);
							mContext.startActivity(intent); 
						}
					}
					if(url.contains("relatedarticle")){
						String relatedarticleID = url.substring("relatedarticle:///".length(),url.length() - 3);
						Log.e("AAA","AAA"+relatedarticleID);
						if (relatedarticleID == null  ||  relatedarticleID.equals("")) return true;		
						int articleID = Integer.valueOf(relatedarticleID);
						if(articleID >= -1){
							String contentUrl = readApp.commentServer + "getArticleContent" + "?articleId=" + articleID;
							Log.e("AAA", "AAA---newurl:" + contentUrl);
							isRelatedArticle = true;
							readApp.startNewsContent(mContext, contentUrl, articleID, "", "", -1,isRelatedArticle);		
						}
					} else if (url.contains("exchange")) {
						// 处理积分商城兑换
						if (inteType!=null && inteType.equals("0")) {
							// Type "0" sends the exchange straight to the server with the user's
							// stored details; other types open FillInfoActivity so the user can
							// enter details first.
							dealIntegralMallArticle(ReaderApplication.columnServer,getIntegralMap());
						}else{
							Log.i(TAG, "columnId===" + columnId);
							// Passes only the part after the first '=' of the columnId extra, the
							// same rule getIntegralMap uses.
							String temp= columnId;
							if(columnId.contains("=")){
								temp = columnId.split("=")[1];
							}
							Intent intent = new Intent(mContext,
									FillInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("theNewsID", theNewsID + "");
							bundle.putString("columnId", temp);
							bundle.putString("theContentUrl", theContentUrl);
							bundle.putString("theTitle", theTitle);
							intent.putExtras(bundle);
							startActivity(intent);
						}
		
					} else if (onPhoneAndMapUrl(url)) {
		
					} else if (url.contains("image")) {
		
						// Image links open the full-screen viewer with the article's share, column
						// and version data plus the tapped image URL.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
		
						bundle.putString("shareUrl", theShareUrl);
						bundle.putString("title", theTitle);
						bundle.putBoolean("isCollect", false);
						bundle.putBoolean("isMore", false);
						bundle.putString("fileId", "" + theNewsID);
						bundle.putString("theNewsID", "" + theNewsID);
						bundle.putInt("theParentColumnId",
								theParentColumnIdOfNews);
						bundle.putString("theParentColumnName", theParentColumnNameOfNews);
						bundle.putString("columnId", "" + columnId);
						bundle.putString("version", version);
						bundle.putString("theContentUrl", theContentUrl);
						bundle.putString("newsTitle", theTitle);
						bundle.putString("articleType", articleType);
						String[] httpURLtemp = url.split("http:");
						String httpURL = null;
						if (httpURLtemp.length > 0) {
							httpURL = "http:"
									+ httpURLtemp[httpURLtemp.length - 1];
						
						}
						bundle.putString("currentImageUrl", httpURL);
						bundle.putSerializable("column", currentColumn);
					
						intent.putExtras(bundle);
						System.out.println("bundle____" + bundle);
						intent.setClass(mContext, ImageViewActivity.class);
						intent.setClass(mContext, ImageViewActivity.class);
						mContext.startActivity(intent);
		
					} else if (url.contains("video") && url.contains("http")) {
		
						Uri.parse(url.substring(url.indexOf("http")));
						// Everything from the first "http" onward is passed to the video player as
						// the stream URL, with request code 202.
						Intent intent = new Intent();
						intent.setClass(NewsContentViewActivity.this, VideoViewActivity.class);
						// 传递视频的链接 这个链接应该为视频播放地址
						intent.putExtra("url", url.substring(url.indexOf("http")));
						startActivityForResult(intent, 202);
					}
				}
				// Returning true even for links that match nothing keeps the template page in
				// place.
				return true;
			}
			
			// Hides the spinner when a page finishes, including the javascript: calls loaded
			// through loadUrl.
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		// Calls the template's funFromjs before the article is chosen, on the page that is loaded
		// at this moment.
		String baseJS = "javascript:funFromjs()";
		webView.loadUrl(baseJS);

		Log.e("AAA", "quick_weburl:" + flag);
		// dealUrlLoad picks the article for flag and then either loads the cached files or starts
		// a download.
		dealUrlLoad(flag);
	}
	
		/**
		 * 兑换文章
		 */
	protected void dealIntegralMallArticle(final String server,
			final ArrayList<NameValuePair> IntegralInfoMap) {
		// Posts an exchange request on a background thread and shows a blocking progress dialog.
		// On success the returned uuId opens the exchange-code screen; otherwise the server's
		// errorInfo, or a generic failure text, is shown in a toast.
		new AsyncTask<Void, Void, HashMap<String, String>>() {

			@Override
			protected void onPreExecute() {
				progressdialog = ProgressDialog.show(mContext, "", "正在兑换...");
			}

			@Override
			protected HashMap<String, String> doInBackground(Void... params) {
				// A missing server or null form data skips the request and marks the shared result
				// as failed, which onPostExecute reports as a failure.
				if (server != null && !StringUtils.isBlank(server)
						&& IntegralInfoMap != null) {
					String integralServer = server + "commitIntegral";
					HttpUtils httpUtils = new HttpUtils();
					result = httpUtils.httpPostForm(integralServer,
							IntegralInfoMap);
				} else {
					result.put("success", "false");
				}
				return result;
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				progressdialog.dismiss();
				// The response is checked for success "true"; an empty map or any other value
				// shows a toast instead.
				if (result != null && result.size() > 0) {
					String success = MapUtils.getString(result, "success");
					String info = MapUtils.getString(result, "errorInfo");
					if (success != null && success.equals("true")) {
						String exchangeCode = MapUtils.getString(result, "uuId");
						Intent intent = new Intent(mContext,
								GetExchangeCodeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("exchangeCode", exchangeCode);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						if (!StringUtils.isBlank(info)) {
							Toast.makeText(mContext, info, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(mContext, "兑换失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(mContext, "兑换失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
		/**
		 * Builds the exchange form from the logged-in user, the article and the customer id;
		 * address and real name are sent empty.
		 */
		private ArrayList<NameValuePair> getIntegralMap(){
			ArrayList<NameValuePair> loginInfo = new ArrayList<NameValuePair>();
			loginInfo.add(new BasicNameValuePair("userId", userId));
			loginInfo.add(new BasicNameValuePair("articleId", theNewsID + ""));
			loginInfo.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
			Log.i(TAG, "columnId===" + columnId);
			// Sends only the part after the first '='; for "columnId=12" it sends "12", and text
			// without '=' is sent unchanged.
			String temp = columnId;
			if(columnId.contains("=")){
				temp = columnId.split("=")[1];
				}
			loginInfo.add(new BasicNameValuePair("columnId", temp));
			loginInfo.add(new BasicNameValuePair("address", ""));
			loginInfo.add(new BasicNameValuePair("phone", userPhone));
			loginInfo.add(new BasicNameValuePair("realName", ""));
			loginInfo.add(new BasicNameValuePair("articleUrl", theContentUrl));
			loginInfo.add(new BasicNameValuePair("articleTitle", theTitle));
			return loginInfo;
		}
		//判断当前文章的时间是否在活动范围内，如果时间超出了活动范围就不显示 立即参与
		String endTime;
		/**
		 * Activity start and end times and the address, taken from the intent or extproperty and
		 * reused when saving an activity favourite.
		 */
		String stratTime;
		String address;
		/**
		 * Sets bActivityStatusActive to true only when endTime parses as "yyyy-MM-dd HH:mm" and
		 * lies after the current time. A null or badly formatted end time leaves it false and
		 * hides the join button; the start time is not checked.
		 */
		void GetActivityTimeOut(String stratTime,String endTime) {

			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Reset first, so a previous article's active state never carries over.
			this.bActivityStatusActive = false;
			if (endTime != null) {
				try {
					Date parsedEndDate = sdf.parse(endTime);
					if (parsedEndDate.after(date)) {
						bActivityStatusActive = true;
					}
				} catch (Exception e) {
					Log.i(TAG,"endTime is null!");
				}
			}
			// The button is only ever hidden here, never shown again; its visibility comes from
			// the layout.
			if (!bActivityStatusActive) {
				Button bt = (Button) findViewById(R.id.join_activity);
				if (bt != null) {
					bt.setVisibility(View.INVISIBLE);
				}
			}
		}

	/** 判断当前文章的时间是否在活动范围内，如果时间超出了活动范围就不显示 立即参与 */
	void GetActivityTimeOut(HashMap<String, String> articlePropertyMap) {
		// 通过解析获取活动时间
		if (articlePropertyMap == null) {
			// 如果infoMap的内容不存在则不处理
		} else {
			// Reads endTime and stratTime from the item's extproperty JSON and applies the same
			// visibility rule. A null map or an empty extproperty leaves the join button
			// unchanged.
			String extproperty = MapUtils.getString(articlePropertyMap,
					"extproperty");
			if (extproperty == null
					|| extproperty.length() == 0) {
				return;
			}
			// List data may wrap the JSON object in square brackets; those are removed before
			// parsing.
			if (extproperty.startsWith("[")) {
				extproperty = extproperty.substring(1, extproperty.length() - 1);
			}
			JSONObject jo = null;
			try {
				jo = new JSONObject(extproperty);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// If parsing failed, jo is null and the exception is caught here, so both times stay
			// null and the button gets hidden.
			String endTime = null;
			String stratTime = null;
			try {
				endTime = jo.getString("endTime");
				stratTime = jo.getString("stratTime");
			} catch (Exception e) {
				e.printStackTrace();
			}
			GetActivityTimeOut(stratTime, endTime);
		}
	}
	/**
	 * Exchange type read from the score item's extproperty; "0" makes the exchange link post
	 * directly.
	 */
	private String inteType;
	/**
	 * Chooses the article to show, from the intent or from docList at currentID, then loads it
	 * from the local cache or starts a download. Stored version, cached JSON and network state
	 * decide the path.
	 */
	@SuppressLint("NewApi")
	private void dealUrlLoad(int flag) {
		Log.e(TAG, "dealUrlLoad:currentCounter#####################" + currentCounter);
		Log.e(TAG, "isQuickColumn#####################" + isQuickColumn);

		// With no list, when the source is neither GeTui nor a quick column, the template is
		// loaded directly from whatever files are in place.
		if (!isFromGeTui && !isQuickColumn && currentCounter <= 0) {
			LoadArticleUrl();
		}else{
			// Moves by flag and clamps the index. For example, currentID 0 with flag -1 stays 0,
			// and with currentCounter 5, currentID 4 with flag +1 stays 4.
			if (flag != 0 && docList != null && currentCounter > 0) {
				currentID += flag;
				if (currentID < 0) {
					currentID = 0;
				} else if (currentID > currentCounter - 1) {
					currentID = currentCounter - 1;
				}
			}

			// Favourites: every article field comes from the saved row at currentID, including the
			// parent column id used to find the cached files.
			if (isCollect) {
				Log.i(TAG, "从收藏夹中查看新闻稿件信息");
				// 收藏夹处理
				colectID = MapUtils.getInteger(docList.get(currentID),
						"colectID");
				theNewsID = MapUtils.getInteger(docList.get(currentID),
						"theNewsID");
				theContentUrl = MapUtils.getString(docList.get(currentID),
						"theContentUrl");
				Log.i(TAG, "NewsContentViewActivity===theContentUrl==="
						+ theContentUrl);
				theShareUrl = MapUtils.getString(docList.get(currentID),
						"theShareUrl");
				theImageUrl = MapUtils.getString(docList.get(currentID),
						"theIcon");
				imageUrl = theImageUrl;
				Log.i(TAG, "收藏夹进入===查看新闻的theImageUrl====" + theImageUrl);
				theParentColumnIdOfNews = MapUtils.getInteger(docList.get(
						currentID), "theParentColumnId");
				theTitle = MapUtils.getString(docList.get(currentID), "title");
				theAbstract = MapUtils.getString(docList.get(currentID), "attAbstract");
				articleType = MapUtils.getString(docList.get(currentID),"datatype");
				if (articleType != null && articleType.equals("64")) {
					String extproperty = docList.get(currentID).get("extproperty");
					try {
						// For saved activities, extproperty is parsed as-is (without removing
						// brackets) to read the activity times.
						JSONObject jo = new JSONObject(extproperty);
						endTime  = jo.getString("endTime");
						stratTime = jo.getString("stratTime");
						GetActivityTimeOut(stratTime,endTime);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}

			} else if (isFromGeTui) {
				// 个推推送
				Bundle bundle = this.getIntent().getExtras();
				// A GeTui push gives only the title and news id; the content URL is built on the
				// public server.
				theTitle = bundle.getString("getui_title");
				theNewsID = bundle.getInt("theNewsID");
				Log.e(TAG, "NewsContentViewActivity==theNewsID==" + theNewsID);
				theContentUrl = readApp.pubServer + "getArticleContent"
						+ "?articleId=" + theNewsID;
				Log.e(TAG, "NewsContentViewActivity==theContentUrl=="
						+ theContentUrl);
				imageUrl = null;
				// Cleared after the first load so that later swipes take the article from docList.
				isFromGeTui = false;
			} else if (!isCollect && !isMyActivity && isTuiS) {
				// 推送
				Log.i(TAG, "从推送进入===");
				// A push opened inside the app carries all article fields in the intent, using
				// fileId as the news id.
				Bundle bundle = this.getIntent().getExtras();
				theNewsID = bundle.getInt("fileId");
				Log.i(TAG, "新闻稿件的theNewID===" + theNewsID);
				theContentUrl = bundle.getString("theContentUrl");
				Log.i(TAG, "NewsContentViewActivity===theContentUrl==="
						+ theContentUrl);
				theShareUrl = bundle.getString("theShareUrl");
				theImageUrl = bundle.getString("imageUrl");
				imageUrl = theImageUrl;
				Log.i(TAG, "推送进入===查看新闻的theImageUrl====" + theImageUrl);
				theParentColumnIdOfNews = bundle.getInt("thisParentColumnId");
				theTitle = bundle.getString("theTitle");
				theAbstract = bundle.getString("theAbstract");
				articleType = bundle.getString("articleType");

			} else if (!isCollect && !isMyActivity && isPdf) {
				Log.e(TAG, "aaa");
				// PDF and my-comment sources read the id, URLs and type from the intent and keep
				// the other fields as they were.
				Bundle bundle = this.getIntent().getExtras();
				theNewsID = bundle.getInt("theNewsID");
				theContentUrl = bundle.getString("theContentUrl");
				theShareUrl = bundle.getString("theShareUrl");
				articleType = bundle.getString("articleType");
			}  else if (!isCollect && !isMyActivity && !isPdf && isMyComment) {
				Log.e(TAG, "aaa");
				Bundle bundle = this.getIntent().getExtras();
				theNewsID = bundle.getInt("theNewsID");
				theContentUrl = bundle.getString("theContentUrl");
				theShareUrl = bundle.getString("theShareUrl");
				articleType = bundle.getString("articleType");
			}		
			else if (!isCollect && !isTuiS && isMyActivity) {
				// 活动
				Bundle bundle = this.getIntent().getExtras();
				theNewsID = bundle.getInt("theNewsID");
				theContentUrl = bundle.getString("theContentUrl");
				articleType = bundle.getString("articleType");
				theShareUrl = bundle.getString("theShareUrl");
				imageUrl = null;
				this.isOutTime = bundle.getBoolean("isOutTime", false);
			} else if (isQuickColumn) {
				// 快讯-栏目
				Bundle bundle = this.getIntent().getExtras();
				theTitle = bundle.getString("quick_item_title");
				theNewsID = bundle.getInt("theNewsID");
				articleIDUrl = bundle.getString("articleIDUrl");
				theContentUrl = bundle.getString("theContentUrl");
				// The article URL doubles as the share URL; showShare may add user parameters to
				// it for logged-in users.
				theShareUrl = articleIDUrl;
				quickFileId = bundle.getInt("quickFileId");
				imageUrl = null;
			}
			else if (!isCollect && !isTuiS && !isMyActivity) {
				// When flag is 0 the intent's news id is kept; a swipe takes the id from the list
				// item at the new currentID.
				if (flag != 0) {
					theNewsID = MapUtils.getInteger(docList.get(currentID), "fileId");
				}
				// The item is looked up by id rather than by index, so the opening article is
				// found even if currentID did not match it. If no item matches, the map is null
				// and MapUtils decides the field values.
				HashMap<String, String> thisMap = findDataById(theNewsID,docList);
				Log.i(TAG, "新闻稿件的theNewID===" + theNewsID);
				String version = MapUtils.getString(thisMap, "version");
				// The list's version is added to the content URL, and
				// ReaderHelper.getArticleVersion reads it back into this.version below.
				theContentUrl = MapUtils.getString(thisMap, "contentUrl") + "&version=" + version;
				Log.i(TAG, "NewsContentViewActivity===theContentUrl==="
						+ theContentUrl);
				theShareUrl = MapUtils.getString(thisMap, "shareUrl");
				theImageUrl = MapUtils.getString(thisMap, "picSmall");
				imageUrl = theImageUrl;
				Log.i(TAG, "非收藏夹进入===查看新闻的theImageUrl====" + theImageUrl);
				theTitle = MapUtils.getString(thisMap, "title");
				theAbstract = MapUtils.getString(thisMap, "attAbstract");
				Log.i(TAG, "非收藏夹进入===theTitle====" + theTitle);
				Log.i(TAG, "非收藏夹进入===docList====" + docList.toString());
				articleType = MapUtils.getString(thisMap, "articleType");
				// Score articles also keep inteType from extproperty, which decides how the
				// exchange link behaves.
				if(isScore){ 
					// 处理积分字段
					String extproperty = MapUtils.getString(thisMap, "extproperty");
					if (extproperty != null	&& !StringUtils.isBlank(extproperty)) {
						HashMap<String, String> ext = JsonUtils.toHashMap(extproperty);
						if (ext != null && ext.size() > 0) {
							inteType = MapUtils.getString(ext, "inteType");
						}
					}
				}
			}
			// My-activity items rely on the isOutTime extra; all other sources check the time
			// range from the current list item.
			if (isMyActivity) {
				if (isOutTime) {
					Button bt = (Button) findViewById(R.id.join_activity);
					if (bt != null) {
						bt.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// My-comment lists hold a single empty map, so their time check is skipped.
				if (docList != null && docList.size() > 0  &&  !isMyComment) {
					GetActivityTimeOut(docList.get(currentID));
				}
			}
			// Runs before any loading, so the article is marked read even when loading later
			// fails.
			markReadStatus();
			this.version = ReaderHelper.getArticleVersion(theContentUrl);

			// The stored version comes from newsVer.txt in the article's folder, which the handler
			// writes after each successful download.
			oldVer = getArticleVer(theParentColumnIdOfNews, theNewsID);
			Log.i(TAG, "即将下载新闻稿件theParentColumnIdOfNews==="
					+ theParentColumnIdOfNews);
			// True when articleJson.js already holds this article or a cached copy was put in
			// place, meaning no download is needed.
			boolean isArticleJsonExist = isCurrentJson(theParentColumnIdOfNews,theNewsID, version, oldVer);
			Log.e(TAG, "dealUrlLoad:isArticleJsonExist======="
					+ isArticleJsonExist);

			// Deletes the cached topic-user file unless this is a quick column opened online from
			// outside a related article. NewsContentThread downloads a fresh copy in that case.
			if (isRelatedArticle  ||  !isQuickColumn  ||  !InfoHelper.checkNetWork(mContext)) {
				//清除话题订阅缓存
				Log.e(TAG, "isRelatedArticle ------------ 1");
				String subTopicUserJson = "topicuser.js";
				String folderName = "FounderReader" + File.separator + "localClientTemplate";
				FileUtils.getFile(mContext, folderName, subTopicUserJson, FileUtils.getStorePlace());
				boolean isDelete = FileUtils.delete(mContext,folderName,subTopicUserJson,FileUtils.getStorePlace());
				Log.e(TAG, "subTopicUserJson=======isDelete=======" + isDelete);
			}
			// Downloads only when online and no current JSON exists. Offline with no JSON,
			// isCurrentJson has already sent message 444 and the template is loaded anyway.
			if (!isArticleJsonExist  &&  InfoHelper.checkNetWork(mContext)) {
				downLocalNewsContent(theParentColumnIdOfNews, theNewsID,theContentUrl);
				Log.e("theContentUrl", "AAA-theContentUrl:" + theContentUrl);
			}
			else {
				// Copies the article's image mapping into the template folder; when it is missing
				// and the network works, ImageDownThread builds it in the background.
				isFileMappingExist = isCurrentFileMapping(theParentColumnIdOfNews, theNewsID);
				Log.e(TAG, "dealUrlLoad:isFileMappingExist======="+ isFileMappingExist);
				// The image thread ends by sending message 222, which reloads the template or
				// swaps in the local images.
				if(!isFileMappingExist && InfoHelper.checkNetWork(mContext)){
					new ImageDownThread(theParentColumnIdOfNews,theNewsID).start();
				}
				Log.e("isQuickColumn", "AAA-isQuickColumn:" + isQuickColumn);
				Log.i(TAG, "fileMapping.js文件存在");
				String folderName = "FounderReader" +File.separator+theParentColumnIdOfNews+File.separator+theNewsID;
				String absolutePath = getFilesDir()+File.separator+folderName;
				File f = new File(absolutePath);
				// Scans the article folder for the first .js file and saves its first thumbnail
				// path in preferences; a missing folder or a non-.js file clears the saved path.
				if(f.isDirectory()){
					File[] files = f.listFiles();
					for(File file:files){
						String filename = file.getName();
						if(filename.endsWith(".js")){
							String fileContent = FileUtils.readJS(file);
							Log.e(TAG, "fileMaping.js文件的内容==="+fileContent);
							if(fileContent == null || "".equals(fileContent)){
								break;
							}
							// The file holds "var fileMapping = [ ... ];"; the text after '=' and
							// between the first '[' and last ']' is parsed as one JSON object.
							String strcontent = fileContent.substring(fileContent.indexOf("=")+1);
							String content = strcontent.substring(strcontent.indexOf("[")+1,strcontent.lastIndexOf("]"));
							try {
								JSONObject contentObj = new JSONObject(content);
								if(contentObj != null && contentObj.has("localPath_Thumbnail")){
									Log.i(TAG, "contentObj===="+contentObj);
									String path = contentObj.getString("localPath_Thumbnail");
									String imagePath = path.substring(path.indexOf("/")+2);
									Log.i(TAG, "dealUrlLoad=====imagePath===="+imagePath);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("imagePath", imagePath);
									editor.commit();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.i(TAG, "内部转换json出错");
							}
							// Stops after the first .js file, parsed or not, so other .js files in
							// the folder are never read.
							break;
						}else{
							Log.i(TAG, "不是fileMapping.js文件");
							// A non-.js file clears the saved path, and the loop continues to the
							// next file.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("imagePath", null);
							editor.commit();
						}
					}
				}else{
					Log.i(TAG, "file不是一个目录");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("imagePath", null);
					editor.commit();
				}
				// The template is loaded after the cached files are in place, because the template
				// reads them when it opens.
				LoadArticleUrl();
			}

		}
	}

	/**
	 * Linear search of the list for the map whose fileId equals the id; returns null when none
	 * matches or the list is empty.
	 */
	private HashMap<String, String> findDataById(int theNewsID,ArrayList<HashMap<String, String>> docList) {
		HashMap<String, String> result = null;
		for (HashMap<String, String> data : docList) {
			int dataId = MapUtils.getInteger(data, "fileId");
			if (dataId == theNewsID) {
				result = data;
				break;
			}
		}
		return result;
	}

	/**
	 * 设置默认字体大小
	 */
	private void setDefaultContentSize() {
		Log.e("font", "##########setDefaultContentSize:contentSize11111111111111##########"+ contentSize);
		// Reads the saved offset again, so a change made on another screen applies on each reload.
		// The absolute offset is sent through the same changeFontSize call that the zoom buttons
		// use for steps.
		contentSize = readerMsg.getInt("contentViewFontSize", i_DEFAULT_FONT_SIZE);
		changeDefaultFontSize(contentSize);
		Log.e("font", "##########setDefaultContentSize:contentSize222222222222222##########"+ contentSize);
	}

	/**
	 * Audio and comment flags are refreshed from the cached article JSON in getContentAudios each
	 * time a page finishes loading.
	 */
	private boolean hasAudio = false;
	private boolean isPlay = false;
	private String contentText;
	private boolean isOutTime;
	private boolean isPrised = false;
	private int greatCount = 0;
	/** 判定是否允许评论的标记，默认为允许 */
	private boolean isDiscuss = true;
	/** 判定是否已订阅 */
	boolean isSubscri = false;
	private Column subcolumn = null;
	private int siteId;
	/**
	 * Set when a related-article link is followed; it controls whether the cached topic file is
	 * deleted and whether the topic subscription request is skipped.
	 */
	private boolean isRelatedArticle = false;
	
	/**
	 * Runs after a successful download: checks the JSON again, copies or schedules the image
	 * mapping, saves the thumbnail path and loads the template. It returns true when the article
	 * JSON was found to be current.
	 */
	@SuppressLint("NewApi")
	private boolean loadLocalNews(int attId, int newsId) {
		boolean flag = false;
		// With no JSON found this also sends message 444 when offline; the template is still
		// loaded below.
		if (isCurrentJson(attId, newsId, version, oldVer)) {
			flag = true;
		}
		isFileMappingExist = isCurrentFileMapping(theParentColumnIdOfNews, theNewsID);
		Log.e(TAG, "loadLocalNews:isFileMappingExist======="+ isFileMappingExist);
		if(!isFileMappingExist && InfoHelper.checkNetWork(mContext)){
			new ImageDownThread(theParentColumnIdOfNews,theNewsID).start();
		}
		String folderName = "FounderReader" +File.separator+theParentColumnIdOfNews+File.separator+theNewsID;
		String absolutePath = getFilesDir()+File.separator+folderName;
		Log.i(TAG, "absolutePath===="+absolutePath);
		File f = new File(absolutePath);
		if(f.isDirectory()){
			File[] files = f.listFiles();
			for(File file:files){
				String filename = file.getName();
				if(filename.endsWith(".js")){
					String fileContent = FileUtils.readJS(file);
					if(fileContent == null || "".equals(fileContent)){
						break;
					}
					String strcontent = fileContent.substring(fileContent.indexOf("=")+1);
					String content = strcontent.substring(strcontent.indexOf("[")+1,strcontent.lastIndexOf("]"));
					try {
						JSONObject contentObj = new JSONObject(content);
						if(contentObj != null && contentObj.has("localPath_Thumbnail")){
							String path = contentObj.getString("localPath_Thumbnail");
							String imagePath = path.substring(path.indexOf("/")+2);
							Log.i(TAG, "loadLocalNews====imagePath===="+imagePath);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("imagePath", imagePath);
							editor.commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.i(TAG, "内部转换json出错");
					}
					break;
				}else{
					Log.i(TAG, "loadLocalNews===不是fileMapping.js文件");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("imagePath", null);
					editor.commit();
				}
			}
		}else{
			Log.i(TAG, "loadLocalNews===file不是一个目录");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("imagePath", null);
			editor.commit();
		}
		// The template is loaded whatever the JSON check returned.
		LoadArticleUrl();
		return flag;
	}

	/**
	 * Decides whether articleJson.js can be used for this article. When the stored version equals
	 * the wanted one, it accepts a matching file already in place or copies the per-column cache.
	 * Otherwise it moves a cache file from the template folder into place. It returns false when
	 * neither exists.
	 */
	private boolean isCurrentJson(int attId, int newsId, String version,String oldVer) {
		String cacheJson = ReaderHelper.getNewsFileName(attId, newsId) + "_articleJson.js";
		Log.e(TAG, "cacheJson===========" + cacheJson);
		String targetJson = "articleJson.js";
		
		// A missing stored version counts as "0", so an article whose version is also "0" takes
		// the version-match path.
		String s = oldVer;
		if(oldVer == null || StringUtils.isBlank(oldVer)){
			s = "0";
		}
		String folderName = "FounderReader"+ File.separator + "localClientTemplate";
		int storePlace = FileUtils.getStorePlace();
		File targetFile = FileUtils.getFile(mContext, folderName, targetJson,	storePlace);
		Log.e(TAG, "targetFile===========" + targetFile);
		//如果版本相等，则本地存在文章，直接加载本地文章
		if(s.equals(version)){
			// Even with matching versions, the shared articleJson.js may hold another article, so
			// its fileId is compared with newsId before it is reused.
			boolean articleJsonExist = FileUtils.isFileExist(mContext, folderName, targetJson, storePlace);
			if(articleJsonExist){
				FileInputStream inputStream;
				try {
					inputStream = new FileInputStream(targetFile);
					String  jsonStr = FileUtils.inputStreamToString(inputStream);
					Log.e(TAG, "isCurrentJson:jsonStr===========" + jsonStr);
					String fileId = "";
					if(jsonStr != null && jsonStr.contains("fileId")){
						// Takes the text between two characters after the first ':' and one before
						// the first ','. For example, {"fileId":"123",... gives "123" when that
						// ':' and ',' belong to the fileId entry.
						fileId = jsonStr.substring(jsonStr.indexOf(":")+2,jsonStr.indexOf(",")-1);
					}
					Log.e(TAG, "isCurrentJson:fileId===========" + fileId + "========newsId=========" + newsId);
					if(!"".equals(fileId)){
						if(String.valueOf(newsId).equals(fileId)){
							Log.e(TAG, "isCurrentJson:fileId==newsId>>>>return true");
							return true;
						}
					}
				} catch (FileNotFoundException e) {
					Log.e(TAG, "isCurrentJson : FileNotFoundException===error===" + e.toString());
					return false;
				}
			}
			// Cache files are named per column and news id inside the column's folder; copying,
			// rather than moving, keeps the cache for later visits.
			String cacheFolderName = "FounderReader"+ File.separator+ attId;
			boolean hasCacheJson = FileUtils.isFileExist(mContext, cacheFolderName, cacheJson, storePlace);
			Log.e(TAG, "isCurrentJson:hasCacheJson===========" + hasCacheJson);
			if(hasCacheJson){
				File cacheFile = FileUtils.getFile(mContext, cacheFolderName, cacheJson, storePlace);
				Log.e(TAG, "isCurrentJson:cacheFile===========" + cacheFile + "========renameTo:targetFile=========" + targetFile);
				try {
					FileUtils.copyFile(cacheFile,targetFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
		}
		// Outside the version-match path only the template folder's cache is used, and it is moved
		// into place with renameTo.
		boolean hasCacheJson = FileUtils.isFileExist(mContext, folderName, cacheJson, storePlace);
		Log.e(TAG, "isCurrentJson:hasCacheJson===========" + hasCacheJson);
		if(hasCacheJson){
			File cacheFile = FileUtils.getFile(mContext, folderName, cacheJson, storePlace);
			Log.e(TAG, "isCurrentJson:cacheFile===========" + cacheFile + "========renameTo:targetFile=========" + targetFile);
			cacheFile.renameTo(targetFile);
			return true;
		}else{
			// Online, the caller downloads the article, and a failed download reports itself.
			if (!InfoHelper.checkNetWork(mContext)) {
				// Offline with no usable JSON, message 444 tells the user that the article cannot
				// load.
				newsHandler.sendEmptyMessage(444);
			}
			return false;
		}
	}
	
	/**
	 * Reads the cached article JSON to set hasAudio, isDiscuss and the share text. It also writes
	 * the file back with isAttention set to true; both the audio frame and the comment icon depend
	 * on these flags.
	 */
	private void getContentAudios() {

			String fileName =  ReaderHelper.getNewsFileName(theParentColumnIdOfNews, theNewsID) ;
			String folderName = "FounderReader" + File.separator +theParentColumnIdOfNews;
			File fileAudio = FileUtils.getFile(mContext, folderName, fileName,FileUtils.getStorePlace());
			Log.e("AAA", "AAA-fileName:" + fileName);
			Log.e("AAA", "AAA-folderName:" + folderName);
			Log.e("AAA", "AAA-fileAudio:" + fileAudio.getPath());
			
			if (fileAudio != null && fileAudio.exists()) {
				String stemp = FileUtils.readJS(fileAudio);
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONArray audios = new JSONArray();
				if (!StringUtils.isBlank(stemp)) {
					try {
							
						JSONObject jsonObj = new JSONObject(stemp);
						Log.e("AAA", "AAA-jsonObj-0:" +jsonObj);
						// The audios value is copied into a local map.
						map.put("audios", jsonObj.opt("audios"));
						// isAttention is forced to true, and the rewrite below only happens when
						// the old file was deleted.
						jsonObj.put("isAttention",true);
						String isDiscussStr = jsonObj.optString("discussClosed");

						contentText = jsonObj.optString("content");
						// The share text is the content with HTML tags removed, cut after the
						// first "。". If there is no such mark, indexOf gives -1, so the substring
						// is empty.
						contentText = contentText.replaceAll("</?[^<]+>","");
						contentText = contentText.substring(0, contentText.indexOf("。")+1);
						JSONArray AudioArray = (JSONArray)jsonObj.opt("audios");
						// Any non-empty audios array turns on the audio frame; a missing key
						// counts as no audio.
						if(AudioArray !=null && AudioArray.length() > 0){
							hasAudio = true;
						}else
							hasAudio = false;
						Log.e("TEMPLATE_URL", "AAAAAA-----0:");
						// Writes only after the delete succeeds, so a failed delete leaves the
						// original file in place.
						if(FileUtils.deleteFile(fileAudio.toString())){
							FileUtils.writeFile(mContext, fileAudio, jsonObj.toString().getBytes());
						}
						Log.e("AAA", "AAA-jsonObj-1:" +jsonObj);
						byte[] json = jsonObj.toString().getBytes();

						Log.e("AAA", "AAA-isDiscuss:" + isDiscuss);
						// A discussClosed value of "1" hides the comment icon; any other value,
						// including a missing key, allows comments.
						if(isDiscussStr.trim().equals("1")){
							isDiscuss = false;
						}else
							isDiscuss = true;

					} catch (Exception e) {
						e.printStackTrace();
					}
						
				}

				
			}else {
				// Without the cached file both audio and comments are turned off.
				hasAudio = false;
				isDiscuss = false;
			}
	}
	
	/**
	 * 更新订阅的相关信息
	 * 以及订阅栏目的id和标题的变更
	 */
	private void updateSubscribeInfo() {
		// Sets the isAttention value in articleJson.js to match the local subscription of the
		// article's column, and fills title, share URL and image URL from the file. The share and
		// image URLs are filled only where they are still blank; the title is always replaced.
		String targetJson = "articleJson.js";
		String folderName = "FounderReader"+ File.separator + "localClientTemplate";
		File targetFile = FileUtils.getFile(mContext, folderName, targetJson,FileUtils.getStorePlace());
		Log.e("AAA", "AAA-fileAudio:" + targetFile.getPath());

		if (targetFile != null && targetFile.exists()) {
			String stemp = FileUtils.readJS(targetFile);
			String Start = "articleJson =";
			String End = ";var imageUrl";
			// The JSON object sits between "articleJson =" and ";var imageUrl" in the file, so the
			// file must contain both markers.
			String stempToJS = stemp.substring(
					stemp.indexOf(Start) + Start.length(),
					stemp.indexOf(End));
			Log.e("AAA", "AAA-newsContent-0:" + stemp);
			if (!StringUtils.isBlank(stemp)) {
				try {
					JSONObject js = new JSONObject(stempToJS);
					// The title from the file replaces any title taken from the intent or the
					// list, and it is the title used by favourites and sharing.
					theTitle = js.optString("title");
					
					String SubscribcolumnId = js.optString("columnID");
					Log.e("AAAAA", "AAA--theTitle--0--:" + theTitle);
					Log.e("AAA", "AAA-SubscribcolumnId:" + SubscribcolumnId);
					if(StringUtils.isBlank(theShareUrl)){
						theShareUrl = js.optString("shareUrl");
					}
					if(StringUtils.isBlank(theImageUrl)){
						theImageUrl = js.optString("imageUrl");
					}
					
					if (SubscribcolumnId != null
							&& !SubscribcolumnId.equals("")) {
						// Only the file text is changed by plain string replacement; the page sees
						// the new value on its next load.
						boolean isSub = columnIsSubscribed(Integer.valueOf(SubscribcolumnId));
						if (isSub) {
							if (stemp.contains("\"isAttention\":false")) {
								stemp = stemp.replace(
										"\"isAttention\":false",
										"\"isAttention\":true");
							}
						} else {
							if (stemp.contains("\"isAttention\":true")) {
								stemp = stemp.replace(
										"\"isAttention\":true",
										"\"isAttention\":false");
							}
						}
						Log.e("AAA", "AAA-isSub-1:" + isSub);
						Log.e("AAA", "AAA-newsContent-1:" + stemp);
						// Rewrites only after a successful delete, and skips files whose JSON has
						// no column id.
						if (FileUtils.deleteFile(targetFile.toString())) {
							FileUtils.writeFile(mContext, targetFile, stemp.toString().getBytes());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the article's fileMapping.js over the one in the template folder and returns true; it
	 * returns false when the source is missing or the copy fails.
	 */
	private boolean isCurrentFileMapping(int attId, int newsId) {
		String folderName = "FounderReader"+ File.separator +attId+ File.separator +newsId;
		String targetFile = "fileMapping.js";
		int storePlace = FileUtils.getStorePlace();
		boolean current = FileUtils.isFileExist(mContext, folderName, targetFile, storePlace);
		Log.e(TAG, "isCurrentFileMapping:current====="+current);
		// The old template copy is deleted first, so a failed copy leaves no stale mapping for the
		// template to read.
		if (current){
			String templateFolder = "FounderReader"+File.separator+"localClientTemplate";
			boolean b = FileUtils.delete(mContext, templateFolder, targetFile, storePlace);
			Log.e(TAG, "isCurrentFileMapping:deletecurrent====="+b);
			File sourceFile = FileUtils.getFile(mContext, folderName, targetFile, storePlace);
			File newFile = FileUtils.getFile(mContext, templateFolder, targetFile, storePlace);
			try {
				FileUtils.copyFile(sourceFile,newFile);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}



	/**
	 * Starts NewsContentThread only when online and the URL is not blank; otherwise nothing is
	 * sent to newsHandler.
	 */
	private void downLocalNewsContent(int newsAttId, int newsId,
			String newsContentUrl) {
		if (InfoHelper.checkNetWork(mContext)) {

			if (!StringUtils.isBlank(newsContentUrl)) {
				Thread newsThread = new Thread(new NewsContentThread(newsAttId,
						newsId, newsContentUrl));
				newsThread.start();
			}
		}
	}

	/**
	 * Downloads an article's JSON into the local cache off the main thread and reports to
	 * newsHandler with 111 (carrying attId and newsId) or 444 on failure.
	 */
	class NewsContentThread implements Runnable {
		private int iAttId;
		private int iNewId;
		private String strContentUrl;

		NewsContentThread(int attId, int id, String url) {
			iAttId = attId;
			iNewId = id;
			strContentUrl = url;
		}

		@Override
		public void run() {
			Map<String, String> mapAddToContent = new HashMap<String, String>();
			// The list or intent image URL is passed to the download, which can add it to the
			// saved content.
			mapAddToContent.put("imageUrl", imageUrl);

			// 快讯栏目先获取用户订阅的话题信息
			boolean loadSubInfo = !isRelatedArticle && isQuickColumn && InfoHelper.checkNetWork(mContext);
			// For a quick column opened online outside a related article, the user's topic
			// subscriptions are fetched first, so that the topic file exists before the article is
			// saved.
			if (loadSubInfo) {
				//如果是关联的文章，就不进行请求，以免覆盖了正确的topicuser.js
				String quickUserUrl = readApp.pubServer + "topicSubView"
						+ "?id=" + quickFileId + "&userID=" + userId;
				ReaderHelper.downLoadQuickSubInfo(mContext, quickUserUrl,
						accountInfo);
			}
			// A return value of -1 means failure; any other value counts as success.
			int result = ReaderHelper.downLoadNewsContent(mContext, iAttId,
					iNewId, strContentUrl, mapAddToContent);
			Log.e("AAA", "AAA-content:" + result);

			if (result != -1) {
				Bundle bundle = new Bundle();
				bundle.putInt("attId", iAttId);
				bundle.putInt("newsId", iNewId);
				Message msg = new Message();
				msg.setData(bundle);
				msg.what = 111;
				newsHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 444;
				newsHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Saves the version string as newsVer.txt in the article folder; getArticleVer reads it back.
	 */
	protected void saveArticleVersion(int attId,int newsId,String version){
		String folderName = "FounderReader"+File.separator+attId+File.separator+newsId;
		String fileName = "newsVer.txt";
		FileUtils.writeFile(mContext, folderName, fileName, version.getBytes(),FileUtils.getStorePlace());
	}
	
	/**
	 * Returns the saved version text, or "0" when the file is absent, so a first visit compares
	 * "0" with the list's version.
	 */
	private String getArticleVer(int attId,int newsId){
		String folderName = "FounderReader"+File.separator+attId+File.separator+newsId;
		String fileName = "newsVer.txt";
		File fileVer = FileUtils.getFile(mContext, folderName, fileName, FileUtils.getStorePlace());
		String ver ;
		if (fileVer != null && fileVer.exists()) {
			ver = FileUtils.readJS(fileVer);
		} else 
			ver = "0";
		return ver;
	}

	/**
	 * Created on the main thread, so work threads post results here and all WebView and view
	 * updates run on the UI thread.
	 */
	Handler newsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// After a download the version is saved before loadLocalNews, so the next visit's
			// stored version matches and the cache is reused.
			case 111:
				Log.e(TAG, "newsHandler.msg.what======" + msg.what);
				Bundle bundle = msg.getData();
				int attId = bundle.getInt("attId");
				int newsId = bundle.getInt("newsId");
    			saveArticleVersion(attId, newsId, version);
    			loadLocalNews( attId,  newsId);
    			isDataCorrect  = true;
				break;
			// After the image mapping is written: if copying it failed the template is reloaded,
			// otherwise the page is told to load local images.
			case 222:
				Log.e(TAG, "newsHandler.msg.what======" + msg.what);
				isFileMappingExist = isCurrentFileMapping(theParentColumnIdOfNews, theNewsID);
				Log.e(TAG, "newsHandler.isFileMappingExistt======="+ isFileMappingExist);
				if(!isFileMappingExist){
					LoadArticleUrl();
				}else{
					loadImg();
				}
			break;
			// Swaps a single remote image for its local file through the template's loadImg.
			case 333:
				Log.e(TAG, "newsHandler.msg.what======" + msg.what);
				Bundle bundle1 = msg.getData();
				String remoteUrl = bundle1.getString("remoteUrl");
				String localUrl = bundle1.getString("localUrl");
				Log.e(TAG, "newsHandler.remoteUrl====="+ remoteUrl+"======="+"localUrl======="+localUrl);
				Log.e(TAG, "newsHandler.loadSingleImg()");

				loadSingleImg(remoteUrl,localUrl);
				break;
			// Marks the data as bad and shows the error text, which keeps the WebView hidden when
			// a later page load finishes.
			case 444:
				isDataCorrect = false;
				LoaderError("文章加载失败，请返回查看其他新闻");
				break;
			// Shows the help image until it is tapped; the tap stores subscriptHelp=false so that
			// it never shows again.
			case SHOW_HELP:
				helpImage.setImageResource(R.drawable.sub_help);
				helpImage.setVisibility(View.VISIBLE);
				helpImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						helpImage.setVisibility(View.GONE);
						helpMsg.edit().putBoolean("subscriptHelp", false).commit();
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hides the WebView and spinner and shows the message in the loading panel.
	 */
	private void LoaderError(String error) {
		webView.setVisibility(View.GONE);
		Log.e("AAA", "AAA---LoaderError---");
		((TextView) findViewById(R.id.content_init_text)).setText(error);
		progressBar.setVisibility(View.GONE);

	}

	/**
	 * One handler for the bottom bars, the zoom buttons and the font dialog's level images; views
	 * are told apart by id.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.activity_btn_left:
			finish();
			break;
		case R.id.view_btn_left:
			finish();
			break;
		case R.id.join_activity:
			// The join button reacts only while the activity is still open. It opens the join form
			// for logged-in users and the login screen otherwise.
			if (bActivityStatusActive) {
				if(ReaderApplication.isLogin){
					Intent openCommentIntent = new Intent();
					Bundle commentBundle = new Bundle();
					commentBundle.putInt("articleId", theNewsID);
					commentBundle.putString("deviceId", getIMEI(mContext));
					commentBundle.putString("articleUrl", theShareUrl);
					commentBundle.putString("articleTitle", theTitle);
					commentBundle.putString("columnSource", theParentColumnNameOfNews);
					commentBundle.putString("columnId", columnId);
					openCommentIntent.putExtras(commentBundle);
					openCommentIntent.setClass(mContext, JoinActivity.class);
					startActivity(openCommentIntent);
					
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, NewLoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.view_btn_vote_votebar:
			dealvote();
			break;
		case R.id.view_btn_comment:
			// Guests are sent to login with REQUEST_CODE_LOGIN, and the comment form is not opened
			// on return.
			if (!ReaderApplication.isLogin) {
				Intent intent = new Intent();
				intent.setClass(this, NewLoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
				return;
			}
			Intent openCommentIntent = new Intent();
			Bundle commentBundle = new Bundle();
			commentBundle.putBoolean("isBollet", isBollet);
			commentBundle.putInt("newsid", theNewsID);
			commentBundle.putString("newsTitle", theTitle);
			commentBundle.putString("shareUrl", theShareUrl);
			commentBundle.putInt("currentID", currentID);
			commentBundle.putInt("colectID", colectID);
			commentBundle.putBoolean("isCollect", isCollect);
			commentBundle.putBoolean("isTopCommentBtn", false);
			commentBundle.putInt("theParentColumnId", theParentColumnIdOfNews);
			commentBundle.putSerializable("column", currentColumn);
			commentBundle.putString("theParentColumnName", theParentColumnNameOfNews);
			commentBundle.putString("columnId", columnId);
			openCommentIntent.putExtras(commentBundle);
			openCommentIntent.setClass(mContext, CommentCommitActivity.class);
			startActivity(openCommentIntent);
			break;
		// All six add and remove buttons on the three bars call dealCollect, which reads isCollect
		// to decide whether to add or remove.
		case R.id.view_btn_collectx:
		case R.id.view_btn_collect_canclex:
		case R.id.view_btn_collect:
		case R.id.view_btn_collect_cancle:
		case R.id.view_btn_collect_votebar:
		case R.id.view_btn_collect_cancle_votebar:
			dealCollect();
			break;
		case R.id.view_bottom_praise:
		case R.id.view_bottom_praise_cancle:
			prise();
			break;
		// These audio buttons only toggle isPlay and swap the two icons.
		case R.id.view_btn_audio:
			isPlay = true;
			audioBtn.setVisibility(View.GONE);
			cancleAudioBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.view_btn_audio_cancle:
			isPlay = false;
			audioBtn.setVisibility(View.VISIBLE);
			cancleAudioBtn.setVisibility(View.GONE);
			break;
		// The zoom-in button lowers the offset by one step and the zoom-out button raises it. The
		// template is only told when changeContentFontSize accepts the new value.
		case R.id.view_btn_zoomin:
			Log.e("font", "##########zoomin:contentSize111111111##########" + contentSize);
			if (changeContentFontSize(-fontSizeZoomRange)) {
				changeDefaultFontSize(-fontSizeZoomRange);
			}
			Log.e("font", "##########zoomin:contentSize2222222222##########" + contentSize);
			break;
		case R.id.view_btn_zoomout:
			Log.e("font", "##########zoomout:contentSize1111111111##########"+ contentSize);
			if (changeContentFontSize(fontSizeZoomRange)) {
				changeDefaultFontSize(fontSizeZoomRange);
			}
			Log.e("font", "##########zoomout:contentSize2222222222##########"+ contentSize);
			break;

		// The four levels -5, 0, 5 and 10 match preview sizes of 14, 16, 18 and 20 sp; only OK
		// sends the change to the page.
		case R.id.img_setfontsize_1:
			selecterSize = -5;
			img_setfontsize_1.setImageResource(R.drawable.webfont_selector1_on);
			img_setfontsize_2.setImageResource(R.drawable.webfont_selector2_off);
			img_setfontsize_3.setImageResource(R.drawable.webfont_selector3_off);
			img_setfontsize_4.setImageResource(R.drawable.webfont_selector4_off);
			preVireText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case R.id.img_setfontsize_2:
			selecterSize = 0;
			img_setfontsize_1.setImageResource(R.drawable.webfont_selector1_off);
			img_setfontsize_2.setImageResource(R.drawable.webfont_selector2_on);
			img_setfontsize_3.setImageResource(R.drawable.webfont_selector3_off);
			img_setfontsize_4.setImageResource(R.drawable.webfont_selector4_off);
			preVireText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case R.id.img_setfontsize_3:
			selecterSize = 5;
			img_setfontsize_1.setImageResource(R.drawable.webfont_selector1_off);
			img_setfontsize_2.setImageResource(R.drawable.webfont_selector2_off);
			img_setfontsize_3.setImageResource(R.drawable.webfont_selector3_on);
			img_setfontsize_4.setImageResource(R.drawable.webfont_selector4_off);
			preVireText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case R.id.img_setfontsize_4:
			selecterSize = 10;
			img_setfontsize_1.setImageResource(R.drawable.webfont_selector1_off);
			img_setfontsize_2.setImageResource(R.drawable.webfont_selector2_off);
			img_setfontsize_3.setImageResource(R.drawable.webfont_selector3_off);
			img_setfontsize_4.setImageResource(R.drawable.webfont_selector4_on);
			preVireText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		}
	}
	
	/**
	 * Sends a like for this article. Guests use user id -1 with the device id. On success a row is
	 * saved in the like provider and the count goes up by one locally.
	 */
	private void prise() {
		if (!isPrised) {
			String userID = "-1";
			if (accountInfo != null) {
				userID = accountInfo.getUserId();
			}
			// The button is disabled while the request runs and re-enabled afterwards, to prevent
			// double likes.
			priseBtn.setClickable(false);
			final ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("id", theNewsID + ""));
			values.add(new BasicNameValuePair("type", "0"));
			values.add(new BasicNameValuePair("eventType", "1"));
			values.add(new BasicNameValuePair("userID", userID));
			values.add(new BasicNameValuePair("userOtherID", readApp.deviceId));
			values.add(new BasicNameValuePair("siteID", String.valueOf(ReaderApplication.siteid)));
			// The request runs on a background thread; the result map's success value decides
			// whether the row is saved and the count raised.
			new AsyncTask<Void, Void, Map<String, String>>() {

				@Override
				protected Map<String, String> doInBackground(Void... params) {
					HashMap<String, String> result = ReaderHelper.clickPrise(ReaderApplication.columnServer, values);
					return result;
				}

				@Override
				protected void onPostExecute(Map<String, String> result) {
					if (result.get("success").equals("true")) {
						Uri uri = PriseProvider.CONTENT_URI;
						ContentValues values = new ContentValues();
						values.put("PRISED_NEWSID", theNewsID);
						ContentResolver resolver = getContentResolver();
						resolver.insert(uri, values);
						isPrised = true;
						priseBtn.setVisibility(View.GONE);
						canclePriseBtn.setVisibility(View.VISIBLE);
						greatCount++;
						priseCountText.setText(String.valueOf(greatCount));
					} else {
						ToastUtils.toastShow(mContext, R.string.prise_failed);
					}
					// Re-enabled even on success, but the like icon is already hidden at that
					// point.
					priseBtn.setClickable(true);
				}

			}.execute();
		}
	}

	/**
	 * Toggles the favourite for theNewsID. Removal deletes all matching rows; adding inserts a row
	 * with the article's fields and, for activities, its start time. The three bars' buttons and
	 * isCollect are updated only when the provider reports success.
	 */
	private void dealCollect() {

		// Removal first checks that a row exists, so a stale isCollect with no row changes
		// nothing.
		if (isCollect) {
			ContentValues values = new ContentValues();
			values.put("_id", colectID);
			Cursor cursor = this.getContentResolver().query(mUri,
					CollectColumn.PROJECTION_COLLECT,
					"COLLECT_NEWSID = " + theNewsID, null, null);
			if (cursor.getCount() > 0) {
				Log.i(TAG, "收藏夹处理===移除收藏mUri===" + mUri);
				int ret = this.getContentResolver().delete(mUri,
						"COLLECT_NEWSID =" + theNewsID, null);
				if (ret > 0) {
					makeShortText(mContext, "已从我的收藏中移除");
					collectBtn.setVisibility(View.VISIBLE);
					collectBtnx.setVisibility(View.VISIBLE);
					collectBtnxVote.setVisibility(View.VISIBLE);
					cancleCollectBtn.setVisibility(View.GONE);
					cancleCollectBtnx.setVisibility(View.GONE);
					cancleCollectBtnVote.setVisibility(View.GONE);
					isCollect = false;
				}
			}
		} else {
			Log.e("AAAAA", "AAA--theTitle--1--:" + theTitle);
			// The saved row keeps everything needed to reopen the article from favourites, the
			// same keys dealUrlLoad reads in its favourites branch.
			ContentValues values = new ContentValues();
			values.put("COLLECT_TITLE", theTitle);
			values.put("COLLECT_ABSTRACT", theAbstract);
			values.put("COLLECT_ICON", theImageUrl);
			values.put("COLLECT_MIDDLE", "");
			values.put("COLLECT_URL", theContentUrl);
			values.put("COLLECT_NEWSID", theNewsID);
			values.put("COLLECT_SHARE_URL", theShareUrl);
			values.put("COLLECT_ATTID", theParentColumnIdOfNews);
			values.put("COLLECT_DATATYPE", articleType);
			values.put("columnId", columnId);
			// extproperty is taken from the list item at currentID; an empty list leaves the extra
			// data out.
			if (docList.size() > 0) {
				values.put("COLLECT_EXTRADATA", MapUtils.getString(docList.get(currentID),"extproperty"));
			}
			// For activity articles the start time is also stored. My-activity data is first built
			// from the fields set in initParams.
			if (articleType != null && articleType.equals("64")) {
				JSONObject extObj = new JSONObject();
				// For my-activity, the extra data is replaced with a small JSON of type, times and
				// address.
				if (isMyActivity) {
					try {
						extObj.put("type", "activity");
						extObj.put("endTime", endTime);
						extObj.put("stratTime", stratTime);
						extObj.put("address", address);
						values.put("COLLECT_EXTRADATA", extObj.toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			
				JSONObject jo = null;

				// Uses the list's extproperty, with its wrapping characters removed, when
				// currentID is inside the list; otherwise the JSON built above.
				if(currentID < docList.size()){
					String extproperty = docList.get(currentID).get("extproperty");

					try {
						extproperty = extproperty.substring(1, extproperty.length() - 1);
						jo = new JSONObject(extproperty);

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}else{
					// This is the JSON built above, which stays empty unless isMyActivity is true.
					jo = extObj;
				}
				
				try {
					endTime  = jo.getString("endTime");
					stratTime = jo.getString("stratTime");
				} catch (Exception e1) {
					e1.printStackTrace();

				}
			
				// The activity time is stored only when a non-empty start time was found.
				if (stratTime != null  &&  stratTime.length() > 0) {
					values.put("COLLECT_ACTIVE_TIME",stratTime);
				}
			}
			
		
			Log.i(TAG, "进行收藏处理，mUri===" + mUri);
			Cursor cursor = this.getContentResolver().query(mUri,
					CollectColumn.PROJECTION_COLLECT,
					"COLLECT_NEWSID = " + theNewsID, null, null);

			// Inserts without checking for an existing row; isCollect is what decides between
			// adding and removing.
			Uri uri = this.getContentResolver().insert(mUri, values);
			Log.i(TAG, "进行收藏处理===添加收藏mUri===" + mUri);
			if (uri != null) {
				readApp.eventSubmitUtil.submitArticleFavoriteEvent(theNewsID + "", fullNodeName);
				MobclickAgent.onEvent(instance, "android_collect_news",readApp.thisColumnName);
				makeShortText(mContext, "收藏成功");
				collectBtn.setVisibility(View.GONE);
				collectBtnx.setVisibility(View.GONE);
				collectBtnxVote.setVisibility(View.GONE);
				cancleCollectBtn.setVisibility(View.VISIBLE);
				cancleCollectBtnx.setVisibility(View.VISIBLE);
				cancleCollectBtnVote.setVisibility(View.VISIBLE);
				isCollect = true;
				MobclickAgent.onEvent(mContext, "add2Fav");
			}
			cursor.close();
		}

	}

	/**
	 * Allows one vote per article on this device, tracked in VotePreferences under the news id; a
	 * second tap only shows a toast.
	 */
	private void dealvote() {
		SharedPreferences sp = getSharedPreferences("VotePreferences",MODE_PRIVATE);
		boolean isVoted = sp.getBoolean(theNewsID+"",false);
		if(!isVoted){
			VoteAsyncTask voteTask = new VoteAsyncTask(this);
			voteTask.execute();
		}else{
			Toast.makeText(mContext, "您已投过票，请勿重复投票", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts a vote with the loading mask shown; success stores the device's voted flag and raises
	 * the shown count by one.
	 */
	class VoteAsyncTask extends AsyncTask<Void,Integer,Integer>{

		private Context context;
		HashMap<String, String> voteResult;
		VoteAsyncTask(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			loadingmask.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			HttpUtils mHttp = new HttpUtils();
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			// The column id is the text after the first '=' of the columnId extra; the article id
			// is sent as the option id.
			data.add(new BasicNameValuePair("columnId", columnId.substring(columnId.indexOf("=") + 1,columnId.length())));
			data.add(new BasicNameValuePair("optionIds", theNewsID + ""));
			String strServerUrl = ReaderApplication.columnServer + "voteItem";
			voteResult = mHttp.httpPostForm(strServerUrl, data);
			return null;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			loadingmask.setVisibility(View.GONE);
			if (voteResult.get("success").equals("true")) {
				Toast.makeText(context, "投票成功！", Toast.LENGTH_LONG).show();
				SharedPreferences sp = context.getSharedPreferences("VotePreferences",MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(theNewsID+"",true);
				editor.commit();
				// Shows the count read when the article loaded plus one, for example 12 becomes
				// "13票"; voteCountInt itself is not changed.
				votecount.setText(voteCountInt+1 + "票");
			}else{
				Toast.makeText(context , "投票失败，请稍后重试。", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * The slide arrows, the spinner and the date parts are set in initView.
	 */
	private ImageView slideToLeft;
	private ImageView slideToRight;
	private NfProgressBar progressBar;
	private int day, month, year;

	/**
	 * Closes the screen on a fling of more than 120 px to the right; leftward and downward flings
	 * are only logged.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			Log.i(TAG, "进入手势识别了");
			if (e1 != null && e2 != null) {
				// A leftward fling of more than 240 px is tested first and only logged.
				if (e1.getX() - e2.getX() > 240) {

					Log.i(TAG, "向左");

				} else if (e2.getX() - e1.getX() > 120) {
					Log.i(TAG, "向右");
					// The rightward fling closes the activity without saving currentID, unlike
					// onBackPressed.
					finish();

				} else if (e2.getY() - e1.getY() < 120) {
					Log.i(TAG, "下拉刷新");
				}
			}
			return false;
		}

	}

	/**
	 * Sends a change to the template's changeFontSize; the font dialog passes the difference
	 * between the old and new level.
	 */
	private void fontSizeSet(int i) {
		String baseJS = "javascript:changeFontSize('" + i + "')";
		webView.loadUrl(baseJS);
	}

	/**
	 * Same JavaScript call; the zoom buttons and pinch pass a step, and setDefaultContentSize
	 * passes the saved offset.
	 */
	private void changeDefaultFontSize(int i) {
		String baseJS = "javascript:changeFontSize('" + i + "')";
		webView.loadUrl(baseJS);
	}
	
	/**
	 * Asks the template to switch to the named font family.
	 */
	private void setFontStyle(String name){
		String js = "javascript:changeFontName('"+name+"')";
		webView.loadUrl(js);
	}

	/**
	 * Both URLs are put in single quotes in the script, so a quote inside either URL would break
	 * the call.
	 */
	private void loadSingleImg(String remoteUrl,String localUrl) {
		String baseJS = "javascript:loadImg('" +remoteUrl+"','"+localUrl+"')";
		webView.loadUrl(baseJS);
	}
	
	/**
	 * With no arguments the template reads the copied fileMapping.js itself to replace images.
	 */
	private void loadImg() {
		String baseJS = "javascript:loadImg()";
		webView.loadUrl(baseJS);
	}

	/**
	 * Saves the font offset in readerMsg under contentViewFontSize, the key that
	 * setDefaultContentSize and changeContentFontSize read.
	 */
	private void saveContentFontSize(int contentSize) {
		HashMap<String, Object> mapFontSize = new HashMap<String, Object>();
		mapFontSize.put("contentViewFontSize", contentSize);
		SharedPreferencesUtils.sharedPreferencesSave(readerMsg, mapFontSize);
	}

	/**
	 * Adds the step to the saved offset and saves it when the result is in -5..11. It returns
	 * whether anything changed, and the callers update the page only on true.
	 */
	private boolean changeContentFontSize(int flag) {
		boolean changed = false;
		int newSize = readerMsg.getInt("contentViewFontSize",i_DEFAULT_FONT_SIZE) + flag;
		// For example, saved 10 plus 5 gives 15, which is refused, so the size stays at 10; saved
		// 0 minus 5 gives -5, which is accepted.
		if (newSize < -5 || newSize > 11) {
			return changed;
		} else {
			changed = true;
			contentSize = newSize;
			saveContentFontSize(contentSize);
		}
		return changed;
	}

	/**
	 * Ids of 0 or less are skipped, so newsVersion keeps its old value for them.
	 */
	public void getContentInfo(int newsId) {

		if (newsId > 0) {
			newsHelper.open();
			oNewsBean = newsHelper.select(newsId);
			if (oNewsBean == null) {
				this.newsVersion = 0;
			} else {
				this.newsVersion = oNewsBean.getNews_version();
			}

			newsHelper.close();
		}
	}

	/**
	 * Stores the version for an id in the local news database; ids of 0 or less are ignored.
	 */
	public void upDateContent(int newsId, int newsVersion) {
		if (newsId > 0) {
			NewsBean upNewsBean = new NewsBean();
			upNewsBean.setNews_id(newsId);
			upNewsBean.setNews_version(newsVersion);
			newsHelper.open();
			newsHelper.updataOrCreate(upNewsBean, newsVersion);
			newsHelper.close();
		}
	}

	/**
	 * Fetches the count on a new thread and returns it as the Message what value to a handler made
	 * on the calling thread, so the label updates on that thread.
	 */
	public void getNewsCommentCount() {
		final Handler inithandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				setNewsCommentCount(message.what);
			}
		};
		new Thread() {
			public void run() {
				int count = ReaderHelper.getCommentCountOfNews(
						readApp.commentServer, theNewsID, 0, 0, 1);
				// The count itself is used as the message code, so the handler reads it from
				// message.what.
				inithandler.sendEmptyMessage(count);
			};
		}.start();
	}

	public void setNewsCommentCount(int count) {
		commentCountText.setText(count + "");
		thecommentCount = count;
		commentCountText.invalidate();
	}

	/**
	 * Same pattern for likes: a work thread fetches the count and a handler on the calling thread
	 * shows it.
	 */
	public void getNewsGreatCount() {
		final Handler inithandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				setNewsGreatCount(message.what);
			}
		};
		new Thread() {
			public void run() {
				int count = ReaderHelper.getGreatCount(
						ReaderApplication.columnServer, theNewsID);
				inithandler.sendEmptyMessage(count);
			};
		}.start();
	}

	/**
	 * Adds one when the user has already liked the article and shows zero for any result of 0 or
	 * less. For example, a server count of 4 with a saved like shows 5.
	 */
	public void setNewsGreatCount(int count) {
		System.out.println("count" + count);
		if (isPrised == true) {
			++count;
		}
		if (count > 0) {
			this.greatCount = count;
			priseCountText.setText(count + "");
		} else {
			this.greatCount = 0;
			priseCountText.setText("0");
		}
	}

	private TextView priseCountText;
	private TextView commentCountText;

	
	/**
	 * Pauses the analytics session with the activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Resets the bottom bar animation and refreshes like, favourite and counts, because another
	 * screen may have changed them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (newBottom != null) {
			AnimUtils.resetView(newBottom);
		}
		// Like and favourite states come from local providers, so they refresh even offline; the
		// counts need the network.
		setPriseButtonBg();
		setCollectButtonBg();
		if (InfoHelper.checkNetWork(mContext)) {
			getNewsCommentCount();
			getNewsGreatCount();
		}
	}

	/**
	 * Sends the leave-article event, then clears and destroys the WebView before the base class
	 * tears the activity down.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		readApp.eventSubmitUtil.submitArticleReturnEvent(theNewsID + "", fullNodeName);
		Log.i(TAG, "newscontentviewactivity===onDestroy");
		hasAudio = false;
		isRelatedArticle = false;
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
        Log.e(TAG, "onStop:currentID==============="+currentID);
	}

	/**
	 * Saves the current list index in readerMsg before closing.
	 */
	@Override
	public void onBackPressed() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("currentID", currentID);
		SharedPreferencesUtils.sharedPreferencesSave(readerMsg, map);
		finish();
	}

	/**
	 * Turns a two-finger pinch into one font step: fingers further apart at lift than at touch
	 * enlarge the text, otherwise it shrinks. All events are consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int nCnt = event.getPointerCount();
		// Only the moment a second finger goes down starts a gesture; with more than two fingers
		// the event is ignored.
		if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
				&& (2 == nCnt)) {
			for (int i = 0; i < nCnt; i++) {
				float x = event.getX(i);
				float y = event.getY(i);
				new Point((int) x, (int) y);
			}
			// Distance between the two fingers in whole pixels; for example, offsets of 60 and 80
			// give 100.
			int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
			nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
			return true;
		}
		// ACTION_POINTER_UP双指松开
		else if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
				&& (2 == nCnt)) {
			for (int i = 0; i < nCnt; i++) {
				float x = event.getX(i);
				float y = event.getY(i);
				new Point((int) x, (int) y);
			}
			int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
			double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen
					* ylen);
			// For example, a start of 100 px and a lift at 200 px raises the offset by one step;
			// equal distances count as shrinking.
			if (nLenEnd > nLenStart) // 放大
			{
				if (changeContentFontSize(fontSizeZoomRange)) {
					changeDefaultFontSize(fontSizeZoomRange);
				}
			} else // 缩小
			{
				if (changeContentFontSize(-fontSizeZoomRange)) {
					changeDefaultFontSize(-fontSizeZoomRange);
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * 获取订阅栏目的id
	 * @return
	 */
	private int getSubscribeColumId() {
		// Finds the id of the column named "订阅" in the side menu list; if it is absent it uses the
		// saved id, and -1 when that is also 0.
		int subscribeColumId = 0;
		for (Column column : SideNewsMorePageFragment.columns) {
			if(column.getColumnName().equals("订阅")){
				subscribeColumId = column.columnID;
			}
		}
		// 0 means not found, so the saved preference is tried next.
		if(subscribeColumId == 0){
			SharedPreferences subscribeMsg = mContext.getSharedPreferences("subscribeColumnId",MODE_PRIVATE);
			subscribeColumId = subscribeMsg.getInt("subscribeColumnId", 0);
		}
		if(subscribeColumId == 0){
			subscribeColumId = -1;
		}
		return subscribeColumId;
	}

	/**
	 * 获取当前栏目是否被订阅
	 * @param columnID 栏目id
	 * @return 是否已订阅
	 */
	private boolean columnIsSubscribed(int columnID) {
		// Checks the column id against the subscribed columns freshly read from ChannelManage, and
		// stores the answer in isSubscri.
		isSubscri = false;
		ArrayList<Column> columns = deserializeLocalColumns();
		for (Column column  : columns) {
			if(columnID == column.columnID){
				isSubscri = true;
			}
		}
		Log.e("AAA", "AAA-content-Isubcribe:"+isSubscri);
		return isSubscri;
	}
	
	/**
	 * Looks for the column among the cached columns under the subscription column. With an empty
	 * cache it starts GetColumnsTask and returns null on this call.
	 */
	private Column getColumnInfo(int columnID){
		subcolumn = null;
		int SubscribeColumId = getSubscribeColumId();
		ServerColumns = ReaderHelper.getColumnsByAttId(mContext,ReaderApplication.siteid, SubscribeColumId);
		Log.e("AAA", "AAA-content-getSubscribeColumId:"+SubscribeColumId);
		Log.e("AAA", "AAA-content-strcolumn-0:"+ServerColumns );
		// The task's later result only sets the subcolumn field, so the current caller still gets
		// null, and a later call resets the field and reads the cache again.
		if(ServerColumns.size() < 1){
			new GetColumnsTask(mContext, SubscribeColumId,columnID).execute();
		}else{
			for (Column column  : ServerColumns) {
				if(columnID == column.columnID){
					subcolumn = column;
				}
			}
		}
		Log.e("AAA", "AAA-content-strcolumn-1:"+ServerColumns);
		return subcolumn;
	}
	
	/**
	 * Regenerates the column list from the server on a background thread, reads it back and stores
	 * the matching column in subcolumn.
	 */
	private class GetColumnsTask extends AsyncTask<Void, Void, ArrayList<Column>> {
		
		int SubscribeColumId;
        int columnID;
		public GetColumnsTask(Context mContext, int SubscribeColumId,int columnID) {
			this.SubscribeColumId = SubscribeColumId;
			this.columnID = columnID;
		}
		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			ReaderHelper.columnsDocGenerate(mContext,ReaderApplication.columnServer, ReaderApplication.siteid, SubscribeColumId, 0L);
			Log.e("theParentColumnId", "AAA-theParentColumnId:"+SubscribeColumId);
			return ReaderHelper.getColumnsByAttId(mContext,ReaderApplication.siteid, SubscribeColumId);
		}

		/**
		 * Runs on the UI thread and only sets the field; nothing is opened or subscribed here.
		 */
		@Override
		protected void onPostExecute(ArrayList<Column> result) {
			for (Column column  : result) {
				if(columnID == column.columnID){
					subcolumn = column;
				}
			}
		}
	}
	
	/**
	 * Builds Column objects from the subscribed channel items held by ChannelManage; it returns an
	 * empty list when there are none.
	 */
	private ArrayList<Column> deserializeLocalColumns() {
		ArrayList<Column> columns = new ArrayList<Column>();
		List<ChannelItem> listItem = ChannelManage.getInstance().getSubColumn();
		if(listItem != null && listItem.size() > 0){
			for(ChannelItem channelItem : listItem){
				columns.add(channelItemToColumn(channelItem));
				}
		}
		Log.e("AAA", "AAA-subscribe-column:" + columns);
		return columns;
	}
	
	
	/**
	 * Columns read from the cache in getColumnInfo.
	 */
	private ArrayList<Column> ServerColumns;
	/** 本地用户订阅的栏目信息 */
	private ArrayList<Column> localColumns;
	/** 当前栏目的columnId参数 */
	private String columnId;
	/** 用户的电话号码 */
	private String userPhone;
	/** 用户Id */
	private String userId;
	/**
	 * Logged-in account read in onCreate; it is null for guests, in which case userId and
	 * userPhone stay null.
	 */
	private Account accountInfo;
	/**
	 * Toggles subscription for a column: it updates localColumns, shows a toast, saves the
	 * channel's selected flag and marks the subscribe screen as changed. An unknown column only
	 * shows a failure toast.
	 */
	private void setColumnSubscribed(int clumnID) {
		final Column column = getColumnInfo(clumnID);
			
		if (column != null) {
			ChannelItem item ;
			// The column is removed when it is already in the local list, otherwise added; the
			// help image appears on the first subscription only.
			if (localColumns.contains(column)) {
				localColumns.remove(column);
				Toast.makeText(mContext, "取消订阅", Toast.LENGTH_SHORT).show();
				 item = columnToChannel(column, "0");
			} else {
				localColumns.add(column);
				Toast.makeText(mContext, "订阅成功", Toast.LENGTH_SHORT).show();
				
				// subscriptHelp defaults to true, so the help shows until it is dismissed once.
				boolean needSubscriptHelp = helpMsg.getBoolean("subscriptHelp", true);
				if(needSubscriptHelp){
					newsHandler.sendEmptyMessage(SHOW_HELP);
				}
				 item = columnToChannel(column, "1");
			}
			// Keeps the stored order id of an existing channel row, so toggling does not move the
			// column in the user's list.
			List<ChannelItem> itemList = ChannelManage.getInstance().loadChannelItem(column.getColumnID()+"");
			if (itemList != null && itemList.size() > 0) {
				item.setOrderId(itemList.get(0).getOrderId());
			}
			ChannelManage.getInstance().updateChannel(item);
			SubscribeActivity.isChange  = true;
		} else {
			Toast.makeText(mContext, "订阅失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 将栏目转换为频道数据
	 */
	public ChannelItem columnToChannel(Column model, String selected) {
		// Copies the column fields into a channel item flagged as a sub-column, with the column id
		// also used as the order id by default.
		ChannelItem item = new ChannelItem();
		item.setColumnImgUrl(model.getColumnImgUrl());
		item.setColumnTopNum(model.getColumnTopNum() + "");
		item.setColumnType(model.getColumnType() + "");
		item.setColumnValue(model.getColumnValue());
		item.setColumnVersion(model.getColumnVersion() + "");
		item.setId(model.getColumnID() + "");
		item.setName(model.getColumnName());
		item.setOrderId(model.getColumnID() + "");
		item.setIsSubColumn("1");
		// A selected value of "-1" is saved as "0", meaning not selected.
		if ("-1".equals(selected)) {
			item.setSelected("0");
		}else {
			item.setSelected(selected);
		}
		return item;
	}

	/**
	 * 将频道数据转换为栏目
	 */
	public Column channelItemToColumn(ChannelItem item) {
		// Numeric fields are parsed only when checkValue accepts them, so "null" or empty text
		// leaves the Column defaults; non-numeric text makes parseInt throw.
		Column model = new Column();
		if (checkValue(item.getId())) {
			model.setColumnID(Integer.parseInt(item.getId()));
		}
		model.setColumnImgUrl(item.getColumnImgUrl());
		if (checkValue(item.getColumnTopNum())) {
			model.setColumnTopNum(Integer.parseInt(item.getColumnTopNum()));
		}
		if (checkValue(item.getColumnType())) {
			model.setColumnType(Integer.parseInt(item.getColumnType()));
		}
		if (checkValue(item.getColumnVersion())) {
			model.setColumnVersion(Integer.parseInt(item.getColumnVersion()));
		}
		model.setColumnName(item.getName());
		return model;
	}

	/**
	 * Rejects null, the text "null" in any case, and the empty string.
	 */
	public boolean checkValue(String checkValue) {
		return checkValue != null && !"null".equalsIgnoreCase(checkValue) && !"".equals(checkValue);
	}
	
	/**
	 * 序列化订阅栏目信息,以便工程退出后可以读取
	 */
	private void serializeLocalColumns() {
		// Writes localColumns with Java serialization to a file named from the subscription column
		// id, inside that column's folder; errors are only printed.
		String fileName = ReaderHelper.getColumnFileName("getColumns",ReaderApplication.siteid, getSubscribeColumId()) + "_subscribe";
		String folderName = "FounderReader" + File.separator +getSubscribeColumId();
		File file = FileUtils.getFile(instance, folderName, fileName, FileUtils.getStorePlace());
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(localColumns);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Object exposed to the page as news; its showBigImage method does nothing.
	 */
	class DealClick {
		public void showBigImage(String picTitle, String imgSrc) {
		}

	}
	
	/**
	 * 下载图集
	 * 
	 */
	private class ImageDownThread extends Thread {
		/**
		 * The list passed to the first constructor; run() builds its own list from the cached JSON
		 * instead.
		 */
		ArrayList<String> imageUrls;
		int attId;
		int newsId;

		public ImageDownThread(ArrayList<String> imageUrls, int attId,
				int newsId) {
			this.imageUrls = imageUrls;
			this.attId = attId;
			this.newsId = newsId;
		}
		
		public ImageDownThread(int attId,int newsId){
			this.attId = attId;
			this.newsId = newsId;
		}

		/**
		 * Reads the cached article JSON and sends 444 when it is empty or the text "null".
		 * Otherwise it collects image URLs, adds theImageUrl, downloads the images, writes
		 * fileMapping.js and sends 222.
		 */
		@Override
		public void run() {
			String sourceJson = ReaderHelper.getNewsContentJson(mContext,
					attId, newsId, FileUtils.getStorePlace());
			Log.e("AAA", "AAA-0-sourceJson:" + sourceJson);
			// A blank or whitespace-only JSON counts as a failed load, the same as the text
			// "null".
			if (sourceJson == null || sourceJson.trim().length() <= 0) {
				newsHandler.sendEmptyMessage(444);
				return ;
			} else if(sourceJson.trim().equals("null")){
				newsHandler.sendEmptyMessage(444);
				return ;
			}
			// A null list ends the thread without sending anything.
			ArrayList<String> imageUrls = ReaderHelper.parseImageUrls(sourceJson);
			Log.e("AAA", "AAA-1-sourceJson:" + imageUrls);
			if(imageUrls == null){
				return;
			}else if ((theImageUrl != null) && (theImageUrl.trim().length() > 0) && !theImageUrl.equals("null")) {
				Log.e("AAA", "AAA-1-sourceJson:" + theImageUrl);
				if(!StringUtils.isBlank(theImageUrl)){
					imageUrls.add(theImageUrl);
					createFileMappingJs(imageUrls);
					newsHandler.sendEmptyMessage(222);
				}
			}
		}

		private void createFileMappingJs(ArrayList<String> imageUrls) {
			if(imageUrls == null || imageUrls.size() == 0 || !InfoHelper.checkNetWork(mContext)){
				return;
			}
			JSONArray images = new JSONArray();
			String folderName = "FounderReader"+File.separator+attId+File.separator+newsId;
			int imageLen = imageUrls.size();
			for (int i= 0;i<imageLen;i++){
				String imageUrl = imageUrls.get(i);
				// Downloads into the folder of the current article fields, not the thread's attId
				// and newsId; both are the same when the thread is started from dealUrlLoad or
				// loadLocalNews.
				String imageLocal = ReaderHelper.downLoadImageInfo(mContext, theParentColumnIdOfNews, theNewsID,imageUrl);
				Log.i(TAG, "ImageDownThread:imageLocal======="+imageLocal);
				if(!"".equals(imageLocal)){
					// The first downloaded image's path is kept in imagePath and path.
					if(i == 0){
						imagePath = imageLocal;
						path = imagePath;
						Log.i(TAG, "首次下载的imagePath===="+imagePath);
					}
					Bundle bundle = new Bundle();
					bundle.putString("remoteUrl", imageUrl);
					bundle.putString("localUrl", "file://"+imageLocal);
					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 333;
					try {
						JSONObject image = new JSONObject();
						image.put("url", imageUrl);
						image.put("localPath_Thumbnail", "file://"+imageLocal);
						images.put(image);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			String imageStr = images.toString();
			// The array is wrapped as a JavaScript variable, which is the form dealUrlLoad and
			// loadLocalNews parse with their '=' and bracket search.
			String fileMapping = "var fileMapping = " + imageStr + ";";
			Log.i(TAG, "ImageDownloadThread:fileMapping======="+fileMapping);
			boolean flag = FileUtils.writeFile(mContext, folderName, "fileMapping.js", fileMapping.getBytes(), FileUtils.getStorePlace());
			Log.e(TAG, "ImageDownThread=====createfileMapping:flag###########"
					+ flag + "######################");
		}
	}
	
	/**
	 * Share button handler: refuses on system versions below 3.9 and otherwise opens the share
	 * panel for the current article.
	 */
	class AlertClickListener implements OnClickListener {

		
		private String shareText;

		@Override
		public void onClick(View v) {
			// Keeps the major and minor parts of the release name. For example, "4.4.2" has its
			// second '.' at index 3, giving "4.4"; "5" has no dots and stays as is.
			String strVer = Build.VERSION.RELEASE;
			int nIndex = strVer.indexOf('.',strVer.indexOf('.') + 1);
			if (-1 != nIndex) {
				strVer = strVer.substring(0, nIndex);
			}
			// A release like "2.3" parses below 3.9 and only shows a toast; a release whose first
			// two parts are not a number makes parseDouble throw.
			if (Double.parseDouble(strVer) < 3.9) 
			{
				Toast.makeText(getApplicationContext(), "此功能支持andriod4.0以上系统，请升级系统版本。", 3000)
						.show();
			}else
			{
				showShare(false, null);
			}
		}

		/**
		 * showShare这里设置分享的面板内容
		 * 
		 */
		@SuppressLint("NewApi")
		private void showShare(boolean silent, String platform) {

			// Builds the share panel: title, text, link and image, a copy-link button,
			// per-platform text and a result callback tagged with the article id and column path.
			OnekeyShare oks = new OnekeyShare();
			oks.setNotification(R.drawable.dps_share_off, getApplicationContext().getString(R.string.app_name_plus));
			oks.setTitle(theTitle);
			oks.addHiddenPlatform(TencentWeibo.NAME);
			Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share_copylink);
			String label = getResources().getString(R.string.logo_share_copylink); 
			// For a logged-in user on a quick column, the share URL gets uid, u, tid and uicon
			// parameters. Any earlier uid part is cut first, so repeated shares do not pile up
			// parameters.
			if(isQuickColumn  &&  accountInfo != null  &&  !StringUtils.isBlank(accountInfo.getUserId())){
				// Splits on "?uid=" or "&uid=". For example, "a?x=1&uid=9&u=n" becomes "a?x=1",
				// and then gets "&uid=..." added because it still contains '?'.
				theShareUrl = theShareUrl.split("[?&]uid=")[0];
				if(theShareUrl.contains("?")){
					theShareUrl += "&uid="+Uri.encode(accountInfo.getUserId())+"&u="+Uri.encode(accountInfo.getNickName())+"&tid="+quickFileId+"&uicon="+Uri.encode(accountInfo.getUserPhoto());
				}else{
					theShareUrl += "?uid="+Uri.encode(accountInfo.getUserId())+"&u="+Uri.encode(accountInfo.getNickName())+"&tid="+quickFileId+"&uicon="+Uri.encode(accountInfo.getUserPhoto());
				}
			}
			// The copy-link button puts the share URL on the clipboard, labelled with the app
			// name.
			OnClickListener listener =  new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			        ClipData clip = ClipData.newPlainText(mContext.getString(R.string.app_name_plus), theShareUrl);
			        cmb.setPrimaryClip(clip);
			     	Toast.makeText(mContext, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
				}
			};
			oks.setCustomerLogo(logo, logo, label, listener);
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					Log.i(TAG, "Share Platform:" + platform.getName());
					Log.i(TAG, "ShareParams:" + paramsToShare);
					Log.i(TAG, "ShareCallBack");
					// 短信和邮箱不带图片
					if (ShortMessage.NAME.equals(platform.getName())) {
						// Short message and email shares send no image, so both image fields are
						// cleared.
						paramsToShare.setImageUrl(null);
						paramsToShare.setImagePath(null);
					} else if (Email.NAME.equals(platform.getName())) {
						paramsToShare.setImageUrl(null);
						paramsToShare.setImagePath(null);
					}

					// WeChat, WeChat Moments, QQ and QZone share the link separately, so only the
					// other platforms get the URL in their text.
					if (needTextUrl(platform
							.getName())) {
						// 定制微博的分享文本内容
						if (SinaWeibo.NAME.equals(platform
								.getName())) {
							// The Weibo text appends the URL plus a topic and a mention, both read
							// from string resources.
							paramsToShare
									.setText(paramsToShare
											.getText()
											+ theShareUrl
											+ "\n"
											+ getResources()
													.getString(
															R.string.sina_weibo_topic)
											+ " 来自 @"
											+ getResources()
													.getString(
															R.string.sina_weibo_id));

						} else {
							// Other text platforms get the title, the URL and the app name;
							// shareText is set before the panel opens, so it is filled when this
							// runs.
							String text = theTitle + " \n" + theShareUrl + "\n"
									+ "//分享来自 " + shareText;
							paramsToShare.setText(text);
						}
					}
				}

				/**
				 * 判断分享文本是否需要附带URL
				 * 
				 * @param name
				 * @return 
				 */
				private boolean needTextUrl(
						String name) {
					// Platform names are compared as exact strings; the two WeChat names are
					// written out as literals.
					return !"Wechat"
							.equals(name)
							&& !"WechatMoments"
									.equals(name)
							&& !QQ.NAME.equals(name)
							&& !QZone.NAME.equals(name);
				}

			});
			// Set after the callback is registered but before show(), so the callback reads the
			// app name.
			shareText = NewsContentViewActivity.this
					.getString(R.string.app_name_plus);
			oks.setText(contentText);
			oks.setTitleUrl(theShareUrl);
			// The image comes from imageUrl, then theImageUrl, and only when both are blank from
			// the bundled logo file.
			if (!StringUtils.isBlank(imageUrl)) {
				oks.setImageUrl(imageUrl);
			} else {
				if (!StringUtils.isBlank(theImageUrl)) {
					oks.setImageUrl(theImageUrl);
				} else
				setLocalImageShare(oks);
			}
			oks.setUrl(theShareUrl);
			oks.setSilent(silent);
			// 指定分享平台，和slient一起使用可以直接分享到指定的平台
			if (platform != null) {
				oks.setPlatform(platform);
			}
			// The callback gets the article id and full column path for share reporting.
			oks.setCallback((new OneKeyShareCallback(theNewsID + "", fullNodeName)));

			oks.show(getApplicationContext());

		}
		/**
		 * Writes the bundled share logo as a JPEG at quality 70 into phone storage on first use,
		 * and passes its path to the share panel every time.
		 */
		private void setLocalImageShare(OnekeyShare oks) {
			String folderName = "FounderReader" +File.separator;
			String fileName = ReaderApplication.siteid+"_nflogo";
			try {
				File f = FileUtils.getFile(mContext, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
				// An existing file is reused, so the logo is written once per site id.
				if (!f.exists()) {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
					FileOutputStream out = new FileOutputStream(f);
					bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
					out.flush();
				}
				oks.setImagePath(f.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
}
