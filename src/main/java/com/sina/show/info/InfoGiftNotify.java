/*
 * Holds an ordinary gift notice: the sender, the receiver, the gift ID and name, and the count.
 */
package com.sina.show.info;

/**
 * 普通礼物通知
 */
public class InfoGiftNotify extends InfoMsgBase {

	private long ai64UserFrom;// 来自用户 ID
	private long ai64UserTo;// 赠送用户 ID
	private int aiGiftID;// 礼物 ID
	private String apszGiftName;// 礼物名称
	private int aiUseCount;// 使用礼物的数量

	/**
	 * The notice is fixed at construction because the class has no setters, and its time comes
	 * from the base class default.
	 */
	public InfoGiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName, int aiUseCount) {
		this.ai64UserFrom = ai64UserFrom;
		this.ai64UserTo = ai64UserTo;
		this.aiGiftID = aiGiftID;
		this.apszGiftName = apszGiftName;
		this.aiUseCount = aiUseCount;
	}

	public long getAi64UserFrom() {
		return ai64UserFrom;
	}

	public long getAi64UserTo() {
		return ai64UserTo;
	}

	public int getAiGiftID() {
		return aiGiftID;
	}

	public String getApszGiftName() {
		return apszGiftName;
	}

	public int getAiUseCount() {
		return aiUseCount;
	}
}
