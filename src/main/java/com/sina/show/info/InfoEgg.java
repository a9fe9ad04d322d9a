/*
 * Extends an egg level and its reward with the top level, the smash state, the upgrade price and
 * the payout.
 */
package com.sina.show.info;

/**
 * 砸蛋状态
 */
public class InfoEgg extends InfoEggPay {

	private int maxegg;// 最高等级
	/**
	 * Only 0 has a stated meaning here.
	 */
	private int stat;// 状态，0 为未砸
	private int price;// 升级所需U点
	private int paycash;// 奖励

	public int getMaxegg() {
		return maxegg;
	}

	public void setMaxegg(int maxegg) {
		this.maxegg = maxegg;
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPaycash() {
		return paycash;
	}

	public void setPaycash(int paycash) {
		this.paycash = paycash;
	}
}
