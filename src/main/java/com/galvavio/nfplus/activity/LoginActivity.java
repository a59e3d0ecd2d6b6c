package com.galvavio.nfplus.activity;

/**
 * Login state the news list fragments read to choose the signed-in list request.
 */
public class LoginActivity {

	public static boolean isLogin;
	public static String userName;
	public static String passWord;
}
