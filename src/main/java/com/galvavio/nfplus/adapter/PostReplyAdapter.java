/*
 * Shows reply rows, each a HashMap of strings, in the xdkb_soncomment_list_item layout with the
 * user name, a relative publish time and the content; the praise area stays hidden. getView
 * inflates a row only when no recycled view is passed in, keeps its child views in a ViewHolder
 * stored as the row tag, and reads that holder back on reuse. The holder field is shared and
 * reassigned on every bind. The nested MyAsyncTask sends a praise for a Comment on a background
 * thread and, on success, updates the views it was given and records the comment through
 * NewsCommentHelper.
 */
package com.galvavio.nfplus.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.Comment;
import com.galvavio.nfplus.common.DateUtils;
import com.galvavio.nfplus.common.MapUtils;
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
public class PostReplyAdapter extends BaseAdapter {

	/**
	 * Rows read by position in getView; setList swaps this reference without notifying the list,
	 * so callers refresh the view themselves.
	 */
	private ArrayList<HashMap<String, String>> dataList;

	private Activity activity;

	/**
	 * Loaded once here and replayed on the praise label each time MyAsyncTask succeeds.
	 */
	private Animation animation;

	/**
	 * Local record of praised comments; MyAsyncTask adds the comment here after the server accepts
	 * a praise.
	 */
	private NewsCommentHelper commentDBHelper;

	/**
	 * Supplies deviceId, which MyAsyncTask sends as userOtherID.
	 */
	private ReaderApplication readApp;
	
	private class ViewHolder {
		NewUIRoundImageView userPhoto;// 用户头像
		TextView userName;// 用户名
		TextView time;// 评论时间
		TextView commentContent;// 评论内容
		View new_divider;//分割线
		RelativeLayout comment_prise_rl;//点赞布局包含点赞按钮和点赞次数

	}

	/**
	 * Reassigned on every getView call, so after a bind it refers only to the row bound last.
	 */
	private ViewHolder holder;

	public PostReplyAdapter(Activity activity,

			ArrayList<HashMap<String, String>> dataList) {
		this.activity = activity;
		this.dataList = dataList;
		animation = AnimationUtils.loadAnimation(activity, R.anim.dianzan);
		commentDBHelper = new NewsCommentHelper(activity);
		readApp = (ReaderApplication) activity.getApplication();
	}

	public void setList(ArrayList<HashMap<String, String>> dataList) {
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

		
		final HashMap<String, String> thisMap = dataList.get(position);
		
		if (convertView == null) {
			convertView = View.inflate(activity,R.layout.xdkb_soncomment_list_item, null);
			holder = new ViewHolder();
			holder.userPhoto = (NewUIRoundImageView) convertView.findViewById(R.id.newcomment_user_photo);
            holder.userName = (TextView) convertView.findViewById(R.id.text_newcomment_author);
            holder.time = (TextView) convertView.findViewById(R.id.text_newcomment_time);
            holder.commentContent = (TextView) convertView.findViewById(R.id.text_newcomment_content);
            holder.new_divider=convertView.findViewById(R.id.new_divider);
            // Divider visibility and the hidden praise layout are set once at inflation; nothing
            // later changes them, so recycled rows keep both states.
            holder.new_divider.setVisibility(View.VISIBLE);
            holder.comment_prise_rl=(RelativeLayout) convertView.findViewById(R.id.comment_prise_rl);
            holder.comment_prise_rl.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For a null map no field is rebound, so a recycled row keeps the previous row's texts.
		if (thisMap != null) {
			holder.userName.setText(MapUtils.getString(thisMap, "user"));
			try {
				SimpleDateFormat dateFormater = new SimpleDateFormat(
						"yyyy-MM-dd HH:m:s");
				// A parse failure or a null result is caught below, leaving the time view with its
				// previous text.
				Date dateLocal = dateFormater.parse(MapUtils.getString(thisMap, "publishtime"));
				String tempTime = DateUtils.compressData(
						(new Date()).getTime(),dateLocal.getTime());
				// For an input of "10天前" the substring before 天 is "10"; since 10 > 7 the raw
				// publishtime string is shown instead of the relative text.
				if (tempTime != null && tempTime.contains("天前")) {
					int day = Integer.parseInt(String.valueOf(tempTime.substring(
							0, tempTime.indexOf("天"))).trim());
					if (day > 7) {
						tempTime = MapUtils.getString(thisMap, "publishtime");
					}
				}
				holder.time.setText(tempTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.commentContent.setText(MapUtils.getString(thisMap, "content"));
			
		}
		
		return convertView;
	}

	/**
	 * Holds the comment and the views of the row that was tapped so the result can be drawn back
	 * onto that row.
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

			// Only a success entry equal to "true" counts; any other value shows the retry toast
			// and changes nothing.
			if (result.get("success").equals("true")) {
				int counter = comment.getCountPraise();
				// The count is raised on the Comment object itself, so later binds see the new
				// value.
				comment.setCountPraise(counter + 1);
				// The praise icons, animation and count are changed only when a counter view was
				// passed in; the model and local record update either way.
				if (counterView != null) {
					greatView.setVisibility(View.GONE);
					greatCancleView.setVisibility(View.VISIBLE);
					newDianzan.setVisibility(View.VISIBLE);
					newDianzan.startAnimation(animation);
					counterView.setText((counter + 1) + "");
				}
				// Stores the comment so a later lookup by id finds it as already praised.
				commentDBHelper.create(comment);
			} else {
				Toast.makeText(activity, "操作失败！请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
