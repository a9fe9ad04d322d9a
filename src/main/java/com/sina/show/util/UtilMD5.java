/*
 * Hashes a string with MD5Util.digest and returns the 16-byte digest as Base64 with no line
 * breaks.
 */
package com.sina.show.util;

import android.util.Base64;

import com.sina.show.utils.MD5Util;

public class UtilMD5 {

	/**
	 * 字符串(UTF-8)MD5摘要的Base64编码(24个字符)
	 */
	public static String EncoderByMD5(String str) {
		return Base64.encodeToString(MD5Util.digest(str), Base64.NO_WRAP);
	}
}
