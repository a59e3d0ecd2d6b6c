/*
 * Reports member tasks such as starting the app, browsing, commenting and sharing to the
 * member-center server, and only for signed-in users. submitTask looks up the account and turns
 * the TaskType into an encoded info string through makeTaskInfo. It then places source, info and
 * member in the URL query and calls submit. submit starts a TaskSubmitTask that posts in the
 * background with an empty parameter list. That task creates the static HttpUtils lazily on its
 * first run if no HttpUtils has been set.
 */
package com.galvavio.nfplus.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.DateUtils;
import com.galvavio.nfplus.common.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;

/**
 * 上报任务相关
 */
public class TaskSubmitUtil {
	
	private static final String TAG = "TaskSubmitUtil";
	private static ReaderApplication app;
	private static HttpUtils httpUtils;
	private TelephonyManager tm;
	
	private double latitude=0.0;//纬度
	private double longitude=0.0;//经度

	
	
	public void submitTask(Context mContext,TaskType taskType){
		
		Account account = Account.checkAccountInfo(mContext);
		String memberId = null;
		if (account != null) {
			memberId = account.getUserId();
			
		}
		//如果是匿名用户，直接返回。
		if (StringUtils.isBlank(memberId)) {
			return;
		}
		ReaderApplication readApp = null;
		// readApp supplies memberCenterServer, so mContext has to be an Activity whose application
		// is a ReaderApplication, or the ReaderApplication itself.
		if (mContext instanceof Activity) {
			readApp = (ReaderApplication) ((Activity) mContext).getApplication();
		}else if (mContext instanceof ReaderApplication) {
			readApp = (ReaderApplication) mContext;
		}
		
		
		String info = makeTaskInfo(taskType);
		String source = "";
		try {
			source = URLEncoder.encode("示例资讯客户端", "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// info arrives already URL-encoded from makeTaskInfo, while memberId is inserted as it is.
		String action = "amuc/api/event/event?"+"source="+source+"&info="+info+"&member="+memberId;
		String url = readApp.memberCenterServer+action;
		// The parameter list stays empty, so everything the server receives is in the query
		// string.
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		submit(url, para);
	}
	
	private String makeTaskInfo(TaskType taskType){
		
		String time = null;
		String type = null;
		
		Date date = new Date();
		
		// The current time is formatted with the pattern yyyy/MM/dd HH:mm:ss.
		time = DateUtils.transLongToString(date.getTime(), "yyyy/MM/dd HH:mm:ss");
		
		switch (taskType) {
		case APP_START:
			type = "启动";
			break;
		case REGIST:
			type = "安装注册";
			break;
		case BROWSE_NEWS_CONTENT:
			type = "浏览";
			break;

		case BROWSE_NEWS_TIME:
			type = "使用";
			break;
		case QUICK_SELECTED:
			type = "快点关注";
			break;
		case SHARE:
			type = "分享";
			break;
		case COMMETN:
			type = "评论";
			break;
		// QUICK_SHARE has no break, so it falls into default, which only breaks, and the label set
		// here is kept.
		case QUICK_SHARE:
			type = "快点分享";

		default:
			break;
		}
		
		
		
		
		// The keys are not quoted. For example, BROWSE_NEWS_CONTENT gives
		// {eStartTime:"<time>",eType:"浏览"}, and the whole string is then URL-encoded once.
		String info = "{eStartTime:\"" +time+ "\",eType:\"" +type+"\"}";
		try {
			info = URLEncoder.encode(info, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return info;
	}

	private void submit(String url, ArrayList<NameValuePair> para) {
		TaskSubmitTask task = new TaskSubmitTask(para,url);
		task.execute();
	}

	
	
	/**
	 * 获取终端类型
	 */
	private String getDeviceType() {
		return Build.MODEL;
	}
	
	
	
	/**
	 * 获取用户ID
	 */
	private String getUserId() {
		String userID = "";
		Account account = Account.checkAccountInfo(app);
		if (account != null) {
			try {
				userID = account.getUserId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userID;
	}
	
	
	
	/**
	 * 提交事件异步任务
	 */
	class TaskSubmitTask extends AsyncTask {

		private ArrayList<NameValuePair> para;
		private String url;
		
		TaskSubmitTask(ArrayList<NameValuePair> para,String url) {
			this.para = para;
			this.url = url;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Created lazily on the first post if the static field is still null; later tasks
			// reuse the same instance.
			if (httpUtils == null) {
				httpUtils = new HttpUtils();
			}
			String resultCode = httpUtils.httpPostList(url, para);
			return "ok".equals(resultCode)?true:false;
		}
	}

	public enum TaskType{
		/**
		 * 启动
		 */
		APP_START,

		/**
		 * 使用新闻时长
		 */
		BROWSE_NEWS_TIME,
	
		/**
		 * 浏览详情
		 */
		BROWSE_NEWS_CONTENT,
	
		/**
		 * 发布评论
		 */
		COMMETN,
	
		/**
		 * 分享
		 */
		SHARE,
	
		/**
		 * 快速关注
		 */
		QUICK_SELECTED,
	
		/**
		 * 从详情页快点分享
		 */
		QUICK_SHARE,
	
		/**
		 * 安装注册
		 */
		REGIST
	
	}
}
