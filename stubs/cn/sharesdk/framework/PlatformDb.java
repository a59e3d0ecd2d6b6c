/*
 * Stand-in for the ShareSDK class cn.sharesdk.framework.PlatformDb: the signed-in user of one
 * Platform, kept in memory.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	void set(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	void clear() {
		userId = null;
		userName = null;
	}
}
