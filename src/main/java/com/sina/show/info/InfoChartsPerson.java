/*
 * Adds a user count to the user ID, name and picture inherited for a chart entry.
 */
package com.sina.show.info;

/**
 * 人气榜
 */
public class InfoChartsPerson extends InfoChartsRich {

	private int userCount;// 人数

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
}
