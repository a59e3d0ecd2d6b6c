/*
 * Wraps every case-insensitive occurrence of a set of keywords in a red font tag so the text can
 * be shown as highlighted HTML; the keywords are trimmed, ordered longest first, quoted and joined
 * into one alternation, and a single matcher pass rewrites the text.
 */
package com.galvavio.nfplus.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则字符串工具
 */
public class RegexStringUtils {

	/**
	 * 关键词高亮：每处关键词（不区分大小写）包成 &lt;font color='#ff0000'&gt;…&lt;/font&gt;，供Html.fromHtml使用。
	 * Longer keywords win where they overlap. Blank keywords are ignored; null text gives "".
	 */
	public static String markString(List<String> keyWords, String text) {
		if (text == null) {
			return "";
		}
		if (keyWords == null || keyWords.isEmpty()) {
			return text;
		}
		List<String> words = new ArrayList<String>();
		for (String word : keyWords) {
			if (word != null && word.trim().length() > 0) {
				words.add(word.trim());
			}
		}
		if (words.isEmpty()) {
			return text;
		}
		// Longest first matters because regex alternation takes the first branch that matches:
		// with "news" and "newspaper", "newspaper" is tried first, so the whole word is wrapped
		// once instead of only its "news" part.
		Collections.sort(words, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		StringBuilder regex = new StringBuilder();
		for (String word : words) {
			if (regex.length() > 0) {
				regex.append('|');
			}
			regex.append(Pattern.quote(word));
		}
		Matcher m = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
				.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement("<font color='#ff0000'>" + m.group() + "</font>"));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
