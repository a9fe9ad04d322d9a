/*
 * Single callback, fired when an MPS push notification arrives.
 */
package com.sina.show.callback;

public interface MpsProcessCallback {
	
	/**
	 * 当所收到MPS推送时调用的回调函数
	 */
	public void onMpsNotify();

}
