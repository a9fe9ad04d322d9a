/*
 * Describes one stage ranking entry: a user ID, a photo path and a state, all stored as strings.
 */
package com.sina.show.info;

/**
 * 舞台排行的一项
 */
public class InfoStageMainItem {

	/**
	 * The ID is a string here, unlike the long IDs used in room classes.
	 */
	private String user_id;
	private String photo_path;// 照片
	/**
	 * The state is stored as text, and this class gives its values no meaning.
	 */
	private String state;// 状态

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPhoto_path() {
		return photo_path;
	}

	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
