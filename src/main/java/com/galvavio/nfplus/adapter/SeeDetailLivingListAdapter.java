/*
 * Backs a list of live-event comments: each row shows the author, relative time, text, like count,
 * avatar and any attached images or video. getView fills a recycled row from the SeeLiving at that
 * position and reads the like state from PriseProvider, keyed by the item's fileId plus 10^8.
 * Tapping the like icon starts MyAsyncTask, which posts the like to the column server off the UI
 * thread. On success it swaps the icons, shows the count plus one and writes the same key back to
 * PriseProvider, so later binds show the item as liked.
 */
package com.galvavio.nfplus.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.ImageGalleryActivity;
import com.galvavio.nfplus.activity.VideoViewActivity;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.SeeLiving;
import com.galvavio.nfplus.bean.SeeLivingAttachment;
import com.galvavio.nfplus.common.DateUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.provider.PriseProvider;
import com.galvavio.nfplus.util.multiplechoicealbun.adpter.GridImageAdapter;
import com.galvavio.nfplus.util.multiplechoicealbun.ui.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 直播评论雷达list适配器，根据传过来的listData动态增加行数
 * 
 */
public class SeeDetailLivingListAdapter extends BaseAdapter {
	/**
	 * Shared with the caller, not copied; a null list gives an empty adapter.
	 */
	private ArrayList<SeeLiving> mDataList;
	private Context mContext;
	private ImageLoader loader;
	/**
	 * Avatar loads fall back to the userphoto drawable while loading, on an empty URI and on
	 * failure, so a row never keeps a stale avatar.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.userphoto)
			.showImageForEmptyUri(R.drawable.userphoto)
			.showImageOnFail(R.drawable.userphoto)
			.imageScaleType(ImageScaleType.EXACTLY)
			// 缩放
			.bitmapConfig(Bitmap.Config.RGB_565)
			// 色彩
			.considerExifParams(true)
			.resetViewBeforeLoading(true).build();
	
	private ReaderApplication readApp;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param dataArrayList
	 */
	public SeeDetailLivingListAdapter(Context context,
			ArrayList<SeeLiving> dataArrayList) {
		this.mContext = context;
		this.mDataList = dataArrayList;
		loader = ImageLoader.getInstance();
		// The context must be an Activity; any other Context fails this cast with a
		// ClassCastException.
		readApp = (ReaderApplication) ((Activity) mContext).getApplication();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a ViewHolder tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.see_detail_living_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.vName = (TextView) convertView
					.findViewById(R.id.see_detail_living_list_item_name);
			viewHolder.vName2 = (TextView) convertView
					.findViewById(R.id.see_detail_living_list_item_name2);
			viewHolder.vTime = (TextView) convertView
					.findViewById(R.id.see_detail_living_list_item_comment_time);
			viewHolder.vLikeCount = (TextView) convertView
					.findViewById(R.id.see_detail_living_list_item_comment_like);
			viewHolder.vLike = (ImageView) convertView
					.findViewById(R.id.see_detail_living_list_item_comment_icon_like);
			viewHolder.vUnLike = (ImageView) convertView
					.findViewById(R.id.see_detail_living_list_item_comment_icon_un_like);
			viewHolder.vHead = (ImageView) convertView
					.findViewById(R.id.see_detail_living_list_item_head);
			viewHolder.vContent = (TextView) convertView
					.findViewById(R.id.see_detail_living_list_item_comment_content);
			viewHolder.vGridView = (NoScrollGridView) convertView
					.findViewById(R.id.see_detail_living_list_item_comment_gridview);
			viewHolder.icon_video = (ImageView)convertView.findViewById(R.id.icon_video);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both name views show the same user field.
		viewHolder.vName.setText(mDataList.get(position).user);
		viewHolder.vName2.setText(mDataList.get(position).user);
		viewHolder.vTime.setText(DateUtils.transRelativeTime(mDataList
				.get(position).publishtime));
		// Kept final so the like listener registered below can be given the count shown at bind
		// time.
		final int count = mDataList.get(position).countPraise;
		viewHolder.vLikeCount.setText(count + "");

		// Before the like state is read, fileId is parsed with Integer.parseInt, so a non-numeric
		// fileId throws NumberFormatException during binding.
		viewHolder.vContent.setText(mDataList.get(position).content);

		//设置点赞状态
		setPriseButtonBg(Integer.parseInt(mDataList.get(position).fileId),
				viewHolder.vLike, viewHolder.vUnLike);
		
		if (!TextUtils.isEmpty(mDataList.get(position).userIcon)) {
			loader.displayImage(mDataList.get(position).userIcon, viewHolder.vHead, avatarOptions);
		} else {
			viewHolder.vHead.setImageResource(R.drawable.userphoto);
		}

		// GridView
		viewHolder.icon_video.setVisibility(View.GONE);
		// A recycled row still holds the previous item's grid adapter, click listener and video
		// icon, so all three are cleared before the attachment branches run.
		viewHolder.vGridView.setAdapter(null);
		viewHolder.vGridView.setOnItemClickListener(null);
		// With exactly one attachment the grid shows it as an image, whatever its type.
		if (mDataList.get(position).attachments != null
				&& mDataList.get(position).attachments.size() == 1) {
			// The gallery gets each URL with ".2" appended (for example "a.jpg" becomes
			// "a.jpg.2"), while the grid cell loads the plain URL.
			final ArrayList<String> mUrls = getAttachmentsUrl2(position);
			viewHolder.vGridView.setAdapter(new GridImageAdapter(mContext,
					getAttachmentsUrl(position)));
			viewHolder.vGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(mContext,
									ImageGalleryActivity.class);
							intent.putStringArrayListExtra("urls", mUrls);
							Log.d("test", mUrls.size() + "");
							// This position is the tapped cell index, which shadows the row
							// position, so the gallery opens on the image that was tapped.
							intent.putExtra("position", position);
							mContext.startActivity(intent);
						}
					});
		}else if(mDataList.get(position).attachments != null
				&& mDataList.get(position).attachments.size() > 1){
			// With two or more attachments, only the types of the first two choose the layout. Any
			// first type other than "1" matches neither branch and leaves the grid empty.
			final SeeLivingAttachment attachment = mDataList.get(position).attachments.get(0);
			final SeeLivingAttachment attachment2 = mDataList.get(position).attachments.get(1);
			// An image followed by anything but a video shows every attachment as an image grid.
			if("1".equals(attachment.type) && !"2".equals(attachment2.type)){
				final ArrayList<String> mUrls = getAttachmentsUrl2(position);
				viewHolder.vGridView.setAdapter(new GridImageAdapter(mContext,getAttachmentsUrl(position)));
				viewHolder.vGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								ImageGalleryActivity.class);
						intent.putStringArrayListExtra("urls", mUrls);
						intent.putExtra("position", position);
						mContext.startActivity(intent);
					}
				});
			}else if("1".equals(attachment.type) && "2".equals(attachment2.type)){  // video
				// For type "1" followed by "2", the first URL serves as the video thumbnail and
				// the second as the video path; only the play icon opens VideoViewActivity.
				viewHolder.icon_video.setVisibility(View.VISIBLE);
				ArrayList<String> videoThumbnail = new ArrayList<String>();
				videoThumbnail.add(attachment.url);
				ArrayList<String> videoPath = new ArrayList<String>();
				videoPath.add(attachment2.url);
				viewHolder.vGridView.setAdapter(new GridImageAdapter(mContext,videoPath,videoThumbnail));
				viewHolder.icon_video.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, VideoViewActivity.class);
						intent.putExtra("url", attachment2.url);
						mContext.startActivity(intent);
					}
				});
			}
		}

		// The listener is set again on every bind, so a recycled row always acts on its current
		// item.
		this.registLikeEvent(mDataList.get(position), viewHolder.vLike,
				viewHolder.vUnLike, viewHolder.vLikeCount, count);

		return convertView;
	}

	/**
	 * vLike is the not-yet-liked icon and vUnLike the liked one; MyAsyncTask receives them in that
	 * order, as unpriseView and priseView.
	 */
	private void registLikeEvent(final SeeLiving data, final ImageView vLike,
			final ImageView vUnLike, final TextView vLikeCount, int count) {
		vLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// vUnLike is visible only when a like for this item is already
				// recorded, so a second tap only shows a toast.
				if (vUnLike.getVisibility() == View.VISIBLE) {
					Toast.makeText(mContext, "您已经点过赞了！", Toast.LENGTH_SHORT)
							.show();
				} else {
					MyAsyncTask myTask = new MyAsyncTask(data, vLikeCount,
							vLike, vUnLike);
					myTask.execute();
				}
			}
		});
	}

	/**
	 * Shows the liked icon if PriseProvider has a row whose PRISED_NEWSID equals newsid + 10^8,
	 * and the not-liked icon otherwise. Math.pow makes that sum a double, for example 100000123.0
	 * for newsid 123, and it is concatenated straight into the selection string.
	 */
	private void setPriseButtonBg(int newsid, ImageView unprise, ImageView prised) {
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(PriseProvider.CONTENT_URI, new String[] {
				"PRISED_NEWSID" }, "PRISED_NEWSID"
				+ " = " + (newsid + Math.pow(10, 8)), null, null);
		if (c.getCount() > 0) {
			prised.setVisibility(View.VISIBLE);
			unprise.setVisibility(View.GONE);
		} else {
			prised.setVisibility(View.GONE);
			unprise.setVisibility(View.VISIBLE);
		}
		// The cursor is closed on both paths, once the visibility has been set.
		c.close();
	}

	/**
	 * Returns the attachment URLs in stored order. The row's attachments list must be non-null;
	 * getView only calls this after checking that.
	 */
	public ArrayList<String> getAttachmentsUrl(int position) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < mDataList.get(position).attachments.size(); i++) {
			urls.add(i, mDataList.get(position).attachments.get(i).url);
		}
		return urls;
	}
	
	/**
	 * Same as getAttachmentsUrl, but ".2" is appended to every URL; these strings are only passed
	 * to ImageGalleryActivity.
	 */
	public ArrayList<String> getAttachmentsUrl2(int position) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < mDataList.get(position).attachments.size(); i++) {
			urls.add(i, mDataList.get(position).attachments.get(i).url+".2");
		}
		return urls;
	}

	/**
	 * Cached view lookups for one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView vName; // 用户昵称
		TextView vName2;
		TextView vTime; // 评论时间
		TextView vLikeCount; // 点赞数
		ImageView vLike; // 点赞图标
		ImageView vUnLike;
		ImageView vHead; // 头像
		ImageView icon_video; //视频按钮
		TextView vContent; // 评论内容
		NoScrollGridView vGridView;
	}

	/**
	 * Posts one like for data; doInBackground runs the network call off the UI thread and
	 * onPostExecute updates the views and PriseProvider on the UI thread.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		private SeeLiving data;

		private TextView counterView;

		private ImageView unpriseView;

		private ImageView priseView;

		public MyAsyncTask(SeeLiving data, TextView counterView,
				ImageView unpriseView, ImageView priseView) {
			this.data = data;
			this.counterView = counterView;
			this.unpriseView = unpriseView;
			this.priseView = priseView;
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Account acc = Account.checkAccountInfo(mContext);
			// Without a stored account, the request is sent with user ID "-1" and the device ID
			// alone.
			String userID = "-1";
			if (null!=acc) {
				userID = acc.getUserId();
			}
			// 请求参数
			ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("id", data.fileId));// 直播id
			postParams.add(new BasicNameValuePair("type", "3")); // 一条观点类型
			postParams.add(new BasicNameValuePair("eventType", "1")); // 值为1时为点赞
			postParams.add(new BasicNameValuePair("userID", userID)); 
			postParams.add(new BasicNameValuePair("userOtherID", readApp.deviceId));
			postParams.add(new BasicNameValuePair("siteID", String
					.valueOf(ReaderApplication.siteid)));
			Map<String, String> responseMap = ReaderHelper.clickPrise(
					ReaderApplication.columnServer, postParams);
			return responseMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// Only the string "true" under "success" counts as success; any other value shows the
			// retry toast and records nothing.
			if (result.get("success").equals("true")) {
				// The new count is the bound item's countPraise plus one; data.countPraise itself
				// is not changed.
				final int counter = data.countPraise + 1;
				// The icons and count are updated only when a counter view was supplied; the
				// provider write below happens either way.
				if (counterView != null) {
					unpriseView.setVisibility(View.GONE);
					priseView.setVisibility(View.VISIBLE);
					counterView.setText(counter + "");
				}
				Uri u = PriseProvider.CONTENT_URI;
				ContentValues c = new ContentValues();
				// Writes the same fileId + 10^8 key that setPriseButtonBg queries, so the next
				// bind of this item shows it as liked.
				c.put("PRISED_NEWSID",
						Integer.parseInt(data.fileId) + Math.pow(10, 8));
				ContentResolver r = mContext.getContentResolver();
				r.insert(u, c);
			} else {
				Toast.makeText(mContext, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
