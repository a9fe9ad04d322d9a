package com.sina.show.callback;

/***
 * 房间消息的回调函数
 * 
 * 
 */
public interface RoomMsgBaseCallback {
	/**
	 * 发出一轮烟花
	 */
	public void onFireWorksNotify();

	/**
	 * 当房间有用户发送礼物时调用该方法
	 * 
	 * @param fromUserId
	 *            送礼物的用户
	 * @param giftId
	 *            礼物类型
	 */
	public void onGiftNotify(long fromUserId, long giftId);

	/**
	 * 当房间有用户发送大礼物，界面显示信息时调用该方法
	 * 
	 * @param fromUserId
	 *            送礼物的用户
	 * @param giftId
	 *            礼物类型
	 */
	public void onBigGiftNotify(long fromUserId, long giftId);

	/**
	 * 处理用户发送聊天的返回
	 * 
	 * @param result
	 * 发送结果
	 */
	void onChatMessage(long result, long _msgServerId);

	/**
	 * Note the capital O: implementers must provide OnRoomFull with exactly this spelling.
	 */
	public void OnRoomFull(String errMsg);

	public void onChatVerifyCode();
}
