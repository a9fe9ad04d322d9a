/*
 * A wheel reads the number of items and the display text for each index through this contract.
 */
package com.sina.show.ktv.activity.custom.wheelview;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

}
