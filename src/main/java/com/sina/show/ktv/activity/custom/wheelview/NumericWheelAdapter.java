/*
 * Feeds a wheel the consecutive integers from the minimum to the maximum, both included, computing
 * each label from its index instead of storing a list.
 */
package com.sina.show.ktv.activity.custom.wheelview;

/**
 * min 到 max (含)的整数
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int mMinValue;
	private int mMaxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so min 1 and max 12 give 12 items.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public String getItem(int index) {
		// Index 0 maps to the minimum, so with min 1, index 11 gives "12".
		return String.valueOf(mMinValue + index);
	}

}
