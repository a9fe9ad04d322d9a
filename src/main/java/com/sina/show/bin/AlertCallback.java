package com.sina.show.bin;

/**
 * 3G 网络下的提醒回调
 */
public interface AlertCallback {

	/**
	 * 关闭视频
	 */
	void alertVideo();

	/**
	 * 震动提醒
	 */
	void alertVibrator();

	/**
	 * 声音提醒
	 */
	void alertSound();

	/**
	 * 消息提醒
	 */
	void alertMsg();
}
