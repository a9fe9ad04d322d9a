/*
 * Holds a space visitor's user ID and a text flag for whether that visitor has opened a space.
 */
package com.sina.show.info;

/**
 * 访客
 */
public class InfoStageSpaceVisitorsItem {

	private String uid;// 用户ID
	private String isspace;// 是否开通空间

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIsspace() {
		return isspace;
	}

	public void setIsspace(String isspace) {
		this.isspace = isspace;
	}
}
