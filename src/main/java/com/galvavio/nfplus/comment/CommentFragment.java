package com.galvavio.nfplus.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 文章评论列表（CommentActivity中的Fragment）
 * <p>Arguments: the CommentActivity intent extras: always newsid(int); unless a quick column also thisAttID(int),
 * theParentColumnID(int), theParentColumnName, theCurrentColumnName, newsTitle, shareUrl, currentID(int),
 * isCollect(false), columnId(String).
 */
public class CommentFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// TODO(content): the comment list of the article "newsid" from getArguments()
		return null;
	}
}
