package com.sina.show.info;

import java.io.Serializable;

/**
 * One cached login entry. Only the no-argument constructor exists, so every field starts at 0 or
 * null.
 */
public class LoginUserCache implements Serializable {
	private long aiUserId;// 注册用户 ID

	private String apszNickName;// 用户昵称

	private int ausPhotoNumber;// 用户照片 ID

	/**
	 * The field is named Email with a capital E, but its accessors are getEmail and setEmail.
	 */
	private String Email;// 邮箱

	/**
	 * Kept as a plain String, as in LocalUserInfo.
	 */
	private String password;// 用户登录密码

	private int flat;// 登录来源

	private long loginTime;// 最后登录时间

	public LoginUserCache() {
	}

	/**
	 * @return the aiUserId
	 */
	public long getAiUserId() {
		return aiUserId;
	}

	/**
	 * @return the apszNickName
	 */
	public String getApszNickName() {
		return apszNickName;
	}

	/**
	 * @return the ausPhotoNumber
	 */
	public int getAusPhotoNumber() {
		return ausPhotoNumber;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return Email;
	}

	/**
	 * @return the flat
	 */
	public int getFlat() {
		return flat;
	}

	/**
	 * @return the loginTime
	 */
	public long getLoginTime() {
		return loginTime;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param aiUserId
	 *            the aiUserId to set
	 */
	public void setAiUserId(long aiUserId) {
		this.aiUserId = aiUserId;
	}

	/**
	 * @param apszNickName
	 *            the apszNickName to set
	 */
	public void setApszNickName(String apszNickName) {
		this.apszNickName = apszNickName;
	}

	/**
	 * @param ausPhotoNumber
	 *            the ausPhotoNumber to set
	 */
	public void setAusPhotoNumber(int ausPhotoNumber) {
		this.ausPhotoNumber = ausPhotoNumber;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		Email = email;
	}

	/**
	 * @param flat
	 *            the flat to set
	 */
	public void setFlat(int flat) {
		this.flat = flat;
	}

	/**
	 * @param loginTime
	 *            the loginTime to set
	 */
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

}
