package com.sina.show.info;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable record of a fireworks gift event. The constructor leaves time unset, so time stays
 * null until setTime is called.
 */
public class FireWorks implements Serializable {
	private long ai64UserFrom;// 来自用户 ID
	private int aiGiftID;// 礼物 ID
	private int aiUseCount;// 使用的数量
	private long ai64GainPoint;// 获得 I 点

	private Date time;

	public FireWorks() {
	}

	/**
	 * Takes the sender ID, gift ID, count used and points gained, in that order.
	 */
	public FireWorks(long ai64UserFrom, int aiGiftID, int aiUseCount,
			long ai64GainPoint) {
		this.ai64UserFrom = ai64UserFrom;
		this.aiGiftID = aiGiftID;
		this.aiUseCount = aiUseCount;
		this.ai64GainPoint = ai64GainPoint;
	}

	/**
	 * @return the ai64GainPoint
	 */
	public long getAi64GainPoint() {
		return ai64GainPoint;
	}

	/**
	 * @return the ai64UserFrom
	 */
	public long getAi64UserFrom() {
		return ai64UserFrom;
	}

	/**
	 * @return the aiGiftID
	 */
	public int getAiGiftID() {
		return aiGiftID;
	}

	/**
	 * @return the aiUseCount
	 */
	public int getAiUseCount() {
		return aiUseCount;
	}

	/**
	 * @return the time
	 */
	public Date getTime() {
		return time;
	}

	/**
	 * @param ai64GainPoint
	 *            the ai64GainPoint to set
	 */
	public void setAi64GainPoint(long ai64GainPoint) {
		this.ai64GainPoint = ai64GainPoint;
	}

	/**
	 * @param ai64UserFrom
	 *            the ai64UserFrom to set
	 */
	public void setAi64UserFrom(long ai64UserFrom) {
		this.ai64UserFrom = ai64UserFrom;
	}

	/**
	 * @param aiGiftID
	 *            the aiGiftID to set
	 */
	public void setAiGiftID(int aiGiftID) {
		this.aiGiftID = aiGiftID;
	}

	/**
	 * @param aiUseCount
	 *            the aiUseCount to set
	 */
	public void setAiUseCount(int aiUseCount) {
		this.aiUseCount = aiUseCount;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(Date time) {
		this.time = time;
	}

}
