/*
 * Receives login outcomes: success, failure with a message, guest login, network failure, account
 * info and the last logged-out nickname.
 */
package com.sina.show.callback;

public interface UserLoginCallback {

	/**
	 * 登陆成功回调方法,可以在此实现启动主界面
	 */
	public void onLoginSuccess();

	/**
	 * @param nickName
	 * 上次登出的呢称
	 */
	public void onLastLogoutUser(String nickName);

	/**
	 * 获取帐号信息成功后回调
	 */
	public void onGetUserInfoSuc();
	
	public void onLoginFail(String errMsg);

	/**
	 * 游客登录成功后回调方法
	 */
	public void onLoginGuest();
	
	/**
	 * 当遇到网络问题后回调该函数
	 */
	public void onLoginNetFial();
}
