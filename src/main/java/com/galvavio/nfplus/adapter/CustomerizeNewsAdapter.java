/*
 * Shows a list of topics that readers can subscribe to, with a header row at position 0 and one
 * row per TopicBean after it. On construction, the adapter reads each topic's subscribed flag from
 * the "topic" preferences, keyed by file id, and counts the subscribed ones. Tapping an
 * unsubscribed row starts SubmitCustomerizeAsyncTask. On success that task saves the flag, raises
 * selectCount, updates the header's TextView and re-binds the list. The isSubscribing flag lets
 * only one submission run at a time across all rows. The share buttons reach OnekeyShare through
 * quickShowShare and showShare, and this adapter receives the share results as the
 * PlatformActionListener.
 */
package com.galvavio.nfplus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.NewLoginActivity;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.TopicBean;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.sideshow.MyQuickCustomerizeNewsActivity;
import com.galvavio.nfplus.sideshow.QuickHelpActivity;
import com.galvavio.nfplus.util.TaskSubmitUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomerizeNewsAdapter extends BaseAdapter implements
		PlatformActionListener {

	/**
	 * Must be an Activity, because the constructor casts it to reach the ReaderApplication.
	 */
	private Context mContext;
	private ReaderApplication readApp;
	private List<TopicBean> dataList;
	private LayoutInflater mInflater;
	/**
	 * Number of subscribed topics shown in the header. It is set by computeCount and raised by one
	 * after each successful subscription.
	 */
	private int selectCount;
	/**
	 * Points at the header TextView from the most recent bind of position 0, so that onPostExecute
	 * can update the header count without a full re-bind.
	 */
	private TextView countSelected;
	private LinearLayout ll_quick_help,ll_my_quick_completed;
	/**
	 * Preferences file "topic" that maps String.valueOf(fileId) to true once the user has
	 * subscribed to that topic.
	 */
	private SharedPreferences topicSP;
	/**
	 * True while a subscription request is in flight. A tap on another row sees it and shows a
	 * wait message instead of sending a second request. onPostExecute clears it on both success
	 * and failure.
	 */
	private boolean isSubscribing = false;

	public CustomerizeNewsAdapter(Context mContext, List<TopicBean> dataList) {
		this.mContext = mContext;
		readApp = ((ReaderApplication) ((Activity) mContext).getApplication());
		this.mInflater = LayoutInflater.from(mContext);
		this.dataList = dataList;
		topicSP = mContext.getSharedPreferences("topic", Context.MODE_PRIVATE);
		// An empty list skips the scan, and selectCount stays 0.
		if (dataList.size() > 0) {
			computeCount();
		}
	}

	/**
	 * Starting from the current selectCount (0 on construction), adds one for each bean whose
	 * stored flag is true and marks that bean as checked. Later binds then show it as subscribed
	 * without a server call.
	 */
	private void computeCount() {

		for (TopicBean data : dataList) {

			boolean isSelected = topicSP.getBoolean(
					String.valueOf(data.getFileId()), false);
			if (isSelected) {
				selectCount = selectCount + 1;
				data.setCheck(isSelected);
			}
		}

	}

	@Override
	public int getCount() {
		// One extra slot for the header at position 0, so data row n is dataList.get(n - 1).
		return dataList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The header is inflated fresh on each bind and never taken from convertView. Its
		// listeners and countSelected are refreshed each time.
		if (position == 0) {
			convertView = mInflater.inflate(
					R.layout.customerize_list_item_first, null);
			TextView count = (TextView) convertView
					.findViewById(R.id.tv_cst_data_count);
			countSelected = (TextView) convertView
					.findViewById(R.id.tv_cst_data_count_selected);
			ll_quick_help = (LinearLayout) convertView.findViewById(R.id.ll_quick_help);
			ll_my_quick_completed = (LinearLayout) convertView.findViewById(R.id.ll_my_quick_completed);
			countSelected.setText(String.valueOf(selectCount));
			String mCount = String.valueOf(dataList.size());
			// Pads one-digit totals with a zero: 7 topics show "07", 12 show "12", and an empty
			// list shows "0".
			if (dataList.size() < 10 && dataList.size() > 0)
				mCount = "0" + mCount;
			count.setText(mCount);
			ll_quick_help.setOnClickListener(new OnClickListener() { //打开快办帮助
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,QuickHelpActivity.class);
					mContext.startActivity(intent);
				}
			});
			ll_my_quick_completed.setOnClickListener(new OnClickListener() { //打开我的定制
				@Override
				public void onClick(View view) {
					// Guests are sent to the login screen instead of their own subscription list.
					if (ReaderApplication.isLogin) {
						Intent intent = new Intent(mContext,MyQuickCustomerizeNewsActivity.class);
						mContext.startActivity(intent);
					}else {
						/***启动登录界面***/
						Intent intent = new Intent();
						intent.setClass(mContext, NewLoginActivity.class);
						mContext.startActivity(intent);
					}

				}
			});
		} else {

			// A row that is null, or whose id differs from the header layout id, gets a new item
			// layout and a freshly filled ViewHolder. Otherwise the cached holder is read back
			// from the tag.
			if (convertView == null
					|| convertView.getId() != R.layout.customerize_list_item_first) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.customerize_list_item,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_cst_title);
				holder.userCount = (TextView) convertView
						.findViewById(R.id.tv_cst_num);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_cst_time);
				holder.choiced = (RadioButton) convertView
						.findViewById(R.id.rb_cst_choiced);
				holder.relative_cst_num = (LinearLayout) convertView.findViewById(R.id.relative_cst_num);
				holder.img_cst_selected = (ImageView) convertView.findViewById(R.id.img_cst_selected);
				holder.img_cst_unselected = (ImageView) convertView.findViewById(R.id.img_cst_unselected);
				holder.mask = convertView.findViewById(R.id.ll_cst_finished_mask);
				holder.tv_cst_show_button = (TextView) convertView.findViewById(R.id.tv_cst_show_button);
				holder.iv_cst_share_complete = (ImageView) convertView.findViewById(R.id.iv_cst_share_complete);
				holder.iv_cst_share_nomal = (ImageView) convertView.findViewById(R.id.iv_cst_share_nomal);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final TopicBean data = dataList.get(position - 1);
			holder.time.setText(data.getRelativeTime());
			holder.title.setText(data.getTitle());
			holder.choiced.setChecked(data.isCheck());
			// A subscribed topic shows the stored count plus one. With getCount() of 41, it shows
			// "42人已定制", while an unsubscribed one shows "41人已定制".
			if (data.isCheck()) {
				holder.userCount.setText(String.valueOf(data
						.getCount() + 1) + "人已定制");
				holder.img_cst_selected.setVisibility(View.VISIBLE);
				holder.img_cst_unselected.setVisibility(View.GONE);
			} else {
				holder.userCount.setText(String.valueOf(data
						.getCount()) + "人已定制");
				holder.img_cst_selected.setVisibility(View.GONE);
				holder.img_cst_unselected.setVisibility(View.VISIBLE);
			}
			// Final copy so the click listener below can pass this row's views into the async
			// task.
			final ViewHolder holderRef = holder;
			//选中变为正在定制
			holder.img_cst_unselected.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//没有定制，没有结束定制，并且不是正在进行订阅每条的订阅
					if(!data.isCheck()&&!data.isFinishCreate()&&!isSubscribing){
							// Set before execute so that a second quick tap, on this or any other
							// row, is refused until onPostExecute resets it.
							isSubscribing = true;
							Log.e("AAAAA", "AAAA-----1233444");
						new SubmitCustomerizeAsyncTask(data, holderRef.img_cst_selected,
								holderRef.userCount, data.getCount(), holderRef.iv_cst_share_nomal).execute();
					}else if(isSubscribing&&!data.isFinishCreate()){
						Toast.makeText(mContext, "正在定制，请稍候", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "抱歉，您今天来晚了，下次早点来定制吧", Toast.LENGTH_SHORT).show();
					}
				}
			});
			//点击正在定制图标
			holder.img_cst_selected.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "您已定制", Toast.LENGTH_SHORT).show();
					v.setOnClickListener(null);
				}
			});
			holder.choiced
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
						}
					});
			
			//已经定制完
			if (data.isFinishCreate()) {
				holder.mask.setClickable(true);
				holder.mask.setVisibility(View.VISIBLE);
				holder.relative_cst_num.setBackgroundResource(R.drawable.quick_item_top_yining);
				if(!data.isCheck()){
					holder.iv_cst_share_complete.setVisibility(View.GONE);
					holder.iv_cst_share_nomal.setVisibility(View.GONE);
					holder.tv_cst_show_button.setVisibility(View.GONE);
				}else{
					holder.iv_cst_share_complete.setVisibility(View.VISIBLE);
					holder.iv_cst_share_nomal.setVisibility(View.GONE);
					holder.tv_cst_show_button.setVisibility(View.VISIBLE);
				}
				holder.mask.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (data.isCheck()) {
							readApp.startNewsContent(mContext,
									data.getContentUrl(),
									data.getArticleID(),
									data.getArticleUrl(),
									data.getTitle(), data.getFileId());
							
						} else {
							Toast.makeText(
									mContext,
									"抱歉，该新闻仅供定制用户阅读，下次记得来早点来定哦!",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				//查看按钮
				holder.tv_cst_show_button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (data.isCheck()) {
							readApp.startNewsContent(mContext,
									data.getContentUrl(),
									data.getArticleID(),
									data.getArticleUrl(),
									data.getTitle(), data.getFileId());
							
						} else {
							Toast.makeText(
									mContext,
									"抱歉，您今天来晚了，下次早点来定制吧",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			} else {
				// In an open topic, only subscribers see the in-progress share icon, and the mask
				// is hidden and not clickable so the row stays tappable.
				if(data.isCheck()){
					holder.iv_cst_share_complete.setVisibility(View.GONE);
					holder.iv_cst_share_nomal.setVisibility(View.VISIBLE);
				}else{
					holder.iv_cst_share_complete.setVisibility(View.GONE);
					holder.iv_cst_share_nomal.setVisibility(View.GONE);
				}
				holder.mask.setVisibility(View.GONE);
				holder.mask.setClickable(false);
			}
			// The progress bar is looked up on every bind rather than cached when the holder is
			// created, then set from the topic's percentage.
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.pb_cst_progress);
			holder.progress.setProgress(data.getPercentage());
			
			
			holder.iv_cst_share_complete.setOnClickListener(new OnClickListener() {
				//已定制完的分享按钮业务逻辑
				
				@Override
				public void onClick(View v) {
					// 查看是否是定制用户
					if (data.isCheck()) {
						/** 读取当前账户信息 */
						Account account = Account.checkAccountInfo(mContext);
						String userid = null;
						String username = null;
						String userphoto = null;
						if (account != null) {
							userid = account.getUserId();
							username = account.getNickName();
							userphoto = account.getUserPhoto();
						}
						if (userid != null && userid.equals(""))
							userid = "";
						if (username != null && username.equals(""))
							username = "";
						if (userphoto != null && userphoto.equals(""))
							userphoto = "";

						// Builds the finished-topic share text from the format resource, the title
						// and the article URL. Only the raw resource string is passed on to
						// quickShowShare.
						StringBuilder shareContentUrl_complete =new StringBuilder(String.format(mContext.getResources().getString(R.string.quick_share_finish_content),data.getTitle()))
								.append("\n").append(data.getArticleUrl());

						String already_cst = mContext.getResources().getString(R.string.quick_share_finish_content);
						quickShowShare(data,already_cst);
					} else {// 未定制 不能分享
						Toast.makeText(mContext, "抱歉，您今天来晚了，下次早点来定制吧",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			holder.iv_cst_share_nomal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (data.isCheck()) {
						/** 读取当前账户信息 */
						Account account = Account.checkAccountInfo(mContext);
						String userid = null;
						String username = null;
						String userphoto = null;
						if (account != null) {
							userid = account.getUserId();
							username = account.getNickName();
							userphoto = account.getUserPhoto();
						}
						if (userid != null && userid.equals(""))
							userid = "";
						if (username != null && username.equals(""))
							username = "";
						if (userphoto != null && userphoto.equals(""))
							userphoto = "";
						
						// Builds the in-progress share text with the app's download address. As
						// with the finished case, quickShowShare receives the raw resource string.
						StringBuilder shareContentUrl_unfinish = new StringBuilder(String.format(
								mContext.getResources().getString(
										R.string.quick_share_unfinish_content),
								data.getTitle())).append("\n").append(readApp.shareAppAddressesUrl);
						String now_cst = mContext.getResources().getString(R.string.quick_share_unfinish_content);
						quickShowShare(data,now_cst);
					} else {// 未定制 不能分享
						Toast.makeText(mContext, "您没有定制此条新闻,不能分享",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			
		}
		return convertView;
	}
	
	/**
	 * Keeps only major.minor of the OS release string before parsing it as a double. For "4.4.2"
	 * the second dot is at index 3, giving 4.4. For "4.0" there is no second dot, so the string is
	 * kept. For "5" both lookups return -1, so "5" parses to 5.0. Anything below 3.9 gets a toast,
	 * and the rest go to showShare.
	 */
	private void quickShowShare(TopicBean data,String content) {
		
		String levelString = Build.VERSION.RELEASE;
		//获取版本号中第二个.的索引值
		int secondDot = levelString.indexOf('.', levelString.indexOf('.') + 1);
		//只保留主版本号和次版本号
		if(-1 != secondDot){
			levelString = levelString.substring(0, secondDot);
		}
		double level = Double.parseDouble(levelString);
		if(level < 3.9){
			Toast.makeText(mContext, "此功能支持andriod4.0以上系统，请升级系统版本。", 3000).show();
		}else{
			//分享
			showShare(false, null, content, data);
		}
	}
	
	/**
	 * Sends one subscription request off the UI thread and applies the result on it. It is
	 * raw-typed, so the boolean result travels as an Object.
	 */
	class SubmitCustomerizeAsyncTask extends AsyncTask {

		TopicBean topic;
		TextView userCount;
		ImageView img_cst_selected;
		ImageView iv_cst_share_nomal;
		/**
		 * The server count at the time of the tap. The row text is refreshed through
		 * notifyDataSetChanged, not from this value.
		 */
		int count = 0;

		public SubmitCustomerizeAsyncTask(TopicBean topic,
				ImageView img_cst_selected, TextView userCount, int count,
				ImageView iv_cst_share_nomal) {
			this.topic = topic;
			this.img_cst_selected = img_cst_selected;
			this.userCount = userCount;
			this.count = count;
			this.iv_cst_share_nomal = iv_cst_share_nomal;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			Account account = Account.checkAccountInfo(mContext);
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("siteID", String
					.valueOf(ReaderApplication.siteid)));
			data.add(new BasicNameValuePair("id", String.valueOf(topic
					.getFileId())));
			// Location values come from the application's locationUtil as they stand when the task
			// runs.
			data.add(new BasicNameValuePair("longitude", String.valueOf(readApp.locationUtil.getLongitude())));
			data.add(new BasicNameValuePair("latitude", String.valueOf(readApp.locationUtil.getLatitude())));
			data.add(new BasicNameValuePair("location", readApp.locationUtil.getLocationStr()));
			if(account!=null){
				data.add(new BasicNameValuePair("userID", String.valueOf(account.getUserId())));
				data.add(new BasicNameValuePair("userName", account.getNickName()));
			}else{
				// Guests are sent with userID "-1" and a fixed anonymous name.
				data.add(new BasicNameValuePair("userID", "-1"));
				data.add(new BasicNameValuePair("userName", "安卓未登录用户"));
			}
			data.add(new BasicNameValuePair("device", readApp.deviceId));
			Log.e("AAA", "AAA---data:" + data.toString());
			/***
			 * 订阅结果同时作为话题的选中状态，成功时在onPostExecute中更新UI
			 */
			boolean result = ReaderHelper.subTopic(ReaderApplication.columnServer, data);
			// The bean's checked state takes the server result on the background thread, so the
			// next bind after notifyDataSetChanged shows the row as subscribed.
			topic.setCheck(result);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			if ((Boolean) result) {
				// The flag is saved under the topic's file id, so computeCount marks it again when
				// a new adapter is built.
				topicSP.edit()
						.putBoolean(String.valueOf(topic.getFileId()), true)
						.commit();
				selectCount = selectCount + 1;
				countSelected
						.setText(String.valueOf(selectCount));
				Toast.makeText(mContext, "您已成功定制此条新闻，记者将努力在24小时内为您送达！", Toast.LENGTH_SHORT).show();
				img_cst_selected.setVisibility(View.VISIBLE);
				iv_cst_share_nomal.setVisibility(View.VISIBLE);
				Log.e("AAA", "AAA-userCount-0:"+topic.getCount());
				// Only logged-in users earn the QUICK_SELECTED task credit.
				if(ReaderApplication.isLogin){
					readApp.taskSubmitUtil.submitTask(mContext,
							TaskSubmitUtil.TaskType.QUICK_SELECTED);
				}
				notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, "订阅失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
			// Cleared after both outcomes, so a failed request still allows a new attempt.
			isSubscribing = false;
		}
	}

	/**
	 * Caches the views of one item row in the view's tag. The header row never uses it.
	 */
	public class ViewHolder {
		public TextView title;
		public ImageView img_cst_selected;
		public ImageView img_cst_unselected;
		public TextView userCount;
		public TextView time;
		public RadioButton choiced;
		public ProgressBar progress;
		public LinearLayout relative_cst_num;
		public ImageView iv_cst_share_complete;
		public ImageView iv_cst_share_nomal;
		public TextView tv_cst_show_button;

		public View mask;

	}


	/*---------------------------分享逻辑start---------------------------*/
	/** 执行图文的分享 */
	@SuppressLint("NewApi")
	private void showShare(boolean silent, String platform,String shareContent,
			TopicBean data) {
		// Configures one OnekeyShare session: title as "content|title", an article or app URL, a
		// local logo image, an extra copy-link entry, and per-platform text set in onShare.
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.dps_share_off,mContext.getString(R.string.app_name_plus));
		String title = data.getTitle();
		oks.setTitle(shareContent+"|"+title);
		oks.setText(title);
		
		final String shareURL;
		// Uses the article URL when it is present and non-empty; otherwise it falls back to the
		// app's share address. The copy-link listener and onShare use the same value.
		if (data.getArticleUrl() != null && !data.getArticleUrl().equals("")){
			shareURL = data.getArticleUrl();
		}else{
			shareURL = readApp.shareAppAddressesUrl;
		}
		oks.setTitleUrl(shareURL);
		oks.setImagePath(getLocalImagePath());
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// Tencent Weibo is left out of the platform grid.
		oks.addHiddenPlatform(TencentWeibo.NAME);
		Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_share_copylink);
		String label = mContext.getResources().getString(R.string.logo_share_copylink);
		OnClickListener listener = new OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(View v) {
						//复制分享链接到剪贴板
						ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
						// The copy-link entry puts the chosen share URL on the clipboard, labelled
						// with the app name.
						ClipData clip = ClipData.newPlainText(mContext.getString(R.string.app_name_plus), shareURL);
						cmb.setPrimaryClip(clip);
						Toast.makeText(mContext,"所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
					}
				};
		oks.setCustomerLogo(enableLogo, enableLogo, label, listener);
		// Share results come back to onComplete, onCancel and onError on this adapter.
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {
				// Rewrites the parameters per target. Sina Weibo gets the URL and an @ mention of
				// the configured account. SMS and email drop the image and inline the URL in the
				// text. QQ and any other platform not named here get the share prefix as the title
				// and the topic title as the text.
				if (SinaWeibo.NAME.equals(platform.getName())) {
					//分享到新浪微博时@新浪微博id
					paramsToShare.setTitle(paramsToShare.getText()+shareURL+" @"+mContext.getResources().getString(R.string.sina_weibo_id));
					paramsToShare.setText(shareContent+data.getTitle()+shareURL+" @"+mContext.getResources().getString(R.string.sina_weibo_id));
				}else if (QQ.NAME.equals(platform.getName())) {
					//QQ分享给好友
					paramsToShare.setTitle(shareContent);
					paramsToShare.setText(data.getTitle());
				}else if (WechatMoments.NAME.equals(platform.getName())) {
					//微信朋友圈
					paramsToShare.setTitle(paramsToShare.getTitle());
				}else if (ShortMessage.NAME.equals(platform.getName())) {
					//短信
					paramsToShare.setImagePath(null);
					paramsToShare.setText(shareContent+data.getTitle()+shareURL);
				    paramsToShare.setTitleUrl(shareURL);
				} else if (Email.NAME.equals(platform.getName())) {
					//邮箱 
					paramsToShare.setImagePath(null);
					paramsToShare.setTitle(shareContent);
				    paramsToShare.setText(data.getTitle()+shareURL);
				    paramsToShare.setTitleUrl(shareURL);
				} else {
					paramsToShare.setTitle(shareContent);
					paramsToShare.setText(title);
				}
			}

			private boolean needTextUrl(String name) {
				return !"Wechat".equals(name) && !"WechatMoments".equals(name) ? true : false;
			}
		});
		oks.setUrl(shareURL);
		// 启动分享GUI
		oks.show(mContext.getApplicationContext());
	}

	
	/**
	 * 获取分享用的logo图片，不存在时先写入本地文件
	 * 
	 * @return 图片文件的绝对路径
	 */
	private String getLocalImagePath() {
		// The file name combines the site id and a fixed suffix, so each site keeps its own cached
		// logo.
		String fileDir = "FounderReader" + File.separator;
		String fileName = ReaderApplication.siteid + "_" + "nflogo";
		File f = null;
		try {
			f = FileUtils.getFile(mContext, fileDir, fileName,
					FileUtils.STORE_PLACE_PHONE);
			// The logo resource is encoded as JPEG at quality 70 only when the file is missing.
			// Later calls reuse the file as it is.
			if (!f.exists()) {
				Bitmap bmp = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.share_logo);
				FileOutputStream out = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			// After an IOException, the stack trace is printed and the path of the file object is
			// still returned.
			e.printStackTrace();
		}
		return f.getAbsolutePath();
	}

	/**
	 * 使用本地资源文件作为分享图片
	 */
	@SuppressWarnings("unused")
	private void setLocalImageShare(OnekeyShare oks) {
		// Same file location as getLocalImagePath, but this one writes at quality 100 and sets the
		// path on the given share object directly.
		String fileDir = "FounderReader" + File.separator;
		String fileName = ReaderApplication.siteid + "_" + "nflogo";
		try {
			File f = FileUtils.getFile(mContext, fileDir, fileName,
					FileUtils.STORE_PLACE_PHONE);
			if (!f.exists()) {
				Bitmap bmp = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.share_logo);
				FileOutputStream out = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			}
			oks.setImagePath(f.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		/***
		 * 当用户用QQ或者微信或新浪微博分享才添加分享任务
		 */
		if(QQ.NAME.equals(platform.getName())||WechatMoments.NAME.equals(platform.getName())
				||SinaWeibo.NAME.equals(platform.getName())||
				Wechat.NAME.equals(platform.getName())){
			if(ReaderApplication.isLogin){
				readApp.taskSubmitUtil.submitTask(mContext,
						TaskSubmitUtil.TaskType.QUICK_SHARE);
			}
		}
	}
	
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}
	/*---------------------------分享逻辑end---------------------------*/

}
