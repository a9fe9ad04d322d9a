package com.sina.show.info;

import sinashow1android.info.UserValueInfo;

/**
 * 本地保存用户信息
 * 
 */
public class LocalUserInfo {

	/**
	 * isGad, valuesum, isHide and password are outside the constructor. They keep their defaults
	 * of false, 0 or null until their setters are called.
	 */
	private boolean isGad;

	/**
	 * @return the isGad
	 */
	public boolean isGad() {
		return isGad;
	}

	/**
	 * @param isGad
	 *            the isGad to set
	 */
	public void setGad(boolean isGad) {
		this.isGad = isGad;
	}

	/**
	 * Profile data for the local user. The no-argument constructor leaves every field at 0, false
	 * or null.
	 */
	private long aiUserId;// 注册用户 ID

	private String apszNickName;// 用户昵称

	private int ausPhotoNumber;// 用户照片 ID

	/**
	 * true means male and false means female.
	 */
	private boolean mbSex;// 性别(true：男 false：女)

	/**
	 * Counted in seconds. An int holds about 68 years of seconds before it overflows.
	 */
	private int mlTotalOnlineTime;// 总在线时间(单位 s)

	private int mwBirthdayYear;// 出生年份

	/**
	 * Month and day are bytes, so values above 127 wrap to negative numbers. Calendar values fit.
	 */
	private byte mbyBirthdayMonth;// 出生月

	private byte mbyBirthdayDay;// 出生日

	private byte mbyCountry;

	private String macProvince;// 所在省

	private String macCity;// 所在的城市

	private String macUserIntro;// 自我介绍

	private String macUserEmotion;// 情感状态

	private String macUserBloodType;// 血型

	/**
	 * Kept as a plain String in memory.
	 */
	private String password;// 用户登入密码

	private int valuesum;// 价值体现数值

	/**
	 * @return the valuesum
	 */
	public int getValuesum() {
		return valuesum;
	}

	/**
	 * @param valuesum
	 *            the valuesum to set
	 */
	public void setValuesum(int valuesum) {
		this.valuesum = valuesum;
	}

	private boolean isHide;

	/**
	 * @return the isHide
	 */
	public boolean isHide() {
		return isHide;
	}

	/**
	 * @param isHide
	 *            the isHide to set
	 */
	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

	private InfoRoom infoRoom;// 当前所在的房间，不在房间时为 null

	private byte mbyPower;// 在当前房间的权限

	private UserValueInfo userValueInfo;// 财富信息

	public InfoRoom getInfoRoom() {
		return infoRoom;
	}

	public void setInfoRoom(InfoRoom infoRoom) {
		this.infoRoom = infoRoom;
	}

	public byte getMbyPower() {
		return mbyPower;
	}

	public void setMbyPower(byte mbyPower) {
		this.mbyPower = mbyPower;
	}

	public UserValueInfo getUserValueInfo() {
		return userValueInfo;
	}

	public void setUserValueInfo(UserValueInfo userValueInfo) {
		this.userValueInfo = userValueInfo;
	}

	public LocalUserInfo() {

	}

	/**
	 * 
	 * @param aiUserId
	 * @param apszNickName
	 * @param ausPhotoNumber
	 * @param mbSex
	 * @param mlTotalOnlineTime
	 * @param mwBirthdayYear
	 * @param mbyBirthdayMonth
	 * @param mbyBirthdayDay
	 * @param mbyCountry
	 * @param macProvince
	 * @param macCity
	 * @param macUserIntro
	 * @param macUserEmotion
	 * @param macUserBloodType
	 */
	public LocalUserInfo(long aiUserId, String apszNickName,
			int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime,
			int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay,
			byte mbyCountry, String macProvince, String macCity,
			String macUserIntro, String macUserEmotion, String macUserBloodType) {
		// The constructor argument order follows the field order from aiUserId to
		// macUserBloodType, 14 values in all.
		this.aiUserId = aiUserId;
		this.apszNickName = apszNickName;
		this.ausPhotoNumber = ausPhotoNumber;
		this.mbSex = mbSex;
		this.mlTotalOnlineTime = mlTotalOnlineTime;
		this.mwBirthdayYear = mwBirthdayYear;
		this.mbyBirthdayMonth = mbyBirthdayMonth;
		this.mbyBirthdayDay = mbyBirthdayDay;
		this.mbyCountry = mbyCountry;
		this.macProvince = macProvince;
		this.macCity = macCity;
		this.macUserIntro = macUserIntro;
		this.macUserEmotion = macUserEmotion;
		this.macUserBloodType = macUserBloodType;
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
	 * @return the macCity
	 */
	public String getMacCity() {
		return macCity;
	}

	/**
	 * @return the macProvince
	 */
	public String getMacProvince() {
		return macProvince;
	}

	/**
	 * @return the macUserBloodType
	 */
	public String getMacUserBloodType() {
		return macUserBloodType;
	}

	/**
	 * @return the macUserEmotion
	 */
	public String getMacUserEmotion() {
		return macUserEmotion;
	}

	/**
	 * @return the macUserIntro
	 */
	public String getMacUserIntro() {
		return macUserIntro;
	}

	/**
	 * @return the mbyBirthdayDay
	 */
	public byte getMbyBirthdayDay() {
		return mbyBirthdayDay;
	}

	/**
	 * @return the mbyBirthdayMonth
	 */
	public byte getMbyBirthdayMonth() {
		return mbyBirthdayMonth;
	}

	/**
	 * @return the mbyCountry
	 */
	public byte getMbyCountry() {
		return mbyCountry;
	}

	/**
	 * @return the mlTotalOnlineTime
	 */
	public int getMlTotalOnlineTime() {
		return mlTotalOnlineTime;
	}

	/**
	 * @return the mwBirthdayYear
	 */
	public int getMwBirthdayYear() {
		return mwBirthdayYear;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the mbSex
	 */
	public boolean isMbSex() {
		return mbSex;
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
	 * @param macCity
	 *            the macCity to set
	 */
	public void setMacCity(String macCity) {
		this.macCity = macCity;
	}

	/**
	 * @param macProvince
	 *            the macProvince to set
	 */
	public void setMacProvince(String macProvince) {
		this.macProvince = macProvince;
	}

	/**
	 * @param macUserBloodType
	 *            the macUserBloodType to set
	 */
	public void setMacUserBloodType(String macUserBloodType) {
		this.macUserBloodType = macUserBloodType;
	}

	/**
	 * @param macUserEmotion
	 *            the macUserEmotion to set
	 */
	public void setMacUserEmotion(String macUserEmotion) {
		this.macUserEmotion = macUserEmotion;
	}

	/**
	 * @param macUserIntro
	 *            the macUserIntro to set
	 */
	public void setMacUserIntro(String macUserIntro) {
		this.macUserIntro = macUserIntro;
	}

	/**
	 * @param mbSex
	 *            the mbSex to set
	 */
	public void setMbSex(boolean mbSex) {
		this.mbSex = mbSex;
	}

	/**
	 * @param mbyBirthdayDay
	 *            the mbyBirthdayDay to set
	 */
	public void setMbyBirthdayDay(byte mbyBirthdayDay) {
		this.mbyBirthdayDay = mbyBirthdayDay;
	}

	/**
	 * @param mbyBirthdayMonth
	 *            the mbyBirthdayMonth to set
	 */
	public void setMbyBirthdayMonth(byte mbyBirthdayMonth) {
		this.mbyBirthdayMonth = mbyBirthdayMonth;
	}

	/**
	 * @param mbyCountry
	 *            the mbyCountry to set
	 */
	public void setMbyCountry(byte mbyCountry) {
		this.mbyCountry = mbyCountry;
	}

	/**
	 * @param mlTotalOnlineTime
	 *            the mlTotalOnlineTime to set
	 */
	public void setMlTotalOnlineTime(int mlTotalOnlineTime) {
		this.mlTotalOnlineTime = mlTotalOnlineTime;
	}

	/**
	 * @param mwBirthdayYear
	 *            the mwBirthdayYear to set
	 */
	public void setMwBirthdayYear(int mwBirthdayYear) {
		this.mwBirthdayYear = mwBirthdayYear;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
}
