/*
 * Wraps the rooms whose live figures, such as user counts, have changed.
 */
package com.sina.show.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间动态信息
 */
public class InfoRoomLocal {

	/**
	 * This starts empty and the getter returns the same list, so it is filled in place.
	 */
	private List<InfoRoom> roomList = new ArrayList<InfoRoom>();// 人数有变化的房间

	public List<InfoRoom> getRoomList() {
		return roomList;
	}
}
