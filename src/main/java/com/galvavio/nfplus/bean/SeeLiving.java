/*
 * Carries one live post or reply exactly as fastjson reads it: each public field is filled from
 * the JSON key with the same name, and nothing is checked or converted. Because it is Serializable
 * along with its attachment list, a whole post can be written out as one object.
 */
package com.galvavio.nfplus.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "现场" 的一条直播帖（或回复），由 fastjson 从服务器 JSON 解析，字段名即 JSON 键
 */
public class SeeLiving implements Serializable {

	/**
	 * This is declared so the serialized form does not depend on a computed class hash. Change it
	 * when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/** 帖子ID（数字字符串） */
	public String fileId;
	public String title;
	public String content;
	/** 发布者昵称 */
	public String user;
	/** 发布者头像 */
	public String userIcon;
	/** 发布时间，"yyyy-MM-dd HH:mm:ss" */
	public String publishtime;
	/** 发布地点 */
	public String location;
	/** 与当前位置的距离 */
	public double distance;
	/** 回复数 */
	public int countDiscuss;
	/** 点赞数 */
	public int countPraise;
	/** 附件（图片、视频），可能为 null */
	public ArrayList<SeeLivingAttachment> attachments;

	public SeeLiving() {
	}

	@Override
	public String toString() {
		// This leaves out content and userIcon.
		return "SeeLiving [fileId=" + fileId + ", title=" + title + ", user=" + user
				+ ", publishtime=" + publishtime + ", location=" + location + ", distance="
				+ distance + ", countDiscuss=" + countDiscuss + ", countPraise=" + countPraise
				+ ", attachments=" + attachments + "]";
	}
}
