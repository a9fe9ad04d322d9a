/*
 * Holds one album photo with its ID and its image path.
 */
package com.sina.show.info;

/**
 * 相册照片
 */
public class InfoStageSpacePhotoDetailListItem {

	private String pid;// 照片ID
	/**
	 * The path is stored as text and not checked here.
	 */
	private String photo_path;// 照片地址

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPhoto_path() {
		return photo_path;
	}

	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}
}
