/*
 * Holds one personal feed entry, which is either a journal with text or an album post with photos,
 * along with its liked flag and its comment and like counts.
 */
package com.sina.show.info;

import java.util.ArrayList;

/**
 * 个人动态
 */
public class InfoStageSpacePersonalDynamicItem {

	private String id;// 日志或相册ID
	/**
	 * The type decides which content applies: logContent for a journal, or the photo list
	 * otherwise.
	 */
	private String type;// "1" 为日志
	private String time;// 时间
	/**
	 * This text is used for journal entries.
	 */
	private String logContent;// 日志内容
	/**
	 * The photo list starts empty and has no setter, so it is filled through getContent.
	 */
	private ArrayList<InfoStageSpacePersonalDynamicPhoto> content = new ArrayList<InfoStageSpacePersonalDynamicPhoto>();// 照片
	/**
	 * The liked flag is compared as text.
	 */
	private String ispraised;// "1" 为已赞
	/**
	 * Both counts are strings.
	 */
	private String cnum;// 评论数
	private String pnum;// 赞数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLogContent() {
		return logContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	public ArrayList<InfoStageSpacePersonalDynamicPhoto> getContent() {
		return content;
	}

	public String getIspraised() {
		return ispraised;
	}

	public void setIspraised(String ispraised) {
		this.ispraised = ispraised;
	}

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
