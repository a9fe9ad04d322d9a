/*
 * Represents an incoming chat message: chat type, sender and receiver IDs, control text and
 * content, all fixed at construction.
 */
package com.sina.show.info;

/**
 * 收到的聊天消息
 */
public class InfoMsg extends InfoMsgBase {

	/**
	 * The chat type has no getter in this class.
	 */
	private byte byChatType;// 聊天类型
	private long ai64From;// 发送者id
	private long ai64To;// 接受者id
	private String apszContrl;// 表情控制
	private String apszContent;// 发送内容

	/**
	 * The time is not a parameter, so it defaults to the moment of construction unless setTime
	 * changes it later.
	 */
	public InfoMsg(byte byChatType, long ai64From, long ai64To, String apszContrl, String apszContent) {
		this.byChatType = byChatType;
		this.ai64From = ai64From;
		this.ai64To = ai64To;
		this.apszContrl = apszContrl;
		this.apszContent = apszContent;
	}

	public long getAi64From() {
		return ai64From;
	}

	public long getAi64To() {
		return ai64To;
	}

	public String getApszContrl() {
		return apszContrl;
	}

	public String getApszContent() {
		return apszContent;
	}
}
