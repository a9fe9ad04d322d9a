package com.sina.show.callback;

/**
 * MPS 推送消息回调
 */
public interface MpsCallBack {

	/**
	 * @param type
	 * 消息类型
	 * @param msg
	 * 消息内容
	 */
	void alertMPS(byte type, String msg);
}
