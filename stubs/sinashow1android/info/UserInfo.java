// Stands in for the native library's data class UserInfo (a user in the room).
package sinashow1android.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {

	private long m_i64UserID;
	private String mpszNickName;
	private short mwPhotoNum;
	private int miVipLevel;
	private byte mbyPower;
	private boolean peer;
	private int peerLevel;
	private boolean hide;
	private boolean hideChange;
	private boolean haveVideo;
	private boolean leave;
	private int seller;
	private int mlUserState;
	private boolean gad;
	private boolean isPrivate;
	private long lastChat;
	private long lastShowTime;
	private List<Object> chatList = new ArrayList<Object>();
	private UserProfession userProfession;

	public UserInfo() {
	}

	public long getM_i64UserID() {
		return m_i64UserID;
	}

	public void setM_i64UserID(long m_i64UserID) {
		this.m_i64UserID = m_i64UserID;
	}

	public String getMpszNickName() {
		return mpszNickName;
	}

	public void setMpszNickName(String mpszNickName) {
		this.mpszNickName = mpszNickName;
	}

	public short getMwPhotoNum() {
		return mwPhotoNum;
	}

	public void setMwPhotoNum(short mwPhotoNum) {
		this.mwPhotoNum = mwPhotoNum;
	}

	public int getMiVipLevel() {
		return miVipLevel;
	}

	public void setMiVipLevel(int miVipLevel) {
		this.miVipLevel = miVipLevel;
	}

	public byte getMbyPower() {
		return mbyPower;
	}

	/** Callers pass a byte or a short; the value is kept as a byte. */
	public void setMbyPower(short mbyPower) {
		this.mbyPower = (byte) mbyPower;
	}

	public boolean isPeer() {
		return peer;
	}

	public void setPeer(boolean peer) {
		this.peer = peer;
	}

	public int getPeerLevel() {
		return peerLevel;
	}

	public void setPeerLevel(int peerLevel) {
		this.peerLevel = peerLevel;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public boolean isHideChange() {
		return hideChange;
	}

	public boolean isHaveVideo() {
		return haveVideo;
	}

	public void setHaveVideo(boolean haveVideo) {
		this.haveVideo = haveVideo;
	}

	public boolean isLeave() {
		return leave;
	}

	/** 1 = seller */
	public int getSeller() {
		return seller;
	}

	public boolean isSeller() {
		return seller == 1;
	}

	public void setSeller(int seller) {
		this.seller = seller;
	}

	public int getMlUserState() {
		return mlUserState;
	}

	public void setMlUserState(int mlUserState) {
		this.mlUserState = mlUserState;
	}

	public boolean isGad() {
		return gad;
	}

	public void setGad(boolean gad) {
		this.gad = gad;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public long getLastChat() {
		return lastChat;
	}

	public void setLastChat(long lastChat) {
		this.lastChat = lastChat;
	}

	public long getLastShowTime() {
		return lastShowTime;
	}

	public void setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
	}

	public List<Object> getChatList() {
		return chatList;
	}

	public void setChatList(List<Object> chatList) {
		this.chatList = chatList;
	}

	public UserProfession getUserProfession() {
		return userProfession;
	}

	/** Users are the same user when their IDs match. */
	@Override
	public boolean equals(Object o) {
		return o instanceof UserInfo && ((UserInfo) o).m_i64UserID == m_i64UserID;
	}

	@Override
	public int hashCode() {
		return (int) (m_i64UserID ^ (m_i64UserID >>> 32));
	}
}
