/*
 * Shows SeeLiving items as list rows with poster name and avatar, title, relative publish time,
 * participant count, location and a background image from the first attachment. getView inflates a
 * row only when no recycled view is given, caches its child views in a ViewHolder on the row tag,
 * and rebinds every shown field from the item at that position. Images load through the shared
 * ImageLoader with one options set for avatars and one for backgrounds. The static helpers
 * checkValue and distanceMatch decide whether a location string counts as present and turn a
 * distance into a label.
 */
package com.galvavio.nfplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.SeeLiving;
import com.galvavio.nfplus.common.CacheUtils;
import com.galvavio.nfplus.common.DateUtils;
import com.galvavio.nfplus.helper.SeeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SeeAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<SeeLiving> list;

	/**
	 * Both option sets keep images in memory and on disk, decode as RGB_565 and clear the view
	 * before loading so a recycled row does not briefly show the old picture.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageOnLoading(R.drawable.bg_shadow)
			.showImageForEmptyUri(R.drawable.bg_shadow)
			.showImageOnFail(R.drawable.bg_shadow)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.resetViewBeforeLoading(true).build();
	/**
	 * Uses the user photo drawable while loading, for an empty URI and on failure, while the
	 * background options use bg_shadow.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.userphoto)
			.showImageForEmptyUri(R.drawable.userphoto)
			.showImageOnFail(R.drawable.userphoto)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.resetViewBeforeLoading(true).build();
	/**
	 * Read once at construction, so a login or logout afterwards is not reflected here.
	 */
	private Account mAccount;

	public SeeAdapter(Context context, ArrayList<SeeLiving> list) {
		mContext = context;
		this.list = list;
		mAccount = Account.checkAccountInfo(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item at the position and uses the position as the id, unlike the reply
		// adapters.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.see_list_item, null);
			holder.head = (ImageView) convertView
					.findViewById(R.id.see_list_item_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.see_list_item_name);
			holder.title = (TextView) convertView
					.findViewById(R.id.see_list_item_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.see_list_item_join_time);
			holder.joinCount = (TextView) convertView
					.findViewById(R.id.see_list_item_join_count);
			holder.location = (TextView) convertView
					.findViewById(R.id.see_list_item_location);
			holder.locationIcon = (ImageView) convertView
					.findViewById(R.id.see_list_item_icon_location);
			holder.distance = (TextView) convertView
					.findViewById(R.id.see_list_item_distance);
			holder.bg = (ImageView) convertView
					.findViewById(R.id.see_list_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These three lines read the item before the null checks below, so a null item throws
		// here.
		holder.name.setText(list.get(position).user);
		holder.title.setText(list.get(position).title);
		holder.time.setText(DateUtils.transRelativeTime(list.get(position).publishtime));

		/*
		 * 1、判断数据是否为空 2、判断当前项是否为null 若为空或为null则显示为1人参与
		 */
		if (list != null && list.size() > 0) {
			if (list.get(position) != null) {
				int countDiscuss = list.get(position).countDiscuss;
				if (countDiscuss < 0) {
					holder.joinCount.setText("1人参与");
				} else {
					// One is added to the discussion count, so a countDiscuss of 4 shows "5人参与"; a
					// negative count shows "1人参与".
					holder.joinCount.setText(countDiscuss+1 + "人参与");
				}
			} else {
				holder.joinCount.setText("1人参与");
			}
		} else {
			holder.joinCount.setText("1人参与");
		}
		// 判断距离
		String distMsg = distanceMatch(list.get(position).distance);
		// The label is set for a nonempty result and hidden for an empty one, but the line after
		// this branch hides the distance view in every case.
		if (!"".equals(distMsg)) {
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText(distMsg);
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		/* 设置距离不显示 */
		holder.distance.setVisibility(View.GONE);
		// 判断定位
		// 思路是先判断数据集合是否为空null 再判断当前position是否为空为空则不显示定位组件
		if (list != null && list.size() > 0 && list.get(position) != null) {
			String locationStr = list.get(position).location;
			// On a recycled row the icon may be hidden from an earlier item, so it is made visible
			// again for a real value; otherwise the text is cleared and the icon hidden while the
			// text view stays visible.
			if (checkValue(locationStr)) {
				holder.locationIcon.setVisibility(View.VISIBLE);
				holder.location.setText(list.get(position).location);
			} else {
				holder.location.setText("");
				holder.locationIcon.setVisibility(View.GONE);
			}
		}

		// The cache-key transform is applied before the emptiness check, so an empty result falls
		// back to the default photo set directly.
		String userIconUrl = CacheUtils
				.transformHeadUrlCacheKeyByHour(list.get(position).userIcon);
		Log.d("test", "userIconUrl = " + userIconUrl);
		if (!TextUtils.isEmpty(userIconUrl)) {
			loader.displayImage(userIconUrl, holder.head, avatarOptions);
		} else {
			holder.head.setImageResource(R.drawable.userphoto);
		}

		// Only the first attachment's URL is used, passed through SeeHelper.matchImgSize with ".1"
		// before loading.
		if (list.get(position).attachments != null
				&& list.get(position).attachments.size() > 0) {
			String urlString = list.get(position).attachments.get(0).url;
			loader.displayImage(SeeHelper.matchImgSize(urlString, ".1"),
					holder.bg, options);
		} else {
			holder.bg.setImageResource(R.drawable.bg_shadow);
		}
		return convertView;
	}

	/**
	 * Child views looked up once at inflation and kept on the row tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView title;
		TextView time;
		TextView joinCount;
		TextView location;
		TextView distance;
		ImageView bg;
		ImageView locationIcon;
		TextView content;

	}

	/**
	 * 判断字符串是否为值
	 * 
	 * @param value
	 * @return
	 */
	public static boolean checkValue(String value) {
		// Counts null, the empty string, and "null" or "(null)" in any letter case as no value;
		// anything else, even whitespace, counts as a value.
		if (value == null || "null".equalsIgnoreCase(value)
				|| "".equals(value) || "(null)".equalsIgnoreCase(value))
			return false;
		return true;
	}

	/**
	 * distanceMatch方法描述：判断距离xxx米以内
	 * 
	 * @param distance
	 * @return String
	 */
	public static String distanceMatch(double distance) {
		String distMsg = "";
		// Distances of zero or below match no range and give "", which getView treats as hidden.
		if (distance > 0 && distance <= 100) {
			distMsg = "100米以内";
		} else if (distance > 100 && distance <= 200) {
			distMsg = "200米以内";
		} else if (distance > 200 && distance <= 500) {
			distMsg = "500米以内";
		} else if (distance > 500 && distance <= 1000) {
			distMsg = "1000米以内";
		} else if (distance > 1000) {
			// Beyond 1000 the value is rounded to whole units of 1000: 1500 gives 1500 / 100 = 15,
			// then 1.5, which rounds to "2公里"; 1000 itself still falls in "1000米以内".
			distMsg = Math.round((distance / 100) / 10) + "公里";
		}
		return distMsg;
	}
}
