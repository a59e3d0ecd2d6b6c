/*
 * Describes one image or video attached to a live post. It is Serializable so it can be serialized
 * inside its SeeLiving.
 */
package com.galvavio.nfplus.bean;

import java.io.Serializable;

/**
 * 现场帖子的附件
 */
public class SeeLivingAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 附件地址 */
	public String url;
	/** "1" 图片，"2" 视频 */
	public String type;

	public SeeLivingAttachment() {
	}

	@Override
	public String toString() {
		return "SeeLivingAttachment [url=" + url + ", type=" + type + "]";
	}
}
