/*
 * Names an anchor category and holds the anchors listed under it.
 */
package com.sina.show.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播分类
 */
public class InfoAnchorClass {

	private String mClassName;// 分类名称
	/**
	 * This starts empty and the getter returns this same list, so it is filled in place.
	 */
	private List<InfoAnchor> infoAnchor = new ArrayList<InfoAnchor>();// 分类下的主播

	public String getmClassName() {
		return mClassName;
	}

	public List<InfoAnchor> getInfoAnchor() {
		return infoAnchor;
	}
}
