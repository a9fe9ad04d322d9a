package com.sina.show.callback;

/**
 * 帐号状态变更回调
 */
public interface UserStatusChangeCallback {

	/**
	 * 帐号在另一地点登录，本次登录已失效
	 */
	public void onLoginElsewhere();
}
