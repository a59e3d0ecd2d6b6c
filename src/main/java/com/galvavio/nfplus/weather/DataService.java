package com.galvavio.nfplus.weather;

/**
 * 天气数据服务。
 * <p>
 * Only the type of the (unused) dataService fields of SplashActivity, HomeMainView and
 * SideOutWebViewActivity; nothing calls into it.
 */
public class DataService {
}
