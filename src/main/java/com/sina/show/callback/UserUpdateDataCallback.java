package com.sina.show.callback;

/**
 * 用于业务模块发送变更数据请求后，服务器有返回之后，返回使用
 * 
 *
 */
public interface UserUpdateDataCallback {
	
	/**
	 * 当服务器返回修改自己本地信息后调用的回调函数
	 * @param kind
	 * 修改信息类型
	 * @param value
	 * 修改后的值
	 * @param seqNum
	 * 请求序号
	 */
	public void onChgUserInfo(byte kind, byte value, long seqNum);
}
