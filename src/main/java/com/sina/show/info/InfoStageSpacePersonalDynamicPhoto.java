/*
 * Holds one photo in a feed entry: the album ID, the photo ID and the image address.
 */
package com.sina.show.info;

/**
 * 动态里的照片
 */
public class InfoStageSpacePersonalDynamicPhoto {

	private String aid;// 相册ID
	private String pid;// 照片ID
	/**
	 * The address is stored as text and not checked here.
	 */
	private String url;// 照片地址

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
