/*
 * Holds a journal's comment list together with the journal's ID.
 */
package com.sina.show.info;

/**
 * 日志评论列表
 */
public class InfoStageSpaceLogDetail extends InfoStageSpaceList<InfoStageSpaceLogDetailItem> {

	private String bid;// 日志ID

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}
}
