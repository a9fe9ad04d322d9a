package com.sina.show.callback;

/**
 * 网络变化回调
 */
public interface NetChangeCallback {

	/**
	 * 连上 WIFI
	 */
	void onNetConnectedWifi();

	/**
	 * 连上 3G
	 */
	void onNetConnected3G();

	/**
	 * 网络断开
	 */
	void onNetCancle();
}
