/*
 * Room message callbacks plus one hook for a user entering or updating info.
 */
package com.sina.show.callback;

public interface RoomMsgPrivateCallback extends RoomMsgBaseCallback {

	/**
	 * 用户进入或更新信息执行该函数
	 */
	void onUserGeneralInfo();

}
