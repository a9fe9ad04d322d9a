/*
 * Describes a fireworks notice: the sender, the gift, the count used and the points gained.
 */
package com.sina.show.info;

/**
 * 焰火通知
 */
public class InfoFireWorks extends InfoMsgBase {

	private long ai64UserFrom;// 来自用户 ID
	private int aiGiftID;// 礼物 ID
	private int aiUseCount;// 使用的数量
	private long ai64GainPoint;// 获得 I 点

	/**
	 * All four fields are set only here and have no setters. The message time comes from the base
	 * class default.
	 */
	public InfoFireWorks(long ai64UserFrom, int aiGiftID, int aiUseCount, long ai64GainPoint) {
		this.ai64UserFrom = ai64UserFrom;
		this.aiGiftID = aiGiftID;
		this.aiUseCount = aiUseCount;
		this.ai64GainPoint = ai64GainPoint;
	}

	public long getAi64UserFrom() {
		return ai64UserFrom;
	}

	public int getAiGiftID() {
		return aiGiftID;
	}

	public int getAiUseCount() {
		return aiUseCount;
	}

	public long getAi64GainPoint() {
		return ai64GainPoint;
	}
}
