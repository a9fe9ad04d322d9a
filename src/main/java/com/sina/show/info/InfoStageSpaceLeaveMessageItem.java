/*
 * Adds a message ID and the space owner's nickname to the shared comment fields, covering the
 * author, reply target and text.
 */
package com.sina.show.info;

/**
 * 留言
 */
public class InfoStageSpaceLeaveMessageItem extends InfoStageSpaceLogDetailItem {

	/**
	 * Like every ID in the space classes, this one is a string.
	 */
	private String message_id;// 留言ID
	/**
	 * This names the owner of the space, not the message author, whose nickname comes from
	 * user_nick.
	 */
	private String space_user_nick;// 空间主人昵称

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getSpace_user_nick() {
		return space_user_nick;
	}

	public void setSpace_user_nick(String space_user_nick) {
		this.space_user_nick = space_user_nick;
	}
}
