/*
 * Formats times for display. transRelativeTime reads a server time text with parse, shows anything
 * more than seven days old as yyyy-MM-dd, and otherwise lets compressData label the gap in
 * minutes, hours or days. Formatters are created per call instead of shared, since
 * SimpleDateFormat is not thread-safe.
 */
package com.galvavio.nfplus.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Formats tried, in order, on a time text. */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd" };

	/**
	 * 毫秒时间转为指定格式的字符串，如 transLongToString(t, "yyyy-MM-dd HH:mm:ss")
	 */
	public static String transLongToString(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * 相对时间：刚刚、N分钟前、N小时前、N天前（7天以内）；更早的显示日期 yyyy-MM-dd。
	 * The text may be "yyyy-MM-dd HH:mm:ss" (or one of the similar formats above) or a millisecond
	 * count. A text that cannot be read is returned as it is; null gives "".
	 */
	public static String transRelativeTime(String time) {
		if (time == null) {
			return "";
		}
		String text = time.trim();
		if (text.length() == 0) {
			return "";
		}
		Date date = parse(text);
		if (date == null) {
			return time;
		}
		long now = System.currentTimeMillis();
		// A time exactly seven days old still gives "7天前"; only older times switch to the date.
		if (now - date.getTime() > 7 * DAY) {
			return transLongToString(date.getTime(), "yyyy-MM-dd");
		}
		return compressData(now, date.getTime());
	}

	/**
	 * 两个时间之差的描述：刚刚、N分钟前、N小时前、N天前。A time in the future counts as 刚刚.
	 */
	public static String compressData(long now, long then) {
		long diff = now - then;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Integer division truncates. For example, 2.5 hours (9,000,000 ms) gives "2小时前", and
			// 59 minutes 59 seconds gives "59分钟前".
			return (diff / MINUTE) + "分钟前";
		} else if (diff < DAY) {
			return (diff / HOUR) + "小时前";
		}
		return (diff / DAY) + "天前";
	}

	private static Date parse(String text) {
		boolean digits = true;
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				digits = false;
				break;
			}
		}
		// Only all-digit texts of at least 10 digits are read as epoch milliseconds. Shorter digit
		// strings fall through to the patterns, which do not match them, so transRelativeTime
		// returns them unchanged. A number too large for long also gives null.
		if (digits && text.length() >= 10) {
			try {
				return new Date(Long.parseLong(text));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them over.
			format.setLenient(false);
			try {
				return format.parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
