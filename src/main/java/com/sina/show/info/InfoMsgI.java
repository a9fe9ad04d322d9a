/*
 * Holds the text of a private message the user sent.
 */
package com.sina.show.info;

/**
 * 自己发出的私聊消息
 */
public class InfoMsgI extends InfoMsgBase {

	private String msg;// 内容

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
