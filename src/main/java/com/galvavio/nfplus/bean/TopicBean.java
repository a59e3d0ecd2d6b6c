/*
 * Describes one customizable news topic and the article produced from it once customization ends.
 * Fields are private behind getters and setters, and the boolean ones use is-prefixed getters
 * (isCheck, isFinishCreate), the property names bean-style tools derive for them. fileId
 * identifies the topic, while articleID identifies the generated article. Nothing here ties the
 * article fields to finishCreate; they stay at 0 and null unless something sets them.
 */
package com.galvavio.nfplus.bean;

/**
 * 新闻定制的一个话题
 */
public class TopicBean {

	/** 话题ID */
	private int fileId;
	private String title;
	/** 发布时间 */
	private String publishtime;
	/** 相对发布时间，如 "3小时前" */
	private String relativeTime;
	/** 已定制人数 */
	private int count;
	/** 定制进度，0-100 */
	private int percentage;
	/** 本机是否已定制 */
	private boolean check;
	/** 是否已结束定制（文章已生成） */
	private boolean finishCreate;
	/** 生成的文章ID */
	private int articleID;
	/** 生成的文章内容地址 */
	private String contentUrl;
	/** 生成的文章网页地址（分享用） */
	private String articleUrl;

	public TopicBean() {
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getRelativeTime() {
		return relativeTime;
	}

	public void setRelativeTime(String relativeTime) {
		this.relativeTime = relativeTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPercentage() {
		return percentage;
	}

	/**
	 * The value is stored as given; nothing clamps it to the 0-100 range.
	 */
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isFinishCreate() {
		return finishCreate;
	}

	public void setFinishCreate(boolean finishCreate) {
		this.finishCreate = finishCreate;
	}

	public int getArticleID() {
		return articleID;
	}

	public void setArticleID(int articleID) {
		this.articleID = articleID;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	@Override
	public String toString() {
		// This leaves out the times and the article fields.
		return "TopicBean [fileId=" + fileId + ", title=" + title + ", count=" + count
				+ ", percentage=" + percentage + ", check=" + check + ", finishCreate="
				+ finishCreate + "]";
	}
}
