/*
 * Adds the balance, the user's own bid and the highest bid to a space result's success flag and
 * message.
 */
package com.sina.show.info;

/**
 * 抢位查询
 */
public class InfoStageSpaceTakePositionQueryList extends InfoStageSpaceMsg {

	/**
	 * All three amounts are strings and must be parsed before they are compared.
	 */
	private String amount;// 余额
	private String cur;// 我的出价
	private String top1;// 最高出价

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCur() {
		return cur;
	}

	public void setCur(String cur) {
		this.cur = cur;
	}

	public String getTop1() {
		return top1;
	}

	public void setTop1(String top1) {
		this.top1 = top1;
	}
}
