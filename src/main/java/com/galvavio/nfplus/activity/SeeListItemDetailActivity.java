/*
 * Shows one live-scene entry from the launching intent, swapping a live-feed fragment and a
 * discussion fragment inside one container, with sharing and reply posting. onCreate must read the
 * extras before building views, because the entry and the caller tag decide which buttons stay
 * visible and what the fragments receive. Each resume starts a thread that fetches the comment
 * count and posts it to a Handler on the UI thread. The share listener builds a share dialog with
 * per-platform text and links. The popup window launches the album or the camera, and the camera's
 * photo result is saved and forwarded to the submit screen.
 */
package com.galvavio.nfplus.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.SeeLiving;
import com.galvavio.nfplus.comment.CommentCommentListFragment;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.fragment.SeeDetailLivingFragment;
import com.galvavio.nfplus.helper.SeeHelper;
import com.galvavio.nfplus.util.multiplechoicealbun.AlbumActivity;
import com.galvavio.nfplus.util.multiplechoicealbun.util.FileUtils;
import com.galvavio.nfplus.util.multiplechoicealbun.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 现场列表的详情显示界面 </br></br> 所需参数</br>seeLiving列表条目数据 </br>whoCalled 被那些界面调用的
 * 
 */
public class SeeListItemDetailActivity extends BaseFragmentActivity implements OnClickListener{
	private Context mContext;

	// ----头部标题
	private TextView vTitle;
	private ImageView vShare;//分享按钮
	private ImageView vBack;//返回
	private ImageView vPublish;//发布直播回复

	// fragment管理器
	private FragmentManager mFragmentManager;
	// 直播Fragment
	private SeeDetailLivingFragment mLivingFragment;
	// 讨论Fragment
	private CommentCommentListFragment mDiscussFragment;

	// ----顶部切换按钮
	private Button vLiving;//现场
	private Button vDiscuss;//讨论
	private TextView vDiscussCount;//显示讨论条目总数
	// ----底部发布评论回复
	private RelativeLayout vFooterRL;//底部发布评论回复整体布局

	// Intent bundle里传递的参数，本页面自己的
	private Bundle intentBundle;
	// 数据源，直播内容列表
	private SeeLiving mSeeLiving = new SeeLiving();


	// 被哪个界面调用了它
	private String whoCalled;
	
	// 获取到的评论数量
	private int thecommentCount;

	// 回复直播的分享内容
	private String shareContent;
	/**
	 * Built in showShare as ReaderApplication.liveShareUrl followed by ?id= and the entry's
	 * fileId, so fileId 42 gives ...?id=42; the copy-link entry also puts this value on the
	 * clipboard.
	 */
	private String shareUrl;
	/**
	 * Set from the first attachment's url when the entry has any; when it is blank, showShare
	 * writes and shares a local icon file instead.
	 */
	private String theImageUrl;
	/**
	 * Filled from mSeeLiving.title near the end of initView, then reused in the share title, the
	 * share text and the SMS and email bodies.
	 */
	private String theTitle;

	private static final int REQUEST_CODE_REPLY_LIVING = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_list_item_detail);
		mContext = this;

		// initData must run first: setDefaultFragment hands intentBundle to the live fragment, and
		// the whoCalled check hides buttons, so both need the extras already read.
		initData();
		initView();
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// 获取传递过来的数据
		Intent i = getIntent();
		// This Bundle is this screen's own. The same object is later passed to both fragments as
		// arguments and to the album intents in MyPopupWindw, so every key put into it afterwards
		// reaches all of them.
		intentBundle = i.getExtras();

		// Without extras, mSeeLiving keeps its empty default and whoCalled stays null.
		if (intentBundle != null) {
			mSeeLiving = (SeeLiving) intentBundle.getSerializable("seeLiving");
			whoCalled = intentBundle.getString("whoCalled");
		}
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		//----头部
		vTitle = (TextView) findViewById(R.id.title);
		vTitle.setText("现场");
		vBack = (ImageView) findViewById(R.id.see_list_item_detail_back);
		vShare = (ImageView) findViewById(R.id.see_list_item_detail_share);
		vPublish = (ImageView) findViewById(R.id.see_list_item_detail_publish);

		// ----顶部切换按钮
		vLiving = (Button) findViewById(R.id.see_list_item_detail_btn_living);
		vDiscuss = (Button) findViewById(R.id.see_list_item_detail_btn_discussing);
		vDiscussCount = (TextView) findViewById(R.id.see_list_item_detail_discuss_count);

		// 讨论条目总数不显示
		vDiscussCount.setVisibility(View.GONE);
		// On a fresh create thecommentCount is still 0 here; the real figure arrives later through
		// setNewsCommentCount after onResume's fetch.
		vDiscussCount.setText(thecommentCount+"");

		// 底部发布评论回复的整体布局
		vFooterRL = (RelativeLayout) findViewById(R.id.see_list_item_detail_footer);

		// 给控件添加事件监听器
		vBack.setOnClickListener(this);
		// The share icon gets its own listener, which checks the OS version before opening the
		// share dialog.
		vShare.setOnClickListener(new AlertClickListener());// 设置监听器
		vPublish.setOnClickListener(this);
		vLiving.setOnClickListener(this);
		vDiscuss.setOnClickListener(this);

		// 设置默认显示的fragment
		setDefaultFragment();

		// 初始化数据
		theTitle = mSeeLiving.title;

		// Entries opened from the user's own list lose the share and publish icons; any other
		// caller tag, including null, keeps both.
		if ("mySee".equals(whoCalled)) {// 从我的现场进入，不能分享、不能发布
			vShare.setVisibility(View.GONE);
			vPublish.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示默认的Fragment
	 */
	private void setDefaultFragment() {
		// Only the live fragment is added now, and the manager is kept for onClick's transactions;
		// the discussion fragment is created on the first tap of the discussion button.
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		mLivingFragment = new SeeDetailLivingFragment();
		mLivingFragment.setArguments(intentBundle);

		// 添加直播Fragment
		transaction.add(R.id.see_list_item_detail_fragment_content, mLivingFragment,"mLivingFragment");
		transaction.commit();
	}
	/**
	 * button点击事件
	 */
	@Override
	public void onClick(View v) {
		// A transaction is opened on every click and committed at the end, even for back, publish
		// and share, where it stays empty.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		switch (v.getId()) {
		case R.id.see_list_item_detail_back:// 返回
			finish();
			break;
		case R.id.see_list_item_detail_publish:// 发布现场回复
			// 跳转到直播回复的发布界面
			Intent i = new Intent(mContext,SeeLiveSubmitActivity.class);
			Bundle b = new Bundle();
			b.putString("doWhat", "publishLivingReply");
			b.putString("mediaType", "none");
			//开始回复或者回复回复，需要传递填写回复或者回复回复的标识
			i.putExtras(b);
			startActivity(i);
			break;
		case R.id.see_list_item_detail_btn_living:
			// Switching back to live hides the discussion fragment only if it was ever created,
			// and shows the footer reply bar again.
			changeButtonState(vLiving, vDiscuss, 0);

			// 隐藏当前Fragment
			if(mDiscussFragment != null)//如果讨论Fragment不为空，则隐藏
				transaction.hide(mDiscussFragment);
			// 显示直播Fragment
			transaction.show(mLivingFragment);

			vFooterRL.setVisibility(View.VISIBLE);			
			break;
		case R.id.see_list_item_detail_btn_discussing:
			changeButtonState(vLiving, vDiscuss, 1);

			// On the first visit the discussion fragment is built, given its arguments and added;
			// later visits only hide and show, so its arguments are set just once.
			if (mDiscussFragment == null) {// 讨论Fragment为空，添加讨论Fragment
				// 隐藏直播Fragment
				transaction.hide(mLivingFragment);

				mDiscussFragment = new CommentCommentListFragment();

				// 设置讨论Fragment参数
				intentBundle.putBoolean("showSubmitFrame", true);
				intentBundle.putBoolean("isCollect", false);
				intentBundle.putInt("newsid", Integer.valueOf(mSeeLiving.fileId));
				intentBundle.putString("columnId", "");
				intentBundle.putInt("source", 1);
				intentBundle.putString("theParentColumnName","");
				intentBundle.putString("sourceType", "1");
				intentBundle.putInt("type", 0);
				mDiscussFragment.setArguments(intentBundle);
				// 添加讨论Fragment
				transaction.add(R.id.see_list_item_detail_fragment_content, mDiscussFragment,"mDiscussFragment");
			} else {// 讨论Fragment不为空
				// 隐藏直播Fragment
				transaction.hide(mLivingFragment);
				transaction.show(mDiscussFragment);
			}

			// The footer reply bar belongs to the live view, so it is hidden while the discussion
			// shows.
			vFooterRL.setVisibility(View.GONE);			
			break;
		case R.id.see_list_item_detail_share:// 分享
			Toast.makeText(mContext, "share!",1000).show();
			break;
		default:
			break;
		}

		transaction.commit();
	}
	/**
	 * 改变按钮颜色
	 * @param leftButton
	 * @param rightButton
	 * @param clickOption
	 */
	private void changeButtonState(Button leftButton, Button rightButton,	int clickOption) {
		// Option 0 presses the left (live) button and releases the right one, option 1 does the
		// reverse, and any other value leaves both unchanged.
		switch (clickOption) {
		case 0:
			leftButton.setBackgroundResource(R.drawable.button_group_left_press);
			leftButton.setTextColor(getResources().getColorStateList(R.color.white));
			rightButton.setBackgroundResource(R.drawable.button_group_right_normal);
			rightButton.setTextColor(getResources().getColorStateList(R.color.text_color_333));
			break;
		case 1:// 点击了讨论按钮
			leftButton.setBackgroundResource(R.drawable.button_group_left_normal);
			leftButton.setTextColor(getResources().getColorStateList(R.color.text_color_333));
			rightButton.setBackgroundResource(R.drawable.button_group_right_press);
			rightButton.setTextColor(getResources().getColorStateList(R.color.white));
			break;
		}
	}
	/**
	 * 处理拍照和选择本地视频照片的返回
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only successful results are handled here; cancelled ones go straight to super.
		if (resultCode == RESULT_OK) {
			Intent i;
			ArrayList<String> selectedDataList;
			Bundle b;
			String cameraImagePath;

			switch (requestCode) {

			// 通过相机拍摄得到图片，跳转到uploadActivity
			case 100:
				// Request code 100 is the camera launched from the popup. The photo at cameraUri
				// is decoded with 400, 400 size arguments, re-saved under a name made from
				// System.currentTimeMillis() plus .jpg, and that single path is sent to the submit
				// screen as a picture reply.
				selectedDataList = new ArrayList<String>();
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Bitmap bitmap = ImageUtils.getUriBitmap(mContext, cameraUri, 400, 400);// 解析拍照得到的图片
					cameraImagePath = FileUtils.saveBitToSD(bitmap,new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString());// 保存图片到本地
					selectedDataList.add(cameraImagePath);
					i = new Intent(mContext, SeeLiveSubmitActivity.class);
					b = new Bundle();
					b.putStringArrayList("dataList", selectedDataList);
					b.putString("activityType","SeeLiveSubmitActivity");//拍摄照片自动删除所需
					b.putString("doWhat", "publishNewReply");
					b.putString("whoCalled", "picture");
					b.putString("mediaType", "picture");
					i.putExtras(b);
					startActivity(i);
				} else {
					// Without mounted external storage the method returns early, so
					// super.onActivityResult is skipped for this result.
					return;
				}
				break;

			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set by the popup's camera button just before the camera starts, and read back in
	 * onActivityResult for request code 100.
	 */
	private Uri cameraUri;

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes the count on every resume, including the first, and only when a network is
		// available.
		if (InfoHelper.checkNetWork(mContext)) getNewsCommentCount();
	}

	/**
	 * ********************************获取本条新闻评论的数量*********************************
	 * start
	 */
	@SuppressLint("HandlerLeak")
	public void getNewsCommentCount() {
		// The Handler is created on the thread that calls this method, which is the UI thread from
		// onResume, so handleMessage and setNewsCommentCount run there; the worker thread only
		// carries the number in arg1.
		Handler inithandler = new Handler() {

			public void handleMessage(Message message) {
				setNewsCommentCount(message.arg1);
			}
		};

		new Thread() {
			public void run() {
				// Stays 0 when the second network check inside the thread fails, so the label then
				// shows 0.
				int commentCount=0;
				if (InfoHelper.checkNetWork(mContext)) {
					commentCount = ReaderHelper.getCommentCountOfNewsYX5(readApp.commentServer, Integer.valueOf(mSeeLiving.fileId), 0, 1);
				}
				Message msg = new Message();
				msg.arg1 = commentCount;
				inithandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * @param commentCount 评论数量
	 */
	public void setNewsCommentCount(int commentCount) {
		// Runs on the UI thread through the Handler; it keeps the count and writes it to the
		// discussion count label.
		thecommentCount=commentCount;
		vDiscussCount.setText(commentCount+"");
	}

	/**
	 * ********************************获取本条新闻评论的数量*********************************
	 * end
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the static SeeHelper.currentId when this screen is destroyed.
		SeeHelper.currentId = "";
	}
	/**
	 * 分享平台的点击事件
	 * 
	 */
	class AlertClickListener implements OnClickListener {
		private String shareText;

		@Override
		public void onClick(View v) {
			// 分享现场
			String strVer = Build.VERSION.RELEASE;
			// Keeps only major.minor by cutting at the second dot, so "4.4.2" becomes "4.4". "5.0"
			// has no second dot and stays as it is. "9" has no dot at all: the search then starts
			// at index 0, finds nothing, and the text stays "9".
			int nIndex = strVer.indexOf('.', strVer.indexOf('.') + 1);
			if (-1 != nIndex) {
				strVer = strVer.substring(0, nIndex);
			}
			// The trimmed version is parsed as a double, so 4.0 and above open the dialog, while
			// 2.3 shows the toast.
			if (Double.parseDouble(strVer) < 3.9) {
				Toast.makeText(getApplicationContext(),"此功能支持andriod4.0以上系统，请升级系统版本。", 3000).show();
			} else {
				// Opens the interactive dialog (silent is false) with no preset platform.
				showShare(false, null);
			}
		}

		@SuppressLint("NewApi")
		private void showShare(boolean silent, final String platform) {
			// Uses the first attachment as the share image; with no attachments, theImageUrl keeps
			// whatever it already held, which starts as null.
			if (mSeeLiving != null && mSeeLiving.attachments.size() > 0) {
				theImageUrl = mSeeLiving.attachments.get(0).url;
			}
			if (mSeeLiving != null) {
				shareContent = mSeeLiving.content;
				shareUrl = ReaderApplication.liveShareUrl + "?id="+ mSeeLiving.fileId;
			}

			// Share label prefix from resources, reused in the title and the SMS, QQ, WeChat and
			// email fields.
			final String xianchangTest = getResources().getString(R.string.xianchang_share_text);

			OnekeyShare oks = new OnekeyShare();
			// 通知栏标题
			oks.setNotification(R.drawable.dps_share_off, getApplicationContext().getString( R.string.app_name_plus));
			// 标题
			oks.setTitle(xianchangTest +" "+ theTitle);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(theTitle);
			//隐藏腾讯微博
			oks.addHiddenPlatform(TencentWeibo.NAME);
			
			// Adds a custom entry to the share grid that copies shareUrl to the clipboard instead
			// of sharing.
			Bitmap logo = BitmapFactory.decodeResource(getResources(),R.drawable.logo_share_copylink);
			
			String label = getResources().getString(R.string.logo_share_copylink);
			// 复制分享链接到剪贴板
			OnClickListener listener = new OnClickListener(){

				public @SuppressLint("NewApi")
				void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
					ClipData clip = ClipData
							.newPlainText(mContext.getString(R.string.app_name_plus), shareUrl);
					cmb.setPrimaryClip(clip);

					Toast.makeText(mContext, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
				}
			};
			oks.setCustomerLogo(logo, logo, label, listener);
			
			// 对平台分享内容进行自定义
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					// Sina Weibo gets the text plus the link plus an @ mention from a string
					// resource in both title and text. Moments keeps its title, QQ and WeChat take
					// the bare label as title, and SMS and email drop images and carry the title
					// and link in the text.
					if (SinaWeibo.NAME.equals(platform.getName())
							|| WechatMoments.NAME.equals(platform.getName())
							|| QQ.NAME.equals(platform.getName())
							|| Wechat.NAME.equals(platform.getName())) {
						if (SinaWeibo.NAME.equals(platform.getName())) {// 单独处理新浪微博
							paramsToShare.setTitle(paramsToShare.getText()+ shareUrl + " @"+ mContext.getResources().getString(R.string.sina_weibo_id));
							paramsToShare.setText(paramsToShare.getText()+ shareUrl + " @"+ mContext.getResources().getString(R.string.sina_weibo_id));
						} else if (WechatMoments.NAME.equals(platform.getName())) {// 朋友圈
							paramsToShare.setTitle(paramsToShare.getTitle());
						} else { // qq平台和微信
							paramsToShare.setTitle(xianchangTest);
						}
					}
					else if (ShortMessage.NAME.equals(platform.getName())) {
						paramsToShare.setImagePath(null);
						paramsToShare.setImageUrl(null);
						paramsToShare.setText(xianchangTest+" "+theTitle+ shareUrl);
						// 给短信Url路径
						paramsToShare.setTitleUrl(shareUrl);
					} else if (Email.NAME.equals(platform.getName())) {
						paramsToShare.setImagePath(null);
						paramsToShare.setImageUrl(null);
						paramsToShare.setTitle(xianchangTest);// 邮箱主标题
						paramsToShare.setText(theTitle+shareUrl);
						paramsToShare.setTitleUrl(shareUrl);
					}
				}
				
				// 微信、朋友圈、QQ和QQ空间不需要在文本中附加url
				public boolean needTextUrl(String platforms) {
					if (("Wechat").equals(platforms)) {
						return false;
					}
					if (("WechatMoments").equals(platforms)) {
						return false;
					}
					
					if (QQ.NAME.equals(platforms)) {
						return false;
					}
					
					if (QZone.NAME.equals(platforms)) {
						return false;
					}
					return true;
				}
			});
			oks.setTitleUrl(shareUrl);
			
			// A non-blank attachment URL is shared directly; otherwise a local icon file is
			// written and shared by its path.
			if (!StringUtils.isBlank(theImageUrl)) {
				oks.setImageUrl(theImageUrl);
			} else if (!StringUtils.isBlank(theImageUrl)) {
				oks.setImageUrl(theImageUrl);
			} else {
				setLocalImageShare(oks);
			}
			oks.setUrl(shareUrl);
			// 是否直接分享（true则直接分享）
			oks.setSilent(silent);
			// 指定分享平台，和slient一起使用可以直接分享到指定的平台
			if (platform != null) {
				oks.setPlatform(platform);
			}

			// The callback receives the entry's fileId as text together with the literal "name".
			oks.setCallback(new OneKeyShareCallback(mSeeLiving.fileId+"",
					"name"));

			// 启动分享GUI
			oks.show(getApplicationContext());
		}
		/***
		 * 
		 * 描述:把本地logo图片分享到各大平台
		 * 
		 */
		private void setLocalImageShare(OnekeyShare oks) {
			// The icon is written once to the external storage root, under the package name with
			// "logo" appended and no separator, so com.galvavio.nfplus gives
			// .../com.galvavio.nfpluslogo; later shares reuse the file if it exists.
			File externalFile = Environment.getExternalStorageDirectory();
			String logPath = externalFile.getAbsolutePath();

			try {
				logPath += (File.separator + getApplication().getPackageName() + "logo");
				File f = new File(logPath);
				if (!f.exists()) {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),

					R.drawable.icon);
					FileOutputStream out = new FileOutputStream(f);
					try {
						// JPEG at quality 100; the finally block closes the stream even when
						// compress or flush throws.
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
					} finally {
						out.close();
					}
				}
				oks.setImagePath(f.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

}

	/**
	 * @description:发布新的回复弹出框
	 * 
	 */
	public class MyPopupWindw extends PopupWindow {

		/**
		 * Building the window also shows it at the bottom of parent, so constructing one is enough
		 * to display it; each button dismisses it after acting.
		 */
		public MyPopupWindw(Context mContext, View parent) {
			View view = View.inflate(mContext,
					R.layout.see_select_images_popupwindow, null);
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.see_select_images_popupwindow_ll);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in2));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(false);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);

			update();

			Button bt1 = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_1);
			Button bt2 = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_2);
			Button bt3 = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_3);
			Button bt5 = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_5);

			// 选择本地图片
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(SeeListItemDetailActivity.this,
							AlbumActivity.class);
					// The picture album returns under request code 200. The video button below
					// starts the album without a result and also sets whoCalled to video in the
					// same shared bundle, where that value then stays.
					intentBundle.putString("activityType", "SeeLiveSubmitActivity");
					intentBundle.putString("doWhat", "publishLivingReply");
					intentBundle.putSerializable("seeLiving", mSeeLiving);//传递了那条回复的整个数据
					i.putExtras(intentBundle);
					startActivityForResult(i, 200);
					MyPopupWindw.this.dismiss();
				}
			});
			
			// 选择本地视频
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(SeeListItemDetailActivity.this,
							AlbumActivity.class);
					intentBundle.putString("activityType", "SeeLiveSubmitActivity");
					intentBundle.putString("doWhat", "publishLivingReply");
					intentBundle.putString("whoCalled", "video");
					intentBundle.putSerializable("seeLiving", mSeeLiving);
					i.putExtras(intentBundle);
					startActivity(i);// 在下一个界面显示
					MyPopupWindw.this.dismiss();
				}
			});
			
			
			// 拍照上传
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 通过相机拍摄照片，先指定保存路径
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// 保存相机拍照图片的路径
					File vFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/southerndaily/images/temp.jpg");// 保存到sd卡下的southerndaily/images/temp.jpg
					// Uses a fixed temp.jpg on external storage: if the file is missing its
					// folders are created, otherwise the old file is deleted so the camera writes
					// a fresh one.
					if (!vFile.exists()) {// 判断文件路径是否存在
						File vDirPath = vFile.getParentFile();
						vDirPath.mkdirs();// 创建新的文件夹，及上级路径
					} else {// 已经创建过文件路径
						if (vFile.exists()) {
							vFile.delete();// 删除已经存在的文件
						}
					}

					// Kept in the field so onActivityResult can read the photo back under request
					// code 100.
					cameraUri = Uri.fromFile(vFile);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);

					startActivityForResult(openCameraIntent,100);
					MyPopupWindw.this.dismiss();
				}
			});

			// 取消
			bt5.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					MyPopupWindw.this.dismiss();
				}
			});
		}
	}
	

}
