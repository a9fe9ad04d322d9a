package com.sina.show.activity.custom;

/**
 * 应用的全局状态
 */
public class MyApplication {

	/** 是否从通知进入：重新登录大厅后回到所在的房间 */
	public static boolean isNotify;
}
