/*
 * Adds live in-room state to the room data inherited from STLRoomInfo: users, private chats, mic
 * data, public messages, gifts and the unread count. Every collection getter returns the same
 * mutable object, so callers change room state in place rather than through setters. clear resets
 * all of it, and equality and hashing go only by the inherited room ID.
 */
package com.sina.show.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sinashow1android.info.MicInfo;
import sinashow1android.info.UserInfo;

/**
 * 房间：STLRoomInfo 的房间资料，加上进入房间后的状态(用户、私聊消息、麦、礼物、未读数)
 */
public class InfoRoom extends STLRoomInfo {

	/**
	 * The login time has a setter but no getter here, and clear does not reset it.
	 */
	private long mLoginTime;// 最近进入的时间

	/** 房间用户，key 为用户 ID */
	private Map<String, UserInfo> userMap = new HashMap<String, UserInfo>();
	/** 与每个用户的私聊消息，key 为用户 ID */
	private Map<String, ArrayList<InfoMsgBase>> userMsgMap = new HashMap<String, ArrayList<InfoMsgBase>>();
	/** 麦 */
	private List<MicInfo> micList = new ArrayList<MicInfo>();
	/** 排麦用户 */
	private ArrayList<UserInfo> micOrderList = new ArrayList<UserInfo>();
	/** 私聊过的用户 */
	private ArrayList<UserInfo> userPrivateList = new ArrayList<UserInfo>();
	/** 公聊消息 */
	private ArrayList<Object> msgList = new ArrayList<Object>();
	/** 待显示的礼物通知 */
	private List<Object> giftList = new ArrayList<Object>();
	/** 礼物，key 为礼物 ID */
	private Map<String, Gifts> giftMap = new HashMap<String, Gifts>();
	/** 礼物分类 */
	private List<GiftsType> giftTypeList = new ArrayList<GiftsType>();
	/** 未读私聊消息数 */
	private int mNoReadCount;
	/** 是否显示礼物消息 */
	private boolean showGiftMsg = true;

	public void setmLoginTime(long mLoginTime) {
		this.mLoginTime = mLoginTime;
	}

	/**
	 * Callers add and remove users directly in this map, keyed by the user ID as a string.
	 */
	public Map<String, UserInfo> getUserMap() {
		return userMap;
	}

	/**
	 * Each user's messages are kept in one list of InfoMsgBase entries, so sent messages, received
	 * messages and prompts can share it.
	 */
	public Map<String, ArrayList<InfoMsgBase>> getUserMsgMap() {
		return userMsgMap;
	}

	public List<MicInfo> getMicList() {
		return micList;
	}

	public ArrayList<UserInfo> getMicOrderList() {
		return micOrderList;
	}

	public ArrayList<UserInfo> getUserPrivateList() {
		return userPrivateList;
	}

	public ArrayList<Object> getMsgList() {
		return msgList;
	}

	public List<Object> getGiftList() {
		return giftList;
	}

	public Map<String, Gifts> getGiftMap() {
		return giftMap;
	}

	public List<GiftsType> getGiftTypeList() {
		return giftTypeList;
	}

	public int getmNoReadCount() {
		return mNoReadCount;
	}

	public void setmNoReadCount(int mNoReadCount) {
		this.mNoReadCount = mNoReadCount;
	}

	public boolean isShowGiftMsg() {
		return showGiftMsg;
	}

	public void setShowGiftMsg(boolean showGiftMsg) {
		this.showGiftMsg = showGiftMsg;
	}

	/**
	 * 退出房间时清空房间状态；房间资料不变
	 */
	public void clear() {
		// Every collection is emptied in place rather than replaced. References that callers
		// obtained from the getters therefore stay valid and see the room as empty.
		userMap.clear();
		userMsgMap.clear();
		micList.clear();
		micOrderList.clear();
		userPrivateList.clear();
		msgList.clear();
		giftList.clear();
		giftMap.clear();
		giftTypeList.clear();
		// Resetting the unread count keeps it consistent with userMsgMap, which was just emptied.
		mNoReadCount = 0;
		// Putting the flag back to true restores its initial value for the next time the room is
		// entered.
		showGiftMsg = true;
	}

	/** 同一个房间 ID 即为同一房间 */
	@Override
	public boolean equals(Object o) {
		// Two rooms with the same ID are equal even if their user lists or messages differ.
		return o instanceof InfoRoom && ((InfoRoom) o).getId() == getId();
	}

	@Override
	public int hashCode() {
		// Folding the ID the same way as in equals guarantees that equal rooms produce equal
		// hashes.
		return (int) (getId() ^ (getId() >>> 32));
	}
}
