package com.sina.show.info;

/**
 * 留言
 */
public class InfoStageSpaceLeaveMessageItem extends InfoStageSpaceLogDetailItem {

	private String message_id;// 留言ID
	private String message;// 内容
	private String user_avatar;// 留言者头像
	private String reply_uid_avatar;// 回复的用户头像
	private String space_user_nick;// 空间主人昵称

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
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

	public String getSpace_user_nick() {
		return space_user_nick;
	}

	public void setSpace_user_nick(String space_user_nick) {
		this.space_user_nick = space_user_nick;
	}
}
