package com.galvavio.nfplus.activity;

import android.os.Bundle;

/**
 * 发表评论（或回复）界面
 * <p>From NewsContentViewActivity and CommentCommentListFragment: isBollet, newsid(int), newsTitle, shareUrl,
 * currentID(int), colectID(int), isCollect, isTopCommentBtn, theParentColumnId(int), column(Column),
 * theParentColumnName, columnId, and from the list fragment also sourceType "1".
 * From XDKBCommentAdapter (reply): isCollect false, parentID(int), hintText, newsid(int), newsTitle, type(int) 1.
 * Posts the comment; no result is read.
 */
public class CommentCommitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(content): post the comment of "newsid" (or the reply to "parentID") with the extras above
	}
}
