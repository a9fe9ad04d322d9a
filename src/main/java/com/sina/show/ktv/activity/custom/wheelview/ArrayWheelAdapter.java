/*
 * Feeds a wheel from a fixed array, showing each element's toString() text at its array index.
 */
package com.sina.show.ktv.activity.custom.wheelview;

/**
 * 数组中的各项
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] mItems;

	public ArrayWheelAdapter(T[] items) {
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public String getItem(int index) {
		// Every element must be non-null, since toString() is called on it.
		return mItems[index].toString();
	}

}
