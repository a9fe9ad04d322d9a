/*
 * Null-tolerant string helpers: an emptiness check and a URL encoder that gives "" for null and
 * the input unchanged when the charset is not supported.
 */
package com.sina.show.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

	/**
	 * 字符串为null或长度为0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 按指定字符集做URL编码，字符集不支持时原样返回
	 */
	public static String urlEncode(String str, String charset) {
		if (str == null) {
			return "";
		}
		try {
			// URLEncoder uses form encoding, so a space becomes '+' rather than %20.
			return URLEncoder.encode(str, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		}
	}
}
