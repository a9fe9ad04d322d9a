/*
 * Describes a popular user shown in a waterfall layout: identity, room and mic, applause, and the
 * photo size and placement.
 */
package com.sina.show.info;

import android.graphics.Rect;

/**
 * 热门用户
 */
public class InfoHotUser {

	private long uId;// 用户ID
	private String uPic;// 照片
	private String nickName;// 昵称
	private long roomId;// 所在房间ID
	private int mic;// 麦序
	/**
	 * The applause count is kept as a string, so it is never parsed here.
	 */
	private String applaud;// 喝彩数
	/**
	 * Width and height are the photo's own size. They are stored separately from rect, which gives
	 * the placed position.
	 */
	private int width;// 照片宽
	private int height;// 照片高
	/**
	 * This stays null until setRect is called.
	 */
	private Rect rect;// 在瀑布流中的位置

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getuPic() {
		return uPic;
	}

	public void setuPic(String uPic) {
		this.uPic = uPic;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public int getMic() {
		return mic;
	}

	public void setMic(int mic) {
		this.mic = mic;
	}

	public String getApplaud() {
		return applaud;
	}

	public void setApplaud(String applaud) {
		this.applaud = applaud;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}
}
