/*
 * Holds a user's space profile from a space request: the return code, space and room IDs,
 * nickname, avatar, signature, user type, follow and like flags, and fan and like counts. Every
 * field is a string, so numbers and flags must be parsed or compared as text.
 */
package com.sina.show.info;

/**
 * 空间资料
 */
public class InfoStageSpacePersonalData {

	private String code;// 返回码
	private String sid;// 空间ID
	private String nick;// 昵称
	private String avatar;// 头像
	private String signature;// 签名
	/**
	 * This class gives the user type no values.
	 */
	private String utype;// 用户类型
	private String rid;// 房间ID
	/**
	 * The follow flag is checked by comparing text.
	 */
	private String isfollow;// "1" 为已关注
	/**
	 * The like flag follows the same "1" rule as the follow flag.
	 */
	private String ispraised;// "1" 为已赞
	/**
	 * The fan count is a string and needs parsing before numeric use.
	 */
	private String fans;// 粉丝数
	/**
	 * The like count is a string as well.
	 */
	private String pnum;// 赞数

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}

	public String getIspraised() {
		return ispraised;
	}

	public void setIspraised(String ispraised) {
		this.ispraised = ispraised;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getPnum() {
		return pnum;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}
}
