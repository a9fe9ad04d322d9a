package com.sina.show.callback;

/**
 * 收藏房间列表回调
 */
public interface UserStoreRoomListCallback {

	/**
	 * 收藏房间列表已放入 Constant.roomStoreMap
	 */
	void onRoomlist();
}
