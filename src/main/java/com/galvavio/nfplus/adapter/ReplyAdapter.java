/*
 * Shows Comment objects in the xdkb_soncomment_list_item layout with user name, relative time,
 * praise count and content, and lets each row be praised once. getView inflates and caches child
 * views in a ViewHolder on the row tag, resets the praise icons, then marks the row as praised
 * when NewsCommentHelper holds its id. Tapping the praise button starts MyAsyncTask with that
 * row's views unless the praised icon is already showing. On a server success the task raises the
 * comment's count, swaps the icons, plays and later hides the praise label, and records the
 * comment locally so later binds show it praised.
 */
package com.galvavio.nfplus.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.Comment;
import com.galvavio.nfplus.common.DateUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.provider.NewsCommentHelper;
import com.galvavio.nfplus.view.NewUIRoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 回复适配器
 */
public class ReplyAdapter extends BaseAdapter {

	/**
	 * Rows read by position; setList replaces the reference without notifying the list, so callers
	 * refresh the view themselves.
	 */
	private ArrayList<Comment> dataList;

	private Activity activity;

	private Animation animation;

	/**
	 * Local store of praised comments: getView queries it by id to draw the praised state and
	 * MyAsyncTask writes to it after a success.
	 */
	private NewsCommentHelper commentDBHelper;

	private ReaderApplication readApp;

	private class ViewHolder {

		NewUIRoundImageView userPhoto;// 用户头像

		TextView userName;// 用户名

		TextView time;// 评论时间

		TextView praiseCount;// 点赞次数

		FrameLayout priseBtn;// 点赞按钮

		TextView commentContent;// 评论内容

		ListView replyListView;// 回复内容

		TextView moreReplyBtn;// 更多回复

		ImageView greatView;// 点赞

		ImageView greatCancleView;// 已经点赞

		TextView newDianzan; // 点赞动画
		
		View new_divider;//分割线

	}

	/**
	 * Shared across calls and reassigned on every bind; click handlers copy it into rowHolder so
	 * they act on their own row.
	 */
	private ViewHolder holder;

	public ReplyAdapter(Activity activity,

	ArrayList<Comment> dataList) {
		this.activity = activity;
		this.dataList = dataList;
		animation = AnimationUtils.loadAnimation(activity, R.anim.dianzan);
		commentDBHelper = new NewsCommentHelper(activity);
		readApp = (ReaderApplication) activity.getApplication();
	}

	public void setList(ArrayList<Comment> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position gives null and getItemId gives 0, so row data is reached only through
		// dataList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Comment dealComment = dataList.get(position);

		if (convertView == null) {
			convertView = View.inflate(activity,
					R.layout.xdkb_soncomment_list_item, null);
			holder = new ViewHolder();
			holder.userPhoto = (NewUIRoundImageView) convertView
					.findViewById(R.id.newcomment_user_photo);

			holder.userName = (TextView) convertView
					.findViewById(R.id.text_newcomment_author);
			holder.time = (TextView) convertView
					.findViewById(R.id.text_newcomment_time);
			holder.praiseCount = (TextView) convertView
					.findViewById(R.id.newcomment_great_count);
			holder.priseBtn = (FrameLayout) convertView
					.findViewById(R.id.comment_prise_fl);
			holder.greatView = (ImageView) convertView
					.findViewById(R.id.newcomment_great_image);
			holder.greatCancleView = (ImageView) convertView
					.findViewById(R.id.newcomment_great_cancle_image);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.text_newcomment_content);
			holder.replyListView = (ListView) convertView
					.findViewById(R.id.reply_lv);
			holder.moreReplyBtn = (TextView) convertView
					.findViewById(R.id.more_reply_btn);
			holder.newDianzan = (TextView) convertView
					.findViewById(R.id.dianzan_tv);
			holder.new_divider=convertView.findViewById(R.id.new_divider);
			holder.new_divider.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows may still show the praised icon, so each bind starts from the unpraised
		// state before the local lookup below.
		holder.greatView.setVisibility(View.VISIBLE);
		holder.greatCancleView.setVisibility(View.GONE);
		// For a null comment only the icon reset above applies; the other texts stay from the
		// previous row and the click task would get a null comment.
		if (dealComment != null) {
			holder.userName.setText(dealComment.getUserName());
			try {
				SimpleDateFormat dateFormater = new SimpleDateFormat(
						"yyyy-MM-dd HH:m:s");
				Date dateLocal = dateFormater.parse(dealComment.getCreated());
				String tempTime = DateUtils.compressData(
						(new Date()).getTime(), dateLocal.getTime());
				// For an input of "10天前" the substring before 天 parses to 10, which is above 7, so
				// the raw created string replaces the relative text.
				if (tempTime != null && tempTime.contains("天前")) {
					int day = Integer.parseInt(String.valueOf(tempTime.substring(
							0, tempTime.indexOf("天"))).trim());
					if (day > 7) {
						tempTime = dealComment.getCreated();
					}
				}
				holder.time.setText(tempTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.praiseCount.setText(dealComment.getCountPraise() + "");
			holder.commentContent.setText(dealComment.getContent());
			
			// A stored record for this id means the comment was praised earlier, so the praised
			// icon shows instead of the plain one.
			if (commentDBHelper.select(dealComment.getId()) != null) {
				holder.greatView.setVisibility(View.GONE);
				holder.greatCancleView.setVisibility(View.VISIBLE);
			}
		}
		// 点击时使用本行的视图，而不是最后一次绑定的视图
		final ViewHolder rowHolder = holder;
		// A new listener is set on every bind, replacing the one left by the row's previous
		// comment.
		holder.priseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The visible praised icon is what blocks a second praise; it comes from the local
				// record or from a finished task.
				if (rowHolder.greatCancleView.getVisibility() == View.VISIBLE) {
					Toast.makeText(activity, "您已经点过赞了！", Toast.LENGTH_SHORT)
							.show();
				} else {
					MyAsyncTask task = new MyAsyncTask(dealComment,
							rowHolder.praiseCount, rowHolder.greatView,
							rowHolder.greatCancleView, rowHolder.newDianzan);
					task.execute();
				}

			}

		});
		return convertView;
	}

	/**
	 * Holds the comment and the tapped row's views so the server result is drawn onto that row.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		private Comment comment;
		private TextView counterView;
		private ImageView greatView;
		private ImageView greatCancleView;
		private TextView newDianzan;

		public MyAsyncTask(Comment comment, TextView counterView,
				ImageView greatView, ImageView greatCancleView,
				TextView newDianzan) {
			this.comment = comment;
			this.counterView = counterView;
			this.greatView = greatView;
			this.greatCancleView = greatCancleView;
			this.newDianzan = newDianzan;
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {

			// With no logged-in account the request goes out with userID "-1".
			Account acc = Account.checkAccountInfo(activity);
			String userID = "-1";
			if (acc != null) {
				userID = acc.getUserId();
			}
			// 向服务器提交点赞
			ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("id", comment.getId() + ""));
			values.add(new BasicNameValuePair("type", "1"));
			values.add(new BasicNameValuePair("eventType", "1"));
			values.add(new BasicNameValuePair("userID", userID));
			values.add(new BasicNameValuePair("userOtherID", readApp.deviceId));
			values.add(new BasicNameValuePair("siteID", String
					.valueOf(ReaderApplication.siteid)));
			HashMap<String, String> result = ReaderHelper.clickPrise(
					ReaderApplication.columnServer, values);

			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {

			// Only a success entry equal to "true" counts; otherwise a retry toast shows and no
			// state changes.
			if (result.get("success").equals("true")) {
				int counter = comment.getCountPraise();
				// The count is raised on the Comment itself, so the next bind of this row shows
				// the new value.
				comment.setCountPraise(counter + 1);
				// View changes happen only when a counter view was given; the model and local
				// record still update.
				if (counterView != null) {
					greatView.setVisibility(View.GONE);
					greatCancleView.setVisibility(View.VISIBLE);
					newDianzan.setVisibility(View.VISIBLE);
					newDianzan.startAnimation(animation);
					// Hides the animation label one second after it shows.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {							
							newDianzan.setVisibility(View.GONE);
						}

					}, 1000);
					counterView.setText((counter + 1) + "");
				}
				// After this, getView's lookup by id finds the comment and keeps the row in its
				// praised state.
				commentDBHelper.create(comment);
			} else {
				Toast.makeText(activity, "操作失败！请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
