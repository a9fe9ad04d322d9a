/*
 * Holds an egg level and what it yielded, and serves as the base for the fuller egg state.
 */
package com.sina.show.info;

/**
 * 砸蛋收获
 */
public class InfoEggPay {

	private int eggid;// 蛋的等级
	private int paynum;// 收获

	public int getEggid() {
		return eggid;
	}

	public void setEggid(int eggid) {
		this.eggid = eggid;
	}

	public int getPaynum() {
		return paynum;
	}

	public void setPaynum(int paynum) {
		this.paynum = paynum;
	}
}
