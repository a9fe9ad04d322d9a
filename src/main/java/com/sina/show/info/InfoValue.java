/*
 * Holds one recharge record: the user, the amount paid, the points gained, and the payment time in
 * several forms.
 */
package com.sina.show.info;

/**
 * 充值记录
 */
public class InfoValue {

	/**
	 * The record ID is a string, while user_id is a long.
	 */
	private String id;
	private long user_id;// 用户ID
	/**
	 * The money is an int and the points are a long, so they are kept in separate fields.
	 */
	private int money;// 金额
	private long point;// U点
	/**
	 * The payment time appears both as text in pay_time and as a timestamp string in lastPayTime.
	 */
	private String pay_time;// 支付时间
	/**
	 * The month-start timestamp is also kept as a string.
	 */
	private String lastMonth;// 月初时间戳
	private String lastPayTime;// 支付时间戳

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getLastMonth() {
		return lastMonth;
	}

	public void setLastMonth(String lastMonth) {
		this.lastMonth = lastMonth;
	}

	public String getLastPayTime() {
		return lastPayTime;
	}

	public void setLastPayTime(String lastPayTime) {
		this.lastPayTime = lastPayTime;
	}
}
