/*
 * Sorts room users for display with up to four keys, each used only when every earlier key ties:
 * power descending, peer rank descending, VIP level descending, then user ID ascending.
 */
package com.sina.show.info;

import java.util.Comparator;

import sinashow1android.info.UserInfo;

/**
 * 用户列表排序：权限高的在前(127、126 为 -1、-2 换算后的最高权限)，再按 peer 等级、VIP 等级从高到低，
 * 最后按用户 ID 从小到大
 */
public class ComparatorUser implements Comparator<UserInfo> {

	@Override
	public int compare(UserInfo u1, UserInfo u2) {
		if (u1.getMbyPower() != u2.getMbyPower()) {
			// Swapping the operands gives a descending order, so the larger power value comes
			// first.
			return u2.getMbyPower() - u1.getMbyPower();
		}
		// Adding 1 keeps peers apart from non-peers. A non-peer scores 0 and a peer at level 0
		// scores 1, so every peer sorts ahead of every non-peer.
		int peer1 = u1.isPeer() ? u1.getPeerLevel() + 1 : 0;
		int peer2 = u2.isPeer() ? u2.getPeerLevel() + 1 : 0;
		if (peer1 != peer2) {
			return peer2 - peer1;
		}
		if (u1.getMiVipLevel() != u2.getMiVipLevel()) {
			return u2.getMiVipLevel() - u1.getMiVipLevel();
		}
		// The ID breaks the final tie, so two different users never compare as equal.
		return Long.compare(u1.getM_i64UserID(), u2.getM_i64UserID());
	}
}
