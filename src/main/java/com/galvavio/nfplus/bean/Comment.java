/*
 * Holds one comment or reply, with accessors and no logic. Replies are the same type, held in
 * topDiscuss, so a comment can carry child comments to any depth. The id field is public as well
 * as having accessors.
 */
package com.galvavio.nfplus.bean;

import java.util.ArrayList;

/**
 * 一条评论（或回复）
 */
public class Comment {

	/** 评论ID */
	public int id;
	/** 评论者昵称 */
	private String userName;
	/** 评论者头像 */
	private String userIcon;
	/** 评论时间，"yyyy-MM-dd HH:mm:ss" */
	private String created;
	/** 评论内容 */
	private String content;
	/** 所评论文章的标题 */
	private String articleTitle;
	/** 点赞数 */
	private int countPraise;
	/** 该评论下最前面的几条回复，可能为 null */
	private ArrayList<Comment> topDiscuss;

	public Comment() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public int getCountPraise() {
		return countPraise;
	}

	public void setCountPraise(int countPraise) {
		this.countPraise = countPraise;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this comment.
	 */
	public ArrayList<Comment> getTopDiscuss() {
		return topDiscuss;
	}

	public void setTopDiscuss(ArrayList<Comment> topDiscuss) {
		this.topDiscuss = topDiscuss;
	}

	@Override
	public String toString() {
		// Leaves out the icon, the article title and the replies.
		return "Comment [id=" + id + ", userName=" + userName + ", created=" + created
				+ ", content=" + content + ", countPraise=" + countPraise + "]";
	}
}
