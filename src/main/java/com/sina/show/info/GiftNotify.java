package com.sina.show.info;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable gift notification. No constructor sets time, so it is null until setTime is called.
 */
public class GiftNotify implements Serializable {

	private long ai64UserFrom;// 来自用户 ID
	private long ai64UserTo;// 赠送用户 ID
	private int aiGiftID;// 礼物 ID
	private int aiPackBeginNum;// max:ACK 礼盒开启后返回 MAX_PACK_BEGIN_NUM 礼盒开启后原始张数
	private int aiPackMark;// max:ACK 礼盒开启后返回 MAX_PACK_MARK 是否是礼盒
							// 0 1 1 否：0 是：1 2 礼盒开启后：0 3 送礼：0 4：送礼包：1
	private int aiPackUseNum;// max:ACK 礼盒开启后返回 MAX_PACK_USE_NUM 礼盒开启后余额张数 0
	private int aiRecvCount;// max:送给用户礼物的数量, 当前礼物总数或者永久有效, 0 为道具礼物
	private int aiUseCount;// max:使用礼物的数量
	private String apszGiftName;// 礼物名称 Unicode 编码
	private Date time;

	public GiftNotify() {
	}

	/**
	 * Short form for plain gifts. giftCount is stored as aiUseCount and recvCount as aiRecvCount.
	 * aiPackMark, aiPackBeginNum and aiPackUseNum stay 0.
	 */
	public GiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID,
			String apszGiftName, int giftCount, int recvCount) {
		super();
		this.ai64UserFrom = ai64UserFrom;
		this.ai64UserTo = ai64UserTo;
		this.aiGiftID = aiGiftID;
		this.apszGiftName = apszGiftName;
		this.aiUseCount = giftCount;
		this.aiRecvCount = recvCount;
	}

	/**
	 * Full form that also carries the pack fields. Argument order differs from field order:
	 * aiUseCount comes before the three pack values, and aiRecvCount comes last.
	 */
	public GiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID,
			String apszGiftName, int aiUseCount, int aiPackMark,
			int aiPackBeginNum, int aiPackUseNum, int aiRecvCount) {
		super();
		this.ai64UserFrom = ai64UserFrom;
		this.ai64UserTo = ai64UserTo;
		this.aiGiftID = aiGiftID;
		this.apszGiftName = apszGiftName;
		this.aiUseCount = aiUseCount;
		this.aiPackMark = aiPackMark;
		this.aiPackBeginNum = aiPackBeginNum;
		this.aiPackUseNum = aiPackUseNum;
		this.aiRecvCount = aiRecvCount;
	}

	/**
	 * @return the ai64UserFrom
	 */
	public long getAi64UserFrom() {
		return ai64UserFrom;
	}

	/**
	 * @return the ai64UserTo
	 */
	public long getAi64UserTo() {
		return ai64UserTo;
	}

	/**
	 * @return the aiGiftID
	 */
	public int getAiGiftID() {
		return aiGiftID;
	}

	/**
	 * @return the aiPackBeginNum
	 */
	public int getAiPackBeginNum() {
		return aiPackBeginNum;
	}

	/**
	 * @return the aiPackMark
	 */
	public int getAiPackMark() {
		return aiPackMark;
	}

	/**
	 * @return the aiPackUseNum
	 */
	public int getAiPackUseNum() {
		return aiPackUseNum;
	}

	/**
	 * @return the aiRecvCount
	 */
	public int getAiRecvCount() {
		return aiRecvCount;
	}

	/**
	 * @return the aiUseCount
	 */
	public int getAiUseCount() {
		return aiUseCount;
	}

	/**
	 * @return the apszGiftName
	 */
	public String getApszGiftName() {
		return apszGiftName;
	}

	/**
	 * @return the time
	 */
	public Date getTime() {
		return time;
	}

	/**
	 * @param ai64UserFrom
	 *            the ai64UserFrom to set
	 */
	public void setAi64UserFrom(long ai64UserFrom) {
		this.ai64UserFrom = ai64UserFrom;
	}

	/**
	 * @param ai64UserTo
	 *            the ai64UserTo to set
	 */
	public void setAi64UserTo(long ai64UserTo) {
		this.ai64UserTo = ai64UserTo;
	}

	/**
	 * @param aiGiftID
	 *            the aiGiftID to set
	 */
	public void setAiGiftID(int aiGiftID) {
		this.aiGiftID = aiGiftID;
	}

	/**
	 * @param aiPackBeginNum
	 *            the aiPackBeginNum to set
	 */
	public void setAiPackBeginNum(int aiPackBeginNum) {
		this.aiPackBeginNum = aiPackBeginNum;
	}

	/**
	 * @param aiPackMark
	 *            the aiPackMark to set
	 */
	public void setAiPackMark(int aiPackMark) {
		this.aiPackMark = aiPackMark;
	}

	/**
	 * @param aiPackUseNum
	 *            the aiPackUseNum to set
	 */
	public void setAiPackUseNum(int aiPackUseNum) {
		this.aiPackUseNum = aiPackUseNum;
	}

	/**
	 * @param aiRecvCount
	 *            the aiRecvCount to set
	 */
	public void setAiRecvCount(int aiRecvCount) {
		this.aiRecvCount = aiRecvCount;
	}

	/**
	 * @param aiUseCount
	 *            the aiUseCount to set
	 */
	public void setAiUseCount(int aiUseCount) {
		this.aiUseCount = aiUseCount;
	}

	/**
	 * @param apszGiftName
	 *            the apszGiftName to set
	 */
	public void setApszGiftName(String apszGiftName) {
		this.apszGiftName = apszGiftName;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * time is left out of this string, so two notifications differing only in time print the same.
	 */
	@Override
	public String toString() {
		return "GiftNotify [ai64UserFrom=" + ai64UserFrom + ", ai64UserTo="
				+ ai64UserTo + ", aiGiftID=" + aiGiftID + ", aiPackBeginNum="
				+ aiPackBeginNum + ", aiPackMark=" + aiPackMark
				+ ", aiPackUseNum=" + aiPackUseNum + ", aiRecvCount="
				+ aiRecvCount + ", aiUseCount=" + aiUseCount
				+ ", apszGiftName=" + apszGiftName + "]";
	}
}
