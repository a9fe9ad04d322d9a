/*
 * Adds the comment count and like count to a photo's comment list. Both are kept as strings.
 */
package com.sina.show.info;

/**
 * 照片评论列表
 */
public class InfoStageSpacePhotoDetail extends InfoStageSpaceList<InfoStageSpacePhotoDetailItem> {

	private String cnum;// 评论数
	private String pnum;// 赞数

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
