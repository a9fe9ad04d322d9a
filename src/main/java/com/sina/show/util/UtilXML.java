/*
 * Holds a single static MPS callback; each set call replaces the previous one.
 */
package com.sina.show.util;

import com.sina.show.callback.MpsCallBack;

/**
 * 收到MPS(充值等)消息时提醒当前界面
 */
public class UtilXML {

	/** 最近创建的界面，MPS消息由它提示 */
	private static MpsCallBack _mpsCallback;

	public static void set_mpsCallback(MpsCallBack mpsCallback) {
		_mpsCallback = mpsCallback;
	}
}
