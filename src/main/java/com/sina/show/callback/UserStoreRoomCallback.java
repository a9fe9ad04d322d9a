package com.sina.show.callback;

/**
 * Only a byte result is delivered; the stored room is not identified.
 */
public interface UserStoreRoomCallback {
	/**
	 * 保存房间状态变更时执行该函数
	 * 
	 * @param result
	 *            保存房间结果
	 */
	public void onStoreRoom(byte result);
}
