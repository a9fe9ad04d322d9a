/*
 * Adds the album ID and the upload time to an album photo's ID and path.
 */
package com.sina.show.info;

/**
 * TA的照片
 */
public class InfoStageSpaceTaPhotoItem extends InfoStageSpacePhotoDetailListItem {

	private String aid;// 相册ID
	/**
	 * The upload time is kept as text and never parsed here.
	 */
	private String upload_dt;// 上传时间

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getUpload_dt() {
		return upload_dt;
	}

	public void setUpload_dt(String upload_dt) {
		this.upload_dt = upload_dt;
	}
}
