package com.galvavio.nfplus.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.common.HttpUtils;
import com.galvavio.nfplus.common.ToastUtils;
import com.galvavio.nfplus.util.TaskSubmitUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发表评论（或回复）界面
 * <p>From NewsContentViewActivity and CommentCommentListFragment: isBollet, newsid(int), newsTitle, shareUrl,
 * currentID(int), colectID(int), isCollect, isTopCommentBtn, theParentColumnId(int), column(Column),
 * theParentColumnName, columnId, and from the list fragment also sourceType "1".
 * From XDKBCommentAdapter (reply): isCollect false, parentID(int), hintText, newsid(int), newsTitle, type(int) 1.
 * Posts the comment; no result is read.
 */
public class CommentCommitActivity extends BaseActivity {

	private EditText commentEdit;
	private View sendBtn;
	private int newsId, parentId, type, source;
	private String newsTitle, columnName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_view);
		Bundle bundle = getIntent().getExtras();
		newsId = bundle.getInt("newsid");
		parentId = bundle.getInt("parentID");
		type = bundle.getInt("type");
		// "1": a live post's discussion (See)
		source = "1".equals(bundle.getString("sourceType")) ? 1 : 0;
		newsTitle = bundle.getString("newsTitle");
		Column column = (Column) bundle.getSerializable("column");
		columnName = column != null ? column.getFullNodeName() : bundle.getString("theParentColumnName");
		commentEdit = (EditText) findViewById(R.id.comment_init_edit);
		String hintText = bundle.getString("hintText");
		if (hintText != null) {
			commentEdit.setHint(hintText);
			((TextView) findViewById(R.id.comment_title_text)).setText("回复");
		}
		findViewById(R.id.comment_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendBtn = findViewById(R.id.comment_btn_right);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/** Posts the comment (or the reply to parentID); on success the comment event is sent and the screen closes. */
	private void submit() {
		String content = commentEdit.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtils.toastShow(mContext, "请输入评论内容");
			return;
		}
		Account acc = Account.checkAccountInfo(mContext);
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("newsId", String.valueOf(newsId)));
		params.add(new BasicNameValuePair("parentID", String.valueOf(parentId)));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("userID", acc != null ? acc.getUserId() : "-1"));
		params.add(new BasicNameValuePair("userName", acc != null && acc.getNickName() != null ? acc.getNickName() : ""));
		params.add(new BasicNameValuePair("userIcon", acc != null && acc.getUserPhoto() != null ? acc.getUserPhoto() : ""));
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		params.add(new BasicNameValuePair("source", String.valueOf(source)));
		params.add(new BasicNameValuePair("siteID", String.valueOf(ReaderApplication.siteid)));
		params.add(new BasicNameValuePair("articleTitle", newsTitle != null ? newsTitle : ""));
		sendBtn.setEnabled(false);
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... v) {
				return new HttpUtils().httpPostForm(readApp.commentServer + "submitComment", params);
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				sendBtn.setEnabled(true);
				if (!"true".equals(result.get("success"))) {
					ToastUtils.toastShow(mContext, "评论失败，请稍后重试");
					return;
				}
				ToastUtils.toastShow(mContext, "评论成功");
				readApp.eventSubmitUtil.submitArticleCommentEvent(String.valueOf(newsId), columnName);
				if (ReaderApplication.isLogin) {
					readApp.taskSubmitUtil.submitTask(mContext, TaskSubmitUtil.TaskType.COMMETN);
				}
				finish();
			}
		}.execute();
	}
}
