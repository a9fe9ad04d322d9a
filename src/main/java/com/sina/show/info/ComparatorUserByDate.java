/*
 * Orders users so the most recent last-chat time comes first.
 */
package com.sina.show.info;

import java.util.Comparator;

import sinashow1android.info.UserInfo;

/**
 * 按最近聊天时间排序，最近聊过的在前
 */
public class ComparatorUserByDate implements Comparator<UserInfo> {

	@Override
	public int compare(UserInfo u1, UserInfo u2) {
		// Passing u2 before u1 reverses Long.compare into a descending order.
		return Long.compare(u2.getLastChat(), u1.getLastChat());
	}
}
