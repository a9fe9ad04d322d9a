package com.sina.show.callback;

import android.os.Message;

/**
 * onUserInfo is overloaded: the no-argument form and the 14-argument form are separate methods to
 * implement.
 */
public interface UserLoginMsgCallback {

	/**
	 * 登陆结果返回标识
	 */
	public static int LOGIN_SUC = 1;
	/**
	 * Interface fields are implicitly final, so these are constants; no code 3 or 4 is defined
	 * here.
	 */
	public static int LOGIN_PASSWORDERROR = 2;
	public static int LOGIN_VERSIONTOOLOW = 5;

	/**
	 * 所有登陆请求返回的返回回调，状态位按上字段
	 * 
	 * @param msg
	 */
	public void onLoginRet(Message msg);

	/**
	 * 登陆成功后服务返回该用户个人信息后返回
	 */
	public void onUserInfo();

	/**
	 * 服务返回的登陆者呢称，等级，VIP等身份，现金帐号₰币，积分，性别，状态，角色，头像地址，个人签名，省份，城市情况下执行
	 * 
	 * @param userId
	 * @param nickName
	 * @param level
	 * @param vip
	 * @param coin
	 * @param score
	 * @param gender
	 * @param status
	 * @param role
	 * @param pic
	 * @param result
	 * @param description
	 * @param province
	 * @param city
	 */
	public void onUserInfo(long userId, String nickName, int level,
			boolean vip, int coin, int score, byte gender, byte status,
			byte role, String pic, String result, String description,
			String province, String city);
}
