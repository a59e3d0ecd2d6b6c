/*
 * Wraps a list of Comment objects behind a getter and setter. The list is null until it is set.
 */
package com.galvavio.nfplus.bean;

import java.util.ArrayList;

/**
 * 一组评论（如热门评论）
 */
public class XDKBComment {

	private ArrayList<Comment> comments;

	public XDKBComment() {
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}
}
