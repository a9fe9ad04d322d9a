package com.sina.show.callback;

/***
 * 当房间里有人発礼物时调用的回调函数
 * 
 * 
 */
public interface RoomGiftSendCallback {
	
	/**
	 * 処理发送礼物的返回
	 * 
	 * @param result
	 * 发送结果
	 */
	public void onSendGiftResult(byte result);
	
	/**
	 * 有人抽中奖品的返回
	 */
	public void onAwardPropInfo(String data);

}
