/*
 * Shows the replies to one comment. onCreate wires the back button and a ReplyAdapter over the
 * replies list, then fetches the replies from the comment server in an AsyncTask. The download
 * runs off the main thread; parsing, filling the list and refreshing the adapter happen in
 * onPostExecute on the main thread.
 */
package com.galvavio.nfplus.comment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.activity.BaseActivity;
import com.galvavio.nfplus.adapter.ReplyAdapter;
import com.galvavio.nfplus.bean.Comment;
import com.galvavio.nfplus.common.HttpDownloader;
import com.galvavio.nfplus.common.ToastUtils;

import java.util.ArrayList;

/**
 * 某条评论的全部回复
 * <p>Extra: parentId(int), the comment whose replies are listed.
 */
public class CommentReplyListActivity extends BaseActivity {

	private ArrayList<Comment> replies = new ArrayList<Comment>();
	private ReplyAdapter replyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_reply_list_activity);
		// Without the extra, parentId is 0 and the request asks for the replies of comment 0.
		final int parentId = getIntent().getIntExtra("parentId", 0);
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		replyAdapter = new ReplyAdapter(this, replies);
		((ListView) findViewById(R.id.list_view)).setAdapter(replyAdapter);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return new HttpDownloader().download(readApp.commentServer + "getReplies?parentId=" + parentId);
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// toJavaList finishes before addAll, so a RuntimeException leaves the list
					// unchanged. Such an exception comes from a response that is not JSON or has
					// no comments array, and it only shows the network error toast.
					replies.addAll(JSON.parseObject(result).getJSONArray("comments").toJavaList(Comment.class));
				} catch (RuntimeException e) {
					ToastUtils.toastShow(mContext, R.string.network_error);
				}
				// This runs on success and on failure alike, so the view always matches the list
				// after the request ends.
				replyAdapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
