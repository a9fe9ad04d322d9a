/*
 * Holds one chat message the user sent: its text and send time, fixed at construction and readable
 * through getters.
 */
package com.sina.show.info;

import java.io.Serializable;
import java.util.Date;

/**
 * 自己发出的聊天消息
 */
public class RoomChatMsgI implements Serializable {

	private String msg;// 内容
	private Date time;// 发出的时间

	public RoomChatMsgI(String msg, Date time) {
		this.msg = msg;
		this.time = time;
	}

	public String getMsg() {
		return msg;
	}

	public Date getTime() {
		return time;
	}
}
