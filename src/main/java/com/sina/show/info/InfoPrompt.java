package com.sina.show.info;

/**
 * 私聊中的系统提示
 */
public class InfoPrompt extends InfoMsgBase {

	private String msg;// 提示内容

	public InfoPrompt(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
