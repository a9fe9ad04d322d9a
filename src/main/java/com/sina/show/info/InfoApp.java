/*
 * Holds a recommended app's name, short introduction, icon address and download address.
 */
package com.sina.show.info;

/**
 * 推荐应用
 */
public class InfoApp {

	/**
	 * The app's display name.
	 */
	private String app_name;
	private String intro;// 简介
	private String pic_url;// 图标地址
	/**
	 * Each field is a plain string set by its own setter, and none of them is checked or parsed
	 * here.
	 */
	private String down_url;// 下载地址

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}
}
