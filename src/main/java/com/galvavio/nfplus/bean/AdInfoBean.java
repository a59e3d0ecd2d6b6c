/*
 * Declares no fields or methods, only a public no-argument constructor.
 */
package com.galvavio.nfplus.bean;

/**
 * 广告配置列表中的一项（ReaderApplication.adDataListShow 的元素）
 */
public class AdInfoBean {

	public AdInfoBean() {
	}
}
