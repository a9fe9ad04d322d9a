/*
 * Extends a visitor entry, which supplies the user ID and whether a space is open, with a
 * nickname, an avatar and a room ID.
 */
package com.sina.show.info;

/**
 * 我关注的人
 */
public class InfoStageSpaceMyAttentionItem extends InfoStageSpaceVisitorsItem {

	private String nick;// 昵称
	private String avatar;// 头像
	/**
	 * The room ID is a string here.
	 */
	private String rid;// 房间ID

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

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}
}
