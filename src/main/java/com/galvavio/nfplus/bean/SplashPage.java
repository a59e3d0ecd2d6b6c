/*
 * Holds one splash-screen configuration as private fields behind getters and setters, so a
 * bean-style parser or caller fills it property by property. Nothing here checks that pageType is
 * one of the documented values or that the tap-target fields fit it. Every int defaults to 0,
 * which for pageType means an image.
 */
package com.galvavio.nfplus.bean;

/**
 * 闪屏页配置
 */
public class SplashPage {

	/** 0 图片，1 网页链接，2 视频 */
	private int pageType;
	/** 驻留时长（秒） */
	private int residenceTime;
	/** 闪屏文件的下载地址 */
	private String fileUrl;
	/** 闪屏文件保存的文件名 */
	private String fileName;
	/** 点击闪屏打开的网页地址 */
	private String webLinkURL;
	/** 点击闪屏打开的文章ID */
	private int articleId;

	public SplashPage() {
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	/**
	 * The value is in seconds, not milliseconds, so a caller timing the splash must convert it.
	 */
	public int getResidenceTime() {
		return residenceTime;
	}

	public void setResidenceTime(int residenceTime) {
		this.residenceTime = residenceTime;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getWebLinkURL() {
		return webLinkURL;
	}

	public void setWebLinkURL(String webLinkURL) {
		this.webLinkURL = webLinkURL;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	@Override
	public String toString() {
		return "SplashPage [pageType=" + pageType + ", residenceTime=" + residenceTime
				+ ", fileUrl=" + fileUrl + ", fileName=" + fileName + ", webLinkURL="
				+ webLinkURL + ", articleId=" + articleId + "]";
	}
}
