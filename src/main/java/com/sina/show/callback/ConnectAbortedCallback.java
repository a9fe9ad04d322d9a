package com.sina.show.callback;

/***
 * 所有IM连接被服务器断掉的回调函数
 * 
 * 
 */
public interface ConnectAbortedCallback {
	
	/**
	 * 当所有连接被服务器断开会调用该回调
	 */
	public void onConnetAborted();
}
