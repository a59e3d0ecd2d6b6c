/*
 * Declares no fields or methods, only a public no-argument constructor.
 */
package com.galvavio.nfplus.bean;

/**
 * 单条广告的详细配置（ReaderApplication.adDetailsMsg 的元素）
 */
public class AdConfigBean {

	public AdConfigBean() {
	}
}
