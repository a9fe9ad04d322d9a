package com.sina.show.info;

/**
 * 欢呼消息；也放在私聊消息列表中，故为 InfoMsgBase
 */
public class RoomChatMsg extends InfoMsgBase {
	/**
	 * 发送公告:2
	 * 
	 * 
	 * 发送消息:3
	 */
	private String chatMsgType;

	/**
	 * chatMsgType is a String, so the documented types 2 and 3 must be compared as "2" and "3",
	 * not as numbers.
	 */
	public RoomChatMsg() {
	}

	/**
	 * Arguments: type, sender, target, control, content. The control string comes before the
	 * content.
	 */
	public RoomChatMsg(String chatMsgType, long ai64From, long ai64To,
			String apszContrl, String apszContent) {

		this.chatMsgType = chatMsgType;
		this.ai64From = ai64From;
		this.ai64To = ai64To;
		this.apszContrl = apszContrl;
		this.apszContent = apszContent;

	}

	/**
	 * @return the ai64From
	 */
	public long getAi64From() {
		return ai64From;
	}

	/**
	 * @return the ai64To
	 */
	public long getAi64To() {
		return ai64To;
	}

	/**
	 * @return the apszContent
	 */
	public String getApszContent() {
		return apszContent;
	}

	/**
	 * @return the apszContrl
	 */
	public String getApszContrl() {
		return apszContrl;
	}

	/**
	 * @return the chatMsgType
	 */
	public String getChatMsgType() {
		return chatMsgType;
	}

	/**
	 * @param ai64From
	 *            the ai64From to set
	 */
	public void setAi64From(long ai64From) {
		this.ai64From = ai64From;
	}

	/**
	 * @param ai64To
	 *            the ai64To to set
	 */
	public void setAi64To(long ai64To) {
		this.ai64To = ai64To;
	}

	/**
	 * @param apszContent
	 *            the apszContent to set
	 */
	public void setApszContent(String apszContent) {
		this.apszContent = apszContent;
	}

	/**
	 * @param apszContrl
	 *            the apszContrl to set
	 */
	public void setApszContrl(String apszContrl) {
		this.apszContrl = apszContrl;
	}

	/**
	 * @param chatMsgType
	 *            the chatMsgType to set
	 */
	public void setChatMsgType(String chatMsgType) {
		this.chatMsgType = chatMsgType;
	}

	@Override
	public String toString() {
		return "RoomChatMsg [ai64From=" + ai64From + ", ai64To=" + ai64To
				+ ", apszContent=" + apszContent + ", apszContrl=" + apszContrl
				+ ", chatMsgType=" + chatMsgType + "]";
	}

	/**
	 * These fields are declared after toString. Java initializes them before any constructor body
	 * runs, so the position is harmless.
	 */
	private long ai64From; // 返回用户ID的DI,用于记录翻译得到的发送用户信息, 仅供底层使用, 公聊信息绑定此值为0
							// 用户自身ID

	private long ai64To; // 命令目标ID, 用户ID或者房间ID, 不能为0

	private String apszContent; // 内容

	/**
	 * toString prints this after the content. The constructor takes it before the content.
	 */
	private String apszContrl; // 控制指令

}
