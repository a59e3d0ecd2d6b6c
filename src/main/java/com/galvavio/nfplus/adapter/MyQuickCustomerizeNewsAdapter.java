/*
 * Shows customizable news topics in a list, with a header row at position 0 and one row per topic
 * after it, and lets the user share a topic through the OnekeyShare dialog. setData copies the
 * topics and recounts selected and finished topics from the "topic" preferences. getView maps each
 * row to dataList[position-1]. The share icons go through quickShowShare, which checks the OS
 * version, to showShare. showShare registers this adapter as the platform callback, so onComplete
 * runs after a share succeeds. SubmitCustomerizeAsyncTask posts a subscription and, on success,
 * writes it back to the same preferences that computeCount reads.
 */
package com.galvavio.nfplus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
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
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.TopicBean;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.util.TaskSubmitUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyQuickCustomerizeNewsAdapter extends BaseAdapter implements PlatformActionListener{

	/**
	 * The adapter keeps its own list: setData clears it and re-adds the caller's items, so later
	 * changes to the caller's list do not add or remove rows.
	 */
	private List<TopicBean> dataList = new ArrayList<TopicBean>()	;
	private Context mContext;
	private LayoutInflater mInflater;
	private TextView countSelected;
	/**
	 * Count of topics marked selected in the "topic" preferences. computeCount adds to it without
	 * resetting, so setData zeroes it first; onPostExecute increments it after a successful
	 * subscription.
	 */
	private int selectCount;
	private SharedPreferences topicSP;
	/**
	 * Number shown in the header row's "created in the last 24 hours" text. It is taken from
	 * setData's finishCount argument, not counted from the list.
	 */
	private int finishCountFor24 = 0;
	private int finishedTopicCount = 0;
	private ReaderApplication readApp;
	
	public MyQuickCustomerizeNewsAdapter(Context context, List<TopicBean> dataList, int finishCount){
		this.mContext = context;
		// Casts the context to Activity, so the adapter must be built with an Activity, not an
		// application context.
		this.readApp = ((ReaderApplication)((Activity)mContext).getApplication());
		this.mInflater = LayoutInflater.from(context);
		// This "topic" file is the same store that onPostExecute writes
		// selections to.
		this.topicSP = context.getSharedPreferences("topic", Context.MODE_PRIVATE);
	    // With an empty list setData is skipped: the counters keep their initial zero and the list
	    // stays empty, so only the header row shows.
	    if(dataList.size() > 0){
	  	   setData(dataList, finishCount);
	    }
	}
	
	/**
	 * Walks every topic once, adding to selectCount and finishedTopicCount. A topic counts as
	 * selected when the preferences hold true under its fileId as a string, and then its check
	 * flag is set to match. Callers must reset both counters first, or repeated calls
	 * double-count.
	 */
	private void computeCount(){
		for(TopicBean data : this.dataList){
			boolean isSelected = topicSP.getBoolean(String.valueOf(data.getFileId()), false);
			if(isSelected){
				selectCount +=1;
				data.setCheck(isSelected);
			}
			if(data.isFinishCreate()){
				finishedTopicCount+=1;
			}
		}
	}
	
	/**
	 * Replaces the rows, resets and recomputes the counters, stores the header count, then
	 * refreshes the list. Example: 3 topics, one stored as selected and two finished, gives
	 * selectCount 1 and finishedTopicCount 2.
	 */
	public void setData(List<TopicBean> newdataList, int finishCount){
		Log.e("AAA", "AAA->setData-0:"+this.dataList.size());
		Log.e("AAA", "AAA->setData-0:"+newdataList.size());
		this.dataList.clear();
		for(TopicBean topicBean : newdataList){
			this.dataList.add(topicBean);
		}
	    selectCount = 0;
        finishedTopicCount = 0;
		computeCount();
		this.finishCountFor24 = finishCount;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		Log.e("AAA", "AAA->getCount:"+this.dataList.size());
		// One extra row for the header, so 3 topics give a count of 4.
		return this.dataList.size()+1;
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
		ViewHolder holder = null;
		// The header row is inflated fresh on every call and gets no ViewHolder tag.
		if (position == 0) {
			convertView = mInflater.inflate(R.layout.myquick_customerize, parent, false);	
			TextView txt_myquick_header = (TextView)convertView.findViewById(R.id.txt_myquick_header);
			txt_myquick_header.setText(mContext.getString(R.string.app_name_plus)+"24小时内已为您打造了"+finishCountFor24+"条新闻");
			Log.e("AAA", "AAA-mytopic-getView-0:");
		} else {
			// For topic rows, a new view is inflated and its holder stored as the tag when needed;
			// otherwise the holder is read back from the recycled view's tag.
			if(convertView == null ||(convertView != null && convertView.getId() != R.layout.myquick_customerize)){
				convertView = mInflater.inflate(R.layout.customerize_list_item, parent, false);
				Log.e("AAA", "AAA-mytopic-getView-1:");
				holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.tv_cst_title);
				holder.userCount = (TextView)convertView.findViewById(R.id.tv_cst_num);
				holder.time = (TextView)convertView.findViewById(R.id.tv_cst_time);
				holder.choiced = (RadioButton)convertView.findViewById(R.id.rb_cst_choiced);
				holder.relative_cst_num = (LinearLayout)convertView.findViewById(R.id.relative_cst_num);
				holder.img_cst_selected = (ImageView)convertView.findViewById(R.id.img_cst_selected);
				holder.img_cst_unselected = (ImageView)convertView.findViewById(R.id.img_cst_unselected);
				holder.mask = convertView.findViewById(R.id.ll_cst_finished_mask);
				holder.tv_cst_show_button = (TextView)convertView.findViewById(R.id.tv_cst_show_button);
				holder.iv_cst_share_complete = (ImageView)convertView.findViewById(R.id.iv_cst_share_complete);
				holder.iv_cst_share_nomal = (ImageView)convertView.findViewById(R.id.iv_cst_share_nomal);
				holder.progress = (ProgressBar)convertView.findViewById(R.id.pb_cst_progress);
				convertView.setTag(holder);
			}else{
				Log.e("AAA", "AAA-mytopic-getView-2:");
				holder = (ViewHolder) convertView.getTag();
			}		
			//位置显示处理需要减1
			final TopicBean data = this.dataList.get(position-1);
			Log.e("AAA", "AAA-mytopic-getView-3:"+data.getFileId());

			// Every field is rewritten on each bind, because a recycled view still shows the
			// previous topic's values.
			holder.img_cst_selected.setVisibility(View.VISIBLE);
			holder.img_cst_unselected.setVisibility(View.GONE);
			holder.title.setText(data.getTitle());
			holder.userCount.setText(String.valueOf(data.getCount())+"人已定制");
			Log.e("AAA", "AAA-mytopic-getView-time:"+data.getPublishtime());
			holder.time.setText(data.getRelativeTime());
			holder.choiced.setChecked(data.isCheck());
			holder.progress.setProgress(data.getPercentage());
			
			holder.choiced.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});
			
			//处理完成后的item点击事件
			if (data.isFinishCreate()) {
				holder.mask.setClickable(true);
				holder.mask.setVisibility(View.VISIBLE);
				holder.relative_cst_num.setBackgroundResource(R.drawable.quick_item_top_yining);
				holder.iv_cst_share_complete.setVisibility(View.VISIBLE);
				holder.iv_cst_share_nomal.setVisibility(View.GONE);
				// On a finished topic the whole mask and the "show" button open the same article
				// screen with the same arguments.
				holder.mask.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						readApp.startNewsContent(mContext, data.getContentUrl(), data.getArticleID(),data.getArticleUrl(), data.getTitle(),data.getFileId());
					}
				});
				
				holder.tv_cst_show_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("AAAAA","AAAA---quick---data--:"+ data.getContentUrl() + ","
								+ data.getArticleID() + ","
								+ data.getArticleUrl()+","
								+ data.getTitle());
						readApp.startNewsContent(mContext, data.getContentUrl(), data.getArticleID(),data.getArticleUrl(), data.getTitle(),data.getFileId());
					}
				});
			} else {
				holder.iv_cst_share_complete.setVisibility(View.GONE);
				holder.iv_cst_share_nomal.setVisibility(View.VISIBLE);
				holder.mask.setVisibility(View.GONE);
				holder.mask.setClickable(false);
			}
			
			//弹分享页面
			holder.iv_cst_share_complete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Account account = Account.checkAccountInfo(mContext);
					String uid = null;
					String uname = null;
					String imgUrl = null;
					if (account != null) {
						uid = account.getUserId();
						uname = account.getNickName();
						imgUrl = account.getUserPhoto();
					}
					if (uid != null && uid.equals("")) {
						uid = "-1";
					}
					if (uname != null && uname.equals("")) {
						uname = "-1";
					}
					if (imgUrl != null && imgUrl.equals("")) {
						imgUrl = "-1";
					}
					String shareEntity = String.format(mContext.getResources().getString(R.string.quick_share_finish_content), data.getTitle())+"\n"+data.getArticleUrl();
					String already_cst = mContext.getResources().getString(R.string.quick_share_finish_content);
					quickShowShare(data, already_cst);
				}
			});
			
			holder.iv_cst_share_nomal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Account account = Account.checkAccountInfo(mContext);
					String uid = null;
					String uname = null;
					String imgUrl = null;
					Log.e("AAAA","AAAA----myquick-iv_cst_share_nomal:"+ account);
					if (account != null) {
						uid = account.getUserId();
						uname = account.getNickName();
						imgUrl = account.getUserPhoto();
					}
					if (uid != null && uid.equals("")) {
						uid = "-1";
					}
					if (uname != null && uname.equals("")) {
						uname = "-1";
					}
					if (imgUrl != null && imgUrl.equals("")) {
						imgUrl = "-1";
					}
					String shareEntity = String.format(mContext.getResources().getString(R.string.quick_share_unfinish_content), data.getTitle())+"\n"+readApp.shareAppAddressesUrl;
					String now_cst = mContext.getResources().getString(R.string.quick_share_unfinish_content);
					Log.e("AAAA","AAAA----myquick-now_cst:"+ now_cst);
					quickShowShare(data, now_cst);
				}
			});
		}
		return convertView;
	}
	
	private void quickShowShare(TopicBean data, String content) {
		// Builds a number from the Android release string, cut to major.minor. Example: "4.4.2"
		// has its second dot at index 3, giving "4.4" = 4.4, which passes. "2.3.6" gives 2.3,
		// which is below 3.9 and shows the upgrade toast instead. "5" has no second dot and stays
		// "5".
		String strVer = android.os.Build.VERSION.RELEASE;
        int nIndex = strVer.indexOf('.', strVer.indexOf('.') + 1);
        if (-1 != nIndex) {
            strVer = strVer.substring(0, nIndex);
        }
        if (Double.parseDouble(strVer) < 3.9) {
            Toast.makeText(mContext, "此功能支持andriod4.0以上系统，请升级系统版本。",
                    3000).show();
        } else {
        	// Called as a non-silent share with no preselected platform, so the user picks a
        	// platform in the dialog.
        	showShare(false, null, content,data);
        }
	}

	/**
	 * 快捷分享
	 * 
	 */
	@SuppressLint("NewApi")
	private void showShare(boolean silent, String platform, final String content, final TopicBean data) {
		OnekeyShare oks = new OnekeyShare();
		// notification 的icon和标题
		oks.setNotification(R.drawable.dps_share_off, mContext.getString(R.string.app_name_plus));
		// Default title and text for all platforms. The per-platform callback below overrides them
		// for most platforms.
		oks.setTitle(content+"|"+data.getTitle());
		// text 是分享文本，所有平台都需要这个字段
		oks.setText(data.getTitle());
		// Authorization is done without the platforms' single-sign-on clients.
		oks.disableSSOWhenAuthorize();
		String shareURL = "";
		// The topic's article URL is used when it is non-null and non-empty; otherwise the app's
		// download address is shared.
		if(data.getArticleUrl()!=null&&!data.getArticleUrl().equals(""))
			shareURL = data.getArticleUrl();
		else
			shareURL = readApp.shareAppAddressesUrl;
		oks.setTitleUrl(shareURL);
		
		// Every share carries the cached local logo image, except SMS and email, which clear it in
		// the callback.
		oks.setImagePath(getLocalImagePath());
		// 是否使用无UI模式
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// Tencent Weibo is kept off the platform list.
		oks.addHiddenPlatform(TencentWeibo.NAME);
		Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_share_copylink);
		String label = mContext.getResources().getString(R.string.logo_share_copylink);
		// The URL is copied to a final local so the copy-link button and the callback can use it.
		final String copyUrl = shareURL;
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(mContext.getString(R.string.app_name_plus), copyUrl); 
				cmb.setPrimaryClip(clip); 
				Toast.makeText(mContext, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
		};
		// Adds a "copy link" entry to the share dialog that puts the share URL on the clipboard
		// and shows a toast.
		oks.setCustomerLogo(logo, logo, label, listener);
		// OnekeyShare reports results to this adapter's onCancel, onComplete and onError.
		oks.setCallback(this);
		// 去自定义不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Sina Weibo gets the URL and an @mention built into both title and text. The
				// title's text part is read from paramsToShare before setText replaces it, so that
				// order matters.
				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(paramsToShare.getText()+copyUrl+" @"+mContext.getResources().getString(R.string.sina_weibo_id));				
					paramsToShare.setText(content+data.getTitle()+copyUrl+" @"+mContext.getResources().getString(R.string.sina_weibo_id));						
				}else if (QQ.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(content);
					paramsToShare.setText(data.getTitle());
				}else if (WechatMoments.NAME.equals(platform.getName())) {
					// WeChat Moments keeps the default title and text set earlier.
					paramsToShare.setTitle(paramsToShare.getTitle());
				}
				else if (ShortMessage.NAME.equals(platform.getName())) {
					paramsToShare.setImagePath(null);//no need to share image for sms
					paramsToShare.setText(content+data.getTitle()+copyUrl);
					paramsToShare.setTitleUrl(copyUrl);
				} 
				else if (Email.NAME.equals(platform.getName())) {
					paramsToShare.setImagePath(null);//no need to share image for email
					paramsToShare.setTitle(content);
					paramsToShare.setText(data.getTitle()+copyUrl);
					paramsToShare.setTitleUrl(copyUrl);
				}
				else {
					paramsToShare.setTitle(content);
					paramsToShare.setText(data.getTitle());
				}
			}

			private boolean needTextUrl(String name) {
				if(!"Wechat".equals(name)&&!"WechatMoments".equals(name)){
					return true;
				}else{
					return false;
				}
			}
		});
		// 启动分享GUI
		oks.setUrl(shareURL);
		oks.show(mContext.getApplicationContext());
	}
	
	/**
	 * Returns the path of a logo file on phone storage, named from the site id. On first use it
	 * writes the share_logo drawable there as a JPEG at quality 70; after that the existing file
	 * is reused. An IOException is only printed.
	 */
	private String getLocalImagePath(){
		String folderName = "FounderReader"+File.separator;//文件夹			
		String fileName = ReaderApplication.siteid+"_"+"nflogo";	
		File f = null;
		try {
			f = FileUtils.getFile(mContext, 
					folderName,
					fileName, FileUtils.STORE_PLACE_PHONE);
			if(!f.exists()){
				Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_logo);
				FileOutputStream out = new FileOutputStream(f);
			    bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
			    out.flush();
			    out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f.getAbsolutePath();
	}
	
	/**
	 * Submits one topic subscription off the UI thread and then updates the selection state on the
	 * UI thread.
	 */
	class SubmitCustomerizeAsyncTask extends AsyncTask{

		TopicBean topic;
		ImageView img_cst_selected;
		
		public SubmitCustomerizeAsyncTask(TopicBean topic, ImageView img_cst_selected){
			this.topic = topic;
			this.img_cst_selected = img_cst_selected;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			Account account = Account.checkAccountInfo(mContext);
			// Form fields sent to the server: site id, topic fileId, the current longitude,
			// latitude and location text, a user id and name, and the device id.
			ArrayList<NameValuePair> data =new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("siteID", String.valueOf(ReaderApplication.siteid)));
			data.add(new BasicNameValuePair("id", String.valueOf(topic.getFileId())));
			data.add(new BasicNameValuePair("longitude", String.valueOf(readApp.locationUtil.getLongitude())));
			data.add(new BasicNameValuePair("latitude", String.valueOf(readApp.locationUtil.getLatitude())));
			data.add(new BasicNameValuePair("location", readApp.locationUtil.getLocationStr()));
			if (account != null) {
				data.add(new BasicNameValuePair("userID", "-1"));
				data.add(new BasicNameValuePair("userName", account.getNickName()));
			}else{
				data.add(new BasicNameValuePair("userID", "-1"));
				data.add(new BasicNameValuePair("userName", "安卓未登录用户"));
			}
			data.add(new BasicNameValuePair("device", readApp.deviceId));
			boolean result = ReaderHelper.subTopic(ReaderApplication.columnServer, data);
			// The topic's check flag is set whether or not subTopic returned true.
			topic.setCheck(true);
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			 // On success the fileId is stored as true in the "topic" preferences. That key is
			 // what computeCount reads on the next setData, so the selection survives a reload.
			 if ((Boolean)result) {
		    	 topicSP.edit().putBoolean(String.valueOf(topic.getFileId()), true).commit();
			     selectCount +=1;
			     countSelected.setText(String.valueOf(selectCount));
				 Toast.makeText(mContext, "恭喜您已定制此条新闻，记者将为您快速报道此条新闻！", Toast.LENGTH_SHORT).show();
				 img_cst_selected.setVisibility(View.VISIBLE);
				 notifyDataSetChanged();
		     } else {
				 Toast.makeText(mContext, "订阅失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		     }	
		}
	}
	
	/**
	 * Caches the view lookups of one topic row so a recycled view can be rebound without calling
	 * findViewById again.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView userCount;
		public TextView time;
		public RadioButton choiced;
		public LinearLayout relative_cst_num;
		public ImageView img_cst_selected;
		public ImageView img_cst_unselected;
		public View mask;
		public TextView tv_cst_show_button;
		public ImageView iv_cst_share_complete;
		public ImageView iv_cst_share_nomal;
		public ProgressBar progress;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {
		// Reward points are submitted only for QQ, WeChat Moments, Sina Weibo and WeChat friends,
		// and only when the user is logged in. SMS, email and the other platforms earn none.
		if (QQ.NAME.equals(platform.getName())
				|| WechatMoments.NAME.equals(platform.getName())
				|| SinaWeibo.NAME.equals(platform.getName())
				|| Wechat.NAME.equals(platform.getName())) {
			if (ReaderApplication.isLogin) {
				// 分享完成后上传积分
				readApp.taskSubmitUtil.submitTask(mContext, TaskSubmitUtil.TaskType.QUICK_SHARE);
			}
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}
}
