/*
 * Holds one comment entry with its author and optional reply target. Guestbook messages and photo
 * comments use the same fields through subclasses.
 */
package com.sina.show.info;

/**
 * 日志评论; 留言、照片评论也是这些内容
 */
public class InfoStageSpaceLogDetailItem {

	/**
	 * The comment ID is a string, as are all IDs here.
	 */
	private String cid;// 评论ID
	private String user_id;// 评论者ID
	private String user_nick;// 评论者昵称
	/**
	 * A reply is recognized by this field holding something other than "0".
	 */
	private String reply_uid;// 回复的用户ID，"0" 为不是回复
	/**
	 * The reply nickname and avatar describe the user being replied to, so they matter only when
	 * reply_uid is not "0".
	 */
	private String reply_uid_nick;// 回复的用户昵称
	/**
	 * The message text is stored as it arrives and is not changed here.
	 */
	private String message;// 内容
	/**
	 * The author's avatar is separate from the reply target's avatar below.
	 */
	private String user_avatar;// 评论者头像
	private String reply_uid_avatar;// 回复的用户头像

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public String getReply_uid() {
		return reply_uid;
	}

	public void setReply_uid(String reply_uid) {
		this.reply_uid = reply_uid;
	}

	public String getReply_uid_nick() {
		return reply_uid_nick;
	}

	public void setReply_uid_nick(String reply_uid_nick) {
		this.reply_uid_nick = reply_uid_nick;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getReply_uid_avatar() {
		return reply_uid_avatar;
	}

	public void setReply_uid_avatar(String reply_uid_avatar) {
		this.reply_uid_avatar = reply_uid_avatar;
	}
}
