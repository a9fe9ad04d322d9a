/*
 * Works out the U points a gift recipient earns: 50% of price times count for property-0 gifts,
 * 10% for any other property.
 */
package com.sina.show.utils;

public class UValue {

	/** 普通礼物(属性0)收礼人所得U点占礼物价值的百分比 */
	private static final int RATE_NORMAL = 50;
	/** 其他属性礼物的百分比 */
	private static final int RATE_OTHER = 10;

	/**
	 * 收到礼物所得U点：单价 × 数量 × 比例
	 */
	public static long getUPoint(int property, int price, int count) {
		int rate = property == 0 ? RATE_NORMAL : RATE_OTHER;
		// The long cast comes first so price * count can pass the int range; division truncates,
		// e.g. property 2, price 5, count 1 gives 50 / 100 = 0.
		return (long) price * count * rate / 100;
	}
}
