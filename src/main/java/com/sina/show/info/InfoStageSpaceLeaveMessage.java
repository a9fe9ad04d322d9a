/*
 * Wraps the list of guestbook messages returned for a space.
 */
package com.sina.show.info;

import java.util.ArrayList;

/**
 * 留言列表
 */
public class InfoStageSpaceLeaveMessage {

	/**
	 * The list starts empty, so getLeaveMessageItemList never returns null unless the setter
	 * passes null.
	 */
	private ArrayList<InfoStageSpaceLeaveMessageItem> leaveMessageItemList = new ArrayList<InfoStageSpaceLeaveMessageItem>();

	public ArrayList<InfoStageSpaceLeaveMessageItem> getLeaveMessageItemList() {
		return leaveMessageItemList;
	}

	/**
	 * This replaces the list reference itself, and it does not copy the entries.
	 */
	public void setLeaveMessageItemList(ArrayList<InfoStageSpaceLeaveMessageItem> leaveMessageItemList) {
		this.leaveMessageItemList = leaveMessageItemList;
	}
}
