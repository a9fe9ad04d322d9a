package com.sina.show.callback;

import android.os.Message;

/**
 * Asset values come inside the Message rather than as typed parameters.
 */
public interface UserValueCallback {
	/**
	 * 请求服务器个人资料完成后回调，把用户的资产情况放消息中
	 * @param msg
	 * 存有用户的资产情况的消息
	 */
	void getUserValue(Message msg);
}
