/*
 * Adds a U-point total to the user ID, name and picture inherited for a chart entry.
 */
package com.sina.show.info;

/**
 * 礼物榜
 */
public class InfoChartsGift extends InfoChartsRich {

	private long uPoint;// U点

	public long getuPoint() {
		return uPoint;
	}

	public void setuPoint(long uPoint) {
		this.uPoint = uPoint;
	}
}
