package com.galvavio.nfplus.comment;

import android.os.Bundle;

import com.galvavio.nfplus.activity.BaseActivity;

/**
 * 某条评论的全部回复
 * <p>Extra: parentId(int), the comment whose replies are listed.
 */
public class CommentReplyListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(content): list all replies of the comment "parentId"
	}
}
