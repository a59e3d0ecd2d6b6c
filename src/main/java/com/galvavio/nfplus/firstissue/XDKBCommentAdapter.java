/*
 * Backs a comment list with an adapter that, in normal mode, lays out a "hot" section and a
 * "newest" section, each under a header row, or only the newest section when there are few
 * comments or no hot ones. In reply mode (isReply) it shows a plain list with no headers, and each
 * main comment row embeds one of these reply-mode adapters for its top replies. Callers feed it
 * through setData, setCommentCount and setNewsId, which only store values. Liking a comment runs
 * MyAsyncTask, which posts to the server and, on success, records the comment in
 * NewsCommentHelper, so later row builds show it as already liked.
 */
package com.galvavio.nfplus.firstissue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.CommentCommitActivity;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.Comment;
import com.galvavio.nfplus.comment.CommentReplyListActivity;
import com.galvavio.nfplus.common.DateUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.provider.NewsCommentHelper;
import com.galvavio.nfplus.view.NewUIRoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XDKBCommentAdapter extends BaseAdapter {
	protected String TAG = "XDKBCommentAdapter";
	private LayoutInflater mInflater;
	private Context context;
	private Activity activity;
	/**
	 * Total comment count supplied by the caller; the hot section is used only when this exceeds
	 * 10, even if hotComments is non-empty.
	 */
	private int commentCount = 0;
	private ArrayList<Comment> newComments;
	private ArrayList<Comment> hotComments;
	private ArrayList<Comment> getDBComments = new ArrayList<Comment>();
	private Animation animation;// 点赞动画
	private NewsCommentHelper commentDBHelper;
	/**
	 * Suffix for the two header labels, and also a mode switch: the value "追问" makes main rows
	 * clickable to reply.
	 */
	private String typeStr = "评论";
	/**
	 * Only used as the "newsid" extra when replying in "追问" mode, so setNewsId must be called
	 * before such a click.
	 */
	private int theNewsID;
	/**
	 * True for the nested adapters built inside comment rows; it removes the header rows and
	 * switches to the reply item layout.
	 */
	private boolean isReply = false;
	private SharedPreferences sp;
	private ReaderApplication readApp ;


	/**
	 * The context must be an Activity, since it is cast to one here and used for its Application
	 * and to start screens. newComments stays null, so getCount returns 0 until setData is called.
	 */
	public XDKBCommentAdapter(Context context) {
		this.context = context;
		activity = (Activity) context;
		commentDBHelper = new NewsCommentHelper(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.animation = AnimationUtils.loadAnimation(context, R.anim.dianzan);
		readApp=(ReaderApplication)activity.getApplication();
	}
	
	/**
	 * Same as the single-argument form, but overrides the header suffix and the "追问" reply
	 * behaviour.
	 */
	public XDKBCommentAdapter(Context context,String typeStr) {
		this.context = context;
		activity = (Activity) context;
		commentDBHelper = new NewsCommentHelper(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.animation = AnimationUtils.loadAnimation(context, R.anim.dianzan);
		readApp=(ReaderApplication)activity.getApplication();
		this.typeStr = typeStr;
	}

	public XDKBCommentAdapter(Context context, ArrayList<Comment> data) {
		this.newComments = data;
		this.context = context;
		activity = (Activity) context;
		commentDBHelper = new NewsCommentHelper(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		readApp=(ReaderApplication)activity.getApplication();
		this.animation = AnimationUtils.loadAnimation(context, R.anim.dianzan);
	}
	
	/**
	 * Used for the nested reply lists; with isReply set, data must be non-null because getCount
	 * and getView index it directly.
	 */
	public XDKBCommentAdapter(Context context, ArrayList<Comment> data, boolean isReply) {
		this.newComments = data;
		this.context = context;
		activity = (Activity) context;
		commentDBHelper = new NewsCommentHelper(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isReply = isReply;
		readApp=(ReaderApplication)activity.getApplication();
		this.animation = AnimationUtils.loadAnimation(context, R.anim.dianzan);
	}

	@Override
	public int getCount() {
		// Row count includes header rows. For example, commentCount 15 with 3 hot and 5 new gives
		// 5 + 3 + 2 = 10 rows: header 0, hot 1–3, header 4, new 5–9. With 8 comments or no hot
		// list it is 5 + 1 = 6 rows, header first.
		return isReply? newComments.size() : 
			(newComments != null ? (commentCount > 10 ? (hotComments != null && hotComments.size() > 0 ? (newComments
				.size() + hotComments.size() + 2) : (newComments.size() + 1))
				: newComments.size() + 1) : 0);
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		// The hot rows exist only with more than 10 comments and some hot ones, as in getCount.
		if (commentCount > 10 && hotComments != null && hotComments.size() > 0) {
			// Header rows yield null; callers of getItem must expect that.
			if (position == 0 || position == hotComments.size() + 1) {

			} else {
				if (position <= hotComments.size()) {
					int newPostion = position - 1;
					o = hotComments.get(newPostion);
				} else {
					int newPosition = position - 1 - hotComments.size() - 1;
					o = newComments.get(newPosition);
				}
			}
		} else {
			if (position == 0) {

			} else {
				int newPosition = position - 1;
				o = newComments.get(newPosition);
			}
		}
		return o;

	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the lists change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// convertView is never reused; every call inflates a fresh row, which also rebuilds nested
		// reply adapters each time.
		if(isReply) {
			Comment comment = newComments.get(position);
			view = getCommentView(comment);
		}else {
			// Same branch condition and index arithmetic as getCount and getItem; the three must
			// change together. With 3 hot comments, position 6 maps to newComments index 6 − 1 − 3
			// − 1 = 1.
			if (commentCount > 10 && hotComments != null && hotComments.size() > 0) {
				if (position == 0) {
					view = View.inflate(context, R.layout.xdkb_comment_list_header, null);
					TextView header = (TextView) view.findViewById(R.id.comment_list_header);
					header.setText("热门"+typeStr);
					
				} else if (position == hotComments.size() + 1) {
					view = View.inflate(context, R.layout.xdkb_comment_list_header, null);
					TextView header = (TextView) view.findViewById(R.id.comment_list_header);
					header.setText("最新"+typeStr);
				} else { // 评论数据
					
					if (position <= hotComments.size()) { // 热门评论
						int newPosition = position - 1;
						Comment comment = hotComments.get(newPosition);
						view = getCommentView(comment);
					} else { // 最新评论
						int newPosition = position - 1 - hotComments.size() - 1;
						Comment comment = newComments.get(newPosition);
						view = getCommentView(comment);
					}
				}

			} else {
				if (position == 0) { // 最新评论的标题
					view = View.inflate(context, R.layout.xdkb_comment_list_header, null);
					TextView header = (TextView) view.findViewById(R.id.comment_list_header);
					header.setText("最新"+typeStr);
				} else { // 最新评论
					int newPosition = position - 1;
					Comment comment = newComments.get(newPosition);
					view = getCommentView(comment);
				}
			}
		}
		
		return view;
	}

	/**
	 * Builds one comment row and wires its like, reply and "more replies" actions; the nested
	 * reply list inside reuses this method through a reply-mode adapter.
	 */
	private View getCommentView(final Comment dealComment) {
		View dealView = null;
		if (isReply) {
			dealView = View.inflate(this.context, R.layout.xdkb_soncomment_list_item, null);
		} else {
			dealView = View.inflate(this.context, R.layout.xdkb_newcomment_list_item, null);
		}
		
		NewUIRoundImageView userPhoto = (NewUIRoundImageView) dealView
				.findViewById(R.id.newcomment_user_photo);
		TextView userName = (TextView) dealView
				.findViewById(R.id.text_newcomment_author);
		TextView time = (TextView) dealView
				.findViewById(R.id.text_newcomment_time);
		final TextView greatCount = (TextView) dealView
				.findViewById(R.id.newcomment_great_count);
		FrameLayout priseBtn = (FrameLayout) dealView
				.findViewById(R.id.comment_prise_fl);
		final ImageView greatView = (ImageView) dealView
				.findViewById(R.id.newcomment_great_image);
		final ImageView greatCancleView = (ImageView) dealView
				.findViewById(R.id.newcomment_great_cancle_image);
		TextView commentContent = (TextView) dealView
				.findViewById(R.id.text_newcomment_content);
		ListView replyListView = (ListView)dealView.findViewById(R.id.reply_lv);
		TextView moreReplyBtn = (TextView)dealView.findViewById(R.id.more_reply_btn);
		final TextView newDianzan = (TextView)dealView.findViewById(R.id.dianzan_tv);
		
		// Every row starts in the unliked state, and the local database check below may flip it.
		greatView.setVisibility(View.VISIBLE);
		greatCancleView.setVisibility(View.GONE);

		String imageUrl = dealComment.getUserIcon();

		refreshUserPhoto(imageUrl, userPhoto);

		// 此处处理之前已经点赞的状态 根据保存到数据库的ID来判断
		if (dealComment != null) {
			userName.setText(dealComment.getUserName());//用户名称
			// 创建时间转为date
			try {
				// Parses the creation time, turns it into relative text, and falls back to the raw
				// created string beyond a week. For example, "9天前" gives t = 9 > 7, so the raw
				// string is shown. Any parse failure is caught and leaves the time text unset.
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:m:s");
				Date date = df.parse(dealComment.getCreated());
				String tempTime = DateUtils.compressData(System.currentTimeMillis(),date.getTime());
				if(tempTime!=null && tempTime.contains("天前")){
					int t = Integer.parseInt(String.valueOf(tempTime.substring(0,tempTime.indexOf("天"))).trim());
					if(t>7){
						tempTime = dealComment.getCreated(); //评论时间
					}
				}
				time.setText(tempTime);//评论时间
			} catch (Exception e) {
				e.printStackTrace();
			}
			greatCount.setText(dealComment.getCountPraise() + ""); //点赞个数
			commentContent.setText(dealComment.getContent());// 评论内容
			// 查询是否点过赞
			if (commentDBHelper.select(dealComment.getId()) != null) {
				// A stored record for this id means the device already liked it, so the liked icon
				// is shown instead.
				greatView.setVisibility(View.GONE);
				greatCancleView.setVisibility(View.VISIBLE);
			}
			ArrayList<Comment> replyList = dealComment.getTopDiscuss();
			if(replyList!=null && replyList.size() >0) {
				// Nested adapter in reply mode: no headers and the reply item layout.
				XDKBCommentAdapter replyAdapter = new XDKBCommentAdapter(this.context, replyList, true);
				replyListView.setAdapter(replyAdapter);
				
				// Two or fewer top replies hide the button; three or more show it and open the
				// full reply list keyed by this comment's id.
				if (replyList.size() < 3) {
					moreReplyBtn.setVisibility(View.GONE);
					
				}else {
					moreReplyBtn.setVisibility(View.VISIBLE);
					
					moreReplyBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, CommentReplyListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("parentId", dealComment.id);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						}
					});
				}
			}else {
				replyListView.setVisibility(View.GONE);
			}
		}

		// The click handler reads the liked state from which icon is visible rather than from the
		// database, so it relies on the check made when the row was built.
		priseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A second tap after a success, or on a row already liked, only shows a toast and
				// sends no request.
				Log.i(TAG, "点击了点赞的图片");
				// 点击点赞
				if (greatCancleView.getVisibility() == View.VISIBLE) {
					Toast.makeText(context, "您已经点过赞了！",
							Toast.LENGTH_SHORT).show();
				} else {
					// 去网络发送数据 
					MyAsyncTask task = new MyAsyncTask(dealComment,
							greatCount, greatView, greatCancleView,newDianzan);
					task.execute();

				}
			}
		});

		// 为从追问跳转进来的评论提供回复功能
		if (typeStr.equals("追问") && !isReply) {
			dealView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isCollect", false);
					bundle.putInt("parentID", dealComment.getId());
					bundle.putString("hintText", "回复 " + dealComment.getUserName());
					// 以下是参与追问和当前评论的追问内容
					bundle.putInt("newsid", theNewsID);
					bundle.putString("newsTitle", dealComment.getArticleTitle());
					bundle.putInt("type", 1);
					intent.putExtras(bundle);
					intent.setClass(context, CommentCommitActivity.class);
					context.startActivity(intent);
				}
			});
		}
		
		return dealView;
	}
	
	public void showUserPhoto(NewUIRoundImageView photo){
	  // Only runs for a logged-in user; the photo URL comes from the "userPhoto" key in the
	  // "user_info" preferences, and an empty value leads to the default image.
	  if(ReaderApplication.isLogin){
		  sp = activity.getSharedPreferences(
				  "user_info", Context.MODE_PRIVATE);
		  if (sp != null) {
			  String img = sp.getString("userPhoto", "");
			  refreshUserPhoto(img, photo);
		  }
	  }
	}
	
	public void refreshUserPhoto(String imageUrl, NewUIRoundImageView photo){
		if (photo != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Null or blank URLs show the bundled default photo instead of starting a load.
			if (imageUrl != null
					&& !StringUtils.isBlank(imageUrl)) {
				imageLoader.displayImage(imageUrl, photo, null, null);
			} else {
				photo.setImageResource(R.drawable.userphoto);
			}
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} 
	}

	/**
	 * Only stores the lists; the caller must notify the adapter to redraw, and hotComments may be
	 * null to skip the hot section.
	 */
	public void setData(ArrayList<Comment> newComments,
			ArrayList<Comment> hotComments) {
		this.newComments = newComments;
		this.hotComments = hotComments;
	}

	/**
	 * Must be above 10, together with a non-empty hot list, for the hot section to appear.
	 */
	public void setCommentCount(int count) {
		this.commentCount = count;
	}
	
	public void setNewsId(int newsId){
		this.theNewsID = newsId;
	}

	/**
	 * Sends one like request off the main thread, then updates the row's views and the local
	 * record on the main thread.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		private Comment comment;
		private TextView counterView;
		private ImageView greatView;
		private ImageView greatCancleView;
		private TextView newDianzan;

		public MyAsyncTask(Comment comment, TextView counterView,
				ImageView greatView, ImageView greatCancleView,TextView newDianzan) {
			this.comment = comment;
			this.counterView = counterView;
			this.greatView = greatView;
			this.greatCancleView = greatCancleView;
			this.newDianzan = newDianzan;
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			// 发送网络请求，告诉服务器点赞了
			Account acc = Account.checkAccountInfo(context);
			// Without a stored account, "-1" is sent as the user id, and the device id still
			// identifies the sender.
			String userID = "-1"; 
			if(acc!=null){
			  userID = acc.getUserId();
			}
			ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("id", comment.getId() + ""));
			values.add(new BasicNameValuePair("type", "1")); //1标识评论
			values.add(new BasicNameValuePair("eventType", "1")); //1标识点赞
			values.add(new BasicNameValuePair("userID", userID)); // 用户ID （如果没登录为-1）
			values.add(new BasicNameValuePair("userOtherID", readApp.deviceId));// 设备ID
			values.add(new BasicNameValuePair("siteID", String.valueOf(ReaderApplication.siteid)));// 站点
			 
			// The returned map is read only for its "success" key in onPostExecute.
			HashMap<String, String> result = ReaderHelper.clickPrise(
					ReaderApplication.columnServer, values);

			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// 根据是否点赞成功判断数据流程的走向
			if(result.get("success").equals("true")){
			    // The count is raised on the shared Comment object, so a rebuilt row shows the new
			    // number even without reloading data.
			    int counter = comment.getCountPraise();
			    counter++;
			    comment.setCountPraise(counter);
				 // 如果成功了，更新界面和数据库
				if (counterView != null) {
					greatView.setVisibility(View.GONE);
					greatCancleView.setVisibility(View.VISIBLE);
                    newDianzan.setVisibility(View.VISIBLE);
                    newDianzan.startAnimation(animation);
					// The "+1" label shown on success is hidden about one second after it shows.
					new Handler().postDelayed(new Runnable(){  
					    public void run() {  
					    	newDianzan.setVisibility(View.GONE);
					    }  
					 }, 1000); 
					counterView.setText(counter + "");
				}
				// Saving the comment marks it as liked, so rows built later show it that way even
				// after the list is rebuilt.
				commentDBHelper.create(comment);
			}else{
				Toast.makeText(context,
						"操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
