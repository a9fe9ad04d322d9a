/*
 * Reports whether a string is null or contains only whitespace once trimmed.
 */
package com.sina.show.util;

public class UtilString {

	/**
	 * 为null、空串或只有空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
