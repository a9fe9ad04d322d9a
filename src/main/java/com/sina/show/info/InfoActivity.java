/*
 * Holds an activity's name and page address, plus a flag for whether it has been seen.
 */
package com.sina.show.info;

/**
 * 活动
 */
public class InfoActivity {

	private String name;// 活动名称
	private String url;// 活动页面地址
	/**
	 * This can only be written here, because the class has no getter for it.
	 */
	private boolean showed;// 是否看过

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setShowed(boolean showed) {
		this.showed = showed;
	}
}
