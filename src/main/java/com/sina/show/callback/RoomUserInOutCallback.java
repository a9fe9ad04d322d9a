package com.sina.show.callback;

/***
 * 当登陆某个房间后，房间有人进出时调用的回调函数
 * 
 * 
 */
public interface RoomUserInOutCallback {
	
	/**
	 * 当房间有用户进入时调用
	 * 
	 * @param uid
	 * 进入的用户ID
	 */
	public void onUserEnter(long uid);

	/**
	 * 当房间有用户离开时调用
	 * 
	 * @param uid
	 * 离开的用户ID
	 */
	public void onUserLeave(long uid);
}
