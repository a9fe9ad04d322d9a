/*
 * Holds one stage ranking: a period label and the ranked entries.
 */
package com.sina.show.info;

import java.util.ArrayList;

/**
 * 舞台排行
 */
public class InfoStageMain {

	/**
	 * The period is kept as text and never parsed here.
	 */
	private String period;// 期数
	/**
	 * The ranked entries have no setter, so this list is filled in place through its getter.
	 */
	private ArrayList<InfoStageMainItem> stageMainItemList = new ArrayList<InfoStageMainItem>();

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public ArrayList<InfoStageMainItem> getStageMainItemList() {
		return stageMainItemList;
	}
}
