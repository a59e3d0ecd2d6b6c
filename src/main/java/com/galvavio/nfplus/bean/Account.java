/*
 * Holds the logged-in user's profile and persists it as one JSON string in private shared
 * preferences. saveAccount serializes the whole object with Gson and writes the photo address
 * again under its own key in the same commit. checkAccountInfo rebuilds an Account from that JSON
 * and returns null for a null context, absent or empty text, or text Gson cannot parse. Gson reads
 * and writes fields directly, so loginName, realName, score and thirdPartyLogin round-trip even
 * though they have no getters.
 */
package com.galvavio.nfplus.bean;

import java.io.Serializable;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvavio.nfplus.ReaderApplication;
import com.google.gson.Gson;

/**
 * 登录用户的信息。保存在 SharedPreferences "user_info" 中（JSON），未登录时 checkAccountInfo 返回 null。
 */
public class Account implements Serializable {

	private static final long serialVersionUID = 1L;

	/** SharedPreferences 文件名，与登录、个人资料界面使用的相同 */
	private static final String PREFS_NAME = "user_info";
	/** 保存整个账户 JSON 的键 */
	private static final String KEY_ACCOUNT = "accountInfo";
	/** 头像地址的键，首页和评论列表直接读取 */
	private static final String KEY_USER_PHOTO = "userPhoto";

	private String userId;
	private String loginName;
	private String nickName;
	private String realName;
	private String userPhoto;
	private String phone;
	private String email;
	private String birthday;
	private String sex;
	private String region;
	private String address;
	private String score;
	private boolean thirdPartyLogin;

	public Account() {
	}

	/**
	 * 读取保存的登录信息
	 * 
	 * @return 保存的账户；没有保存或内容无法解析时为 null
	 */
	public static Account checkAccountInfo(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The null default means a missing key returns null and reaches the early return below.
		String json = sp.getString(KEY_ACCOUNT, null);
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			// A new Gson is made on each call. Fields absent from the JSON stay null, 0 or false
			// in the result.
			return new Gson().fromJson(json, Account.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存登录信息，之后 checkAccountInfo 返回此账户；同时保存头像地址 "userPhoto"
	 */
	public void saveAccount(Context context, ReaderApplication app) {
		// The application context is used when given. Both contexts reach the same preferences
		// file, because the name and mode are fixed.
		Context ctx = app != null ? app : context;
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously. The photo goes through getUserPhoto, so a null photo is
		// stored as "" under its own key, while Gson leaves null fields out of the JSON by
		// default.
		sp.edit().putString(KEY_ACCOUNT, new Gson().toJson(this))
				.putString(KEY_USER_PHOTO, getUserPhoto()).commit();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/** 没有头像时为 ""，不为 null */
	public String getUserPhoto() {
		return userPhoto == null ? "" : userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setThirdPartyLogin(boolean thirdPartyLogin) {
		this.thirdPartyLogin = thirdPartyLogin;
	}

	@Override
	public String toString() {
		return "Account [userId=" + userId + ", loginName=" + loginName + ", nickName=" + nickName
				+ ", realName=" + realName + ", userPhoto=" + userPhoto + ", phone=" + phone
				+ ", email=" + email + ", birthday=" + birthday + ", sex=" + sex + ", region="
				+ region + ", address=" + address + ", score=" + score + ", thirdPartyLogin="
				+ thirdPartyLogin + "]";
	}
}
