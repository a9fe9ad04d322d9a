/*
 * Reports whether a user is logged in by checking that AppKernelManager.localUserInfo is set.
 */
package com.sina.show.manager;

/**
 * 当前会话的状态
 */
public class GameInfo {

	/**
	 * 是否已登录大厅（有当前用户）
	 */
	public static boolean isLogin() {
		return AppKernelManager.localUserInfo != null;
	}
}
