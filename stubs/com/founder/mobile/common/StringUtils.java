/*
 * Small working replacement for com.founder.mobile.common.StringUtils (string helpers of the
 * maker's library, which no registry serves).
 */
package com.founder.mobile.common;

public class StringUtils {

	/** true when s is null, empty or only whitespace. */
	public static boolean isBlank(String s) {
		if (s == null) {
			return true;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** s, or "" for null. */
	public static String StringToString(String s) {
		return s == null ? "" : s;
	}
}
