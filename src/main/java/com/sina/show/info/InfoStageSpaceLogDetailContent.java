/*
 * Holds one journal post as returned by a space request: the return code, author nickname, text,
 * liked flag, and comment and like counts.
 */
package com.sina.show.info;

/**
 * 日志内容
 */
public class InfoStageSpaceLogDetailContent {

	private String code;// 返回码
	private String nick;// 作者昵称
	private String content;// 内容
	/**
	 * The flag is compared as text, not as a boolean.
	 */
	private String ispraised;// "1" 为已赞
	/**
	 * Both counts are strings, so they must be parsed before any arithmetic.
	 */
	private String cnum;// 评论数
	private String pnum;// 赞数

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIspraised() {
		return ispraised;
	}

	public void setIspraised(String ispraised) {
		this.ispraised = ispraised;
	}

	public String getCnum() {
		return cnum;
	}

	public void setCnum(String cnum) {
		this.cnum = cnum;
	}

	public String getPnum() {
		return pnum;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}
}
