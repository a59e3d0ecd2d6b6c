/*
 * Shows reply comments in a list, each row with the commenter's name, a relative time built from
 * the creation time, and the comment text. setReplyData swaps in the caller's list by reference
 * and does not refresh the list itself. The image loader refuses network downloads when the device
 * is offline at construction. AnimateFirstDisplayListener fades in an image only the first time
 * its URI finishes loading.
 */
package com.galvavio.nfplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavio.dpsstore.HTTPUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.bean.Comment;
import com.galvavio.nfplus.common.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NetFriendReplyAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Comment> replyComments = new ArrayList<Comment>();
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	public NetFriendReplyAdapter(Context mContext) {
		this.mContext = mContext;
		this.imageLoader = ImageLoader.getInstance();
		this.animateFirstListener = new AnimateFirstDisplayListener();
		this.imageLoader.denyNetworkDownloads(!HTTPUtils
				.isOnline(mContext));
	}

	/**
	 * Stores the caller's list directly, so later changes to it appear in the adapter. The caller
	 * must call notifyDataSetChanged to redraw, and null gives zero rows.
	 */
	public void setReplyData(ArrayList<Comment> reply) {
		this.replyComments = reply;
	}

	@Override
	public int getCount() {
		return replyComments == null ? 0 : replyComments.size();
	}

	@Override
	public Object getItem(int position) {
		return replyComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is ignored, so rows are never
		// reused.
		View view = View.inflate(mContext, R.layout.netfriendreply_item, null);
		TextView netFriendName = (TextView) view
				.findViewById(R.id.netfriendreply_item_username);
		TextView netFriendReplyTime = (TextView) view
				.findViewById(R.id.netfriendreply_item_replytime);
		TextView netFriendReplyContent = (TextView) view
				.findViewById(R.id.netfriendreply_item_replycontent);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.netfriendreply_item_replyimages);

		final Comment netFriendComment = replyComments.get(position);
		// A null entry still gets a row, but its name, time and content fields stay blank.
		if (netFriendComment != null) {
			netFriendName.setText(netFriendComment.getUserName());
			String NFReplyTime = DateUtils.transRelativeTime(netFriendComment.getCreated());
			netFriendReplyTime.setText(NFReplyTime);
			netFriendReplyContent.setText(netFriendComment.getContent());
		}
		return view;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of faded-in URIs is shared by every listener
		 * instance and can be updated from loader threads. Entries are never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			// A fade of 100 ms runs only for a non-null bitmap whose URI is not yet recorded;
			// later loads of the same URI show without animation.
			if (loadedImage != null && firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}

}
