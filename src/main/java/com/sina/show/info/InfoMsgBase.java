/*
 * Serves as the serializable base for private-chat entries, holding the time, the read flag and
 * whether to show the time.
 */
package com.sina.show.info;

import java.io.Serializable;

/**
 * 私聊消息的基类：时间、已读、是否显示时间
 */
public abstract class InfoMsgBase implements Serializable {

	/**
	 * Each subclass instance gets its creation time here. A stored or server time has to be
	 * applied afterwards with setTime.
	 */
	private long time = System.currentTimeMillis();// 消息时间(ms)，默认为收到的时间
	private boolean read;// 是否已读
	/**
	 * This flag can only be written, because the class has no getter for it.
	 */
	private boolean showTime;// 是否显示时间

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}
}
