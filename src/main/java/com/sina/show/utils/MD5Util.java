/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest as 32 hex characters;
 * getMD5String lowercases the uppercase form that getMD5Str builds.
 */
package com.sina.show.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字符串(UTF-8)的MD5摘要(16字节)
	 */
	public static byte[] digest(String str) {
		try {
			return MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 字符串(UTF-8)的MD5，32位大写十六进制
	 */
	public static String getMD5Str(String str) {
		byte[] digest = digest(str);
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The mask is needed because bytes are signed: 0xAB is -85, -85 >> 4 is -6, and -6 &
			// 0x0f is 10, giving 'A'.
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(out);
	}

	/**
	 * 字符串(UTF-8)的MD5，32位小写十六进制
	 */
	public static String getMD5String(String str) {
		return getMD5Str(str).toLowerCase();
	}
}
