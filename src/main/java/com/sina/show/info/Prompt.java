package com.sina.show.info;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable prompt record. The four-argument constructor leaves time null.
 */
public class Prompt implements Serializable {

	private String msg;

	private long ai64ManagerID;// 管理员

	/**
	 * Holds the property type. abValue is read together with it.
	 */
	private int ausPropType;// 属性类型, MAX_PROP_MSG:PROP_MSG

	private boolean abValue;// 提示内容的开关或者是其他状态的值

	private Date time;

	/**
	 * @return the time
	 */
	public Date getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(Date time) {
		this.time = time;
	}

	public Prompt() {
	}

	/**
	 * Arguments follow the field order: msg, ai64ManagerID, ausPropType, abValue.
	 */
	public Prompt(String msg, long ai64ManagerID, int ausPropType,
			boolean abValue) {
		this.msg = msg;
		this.ai64ManagerID = ai64ManagerID;
		this.ausPropType = ausPropType;
		this.abValue = abValue;
	}

	/**
	 * @return the ai64ManagerID
	 */
	public long getAi64ManagerID() {
		return ai64ManagerID;
	}

	/**
	 * @return the ausPropType
	 */
	public int getAusPropType() {
		return ausPropType;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @return the abValue
	 */
	public boolean isAbValue() {
		return abValue;
	}

	/**
	 * @param abValue
	 *            the abValue to set
	 */
	public void setAbValue(boolean abValue) {
		this.abValue = abValue;
	}

	/**
	 * @param ai64ManagerID
	 *            the ai64ManagerID to set
	 */
	public void setAi64ManagerID(long ai64ManagerID) {
		this.ai64ManagerID = ai64ManagerID;
	}

	/**
	 * @param ausPropType
	 *            the ausPropType to set
	 */
	public void setAusPropType(int ausPropType) {
		this.ausPropType = ausPropType;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
