package com.sina.show.callback;

import android.os.Message;

/***
 * 登陆房间结果的回调函数
 * 
 * 
 */
public interface UserLoginRoomCallback {

	/**
	 * 登陆房间成功
	 */
	public void onLoginSucc();

	/**
	 * 登陆房间失败
	 * 
	 * @param msg
	 *            arg1 为失败原因（2 房间不存在，3 连接房间失败，4 被拒绝），data 的 "error" 为提示文字
	 */
	public void onLoginFailed(Message msg);
}
