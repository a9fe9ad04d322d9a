/*
 * Describes one anchor and where that anchor appears: the room, mic position, audience size and
 * last visit time.
 */
package com.sina.show.info;

/**
 * 主播
 */
public class InfoAnchor {

	private long m_i64AnchorID;// 主播ID
	private int mRoomID;// 所在房间ID
	private String mNickName;// 昵称
	private String mPhotoUrl;// 照片地址
	private int mMicIndex;// 麦序
	private int mAudienceNum;// 观众人数
	private long mLoginTime;// 最近访问的时间

	public long getM_i64AnchorID() {
		return m_i64AnchorID;
	}

	public void setM_i64AnchorID(long m_i64AnchorID) {
		this.m_i64AnchorID = m_i64AnchorID;
	}

	public int getmRoomID() {
		return mRoomID;
	}

	public void setmRoomID(int mRoomID) {
		this.mRoomID = mRoomID;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getmPhotoUrl() {
		return mPhotoUrl;
	}

	public void setmPhotoUrl(String mPhotoUrl) {
		this.mPhotoUrl = mPhotoUrl;
	}

	public int getmMicIndex() {
		return mMicIndex;
	}

	public void setmMicIndex(int mMicIndex) {
		this.mMicIndex = mMicIndex;
	}

	public int getmAudienceNum() {
		return mAudienceNum;
	}

	public void setmAudienceNum(int mAudienceNum) {
		this.mAudienceNum = mAudienceNum;
	}

	/**
	 * The login time is write-only in this class, and toString leaves it out.
	 */
	public void setmLoginTime(long mLoginTime) {
		this.mLoginTime = mLoginTime;
	}

	/** 同一个主播 ID 即为同一主播 */
	@Override
	public boolean equals(Object o) {
		// Identity is the anchor ID alone, so two entries with different rooms or nicknames are
		// still equal if their IDs match.
		return o instanceof InfoAnchor && ((InfoAnchor) o).m_i64AnchorID == m_i64AnchorID;
	}

	@Override
	public int hashCode() {
		// The XOR of the high and low 32 bits folds the long ID into an int. Equal IDs therefore
		// always hash the same, which keeps hashCode consistent with equals.
		return (int) (m_i64AnchorID ^ (m_i64AnchorID >>> 32));
	}

	@Override
	public String toString() {
		// The output omits the photo address and the login time.
		return "InfoAnchor [m_i64AnchorID=" + m_i64AnchorID + ", mRoomID=" + mRoomID + ", mNickName=" + mNickName
				+ ", mMicIndex=" + mMicIndex + ", mAudienceNum=" + mAudienceNum + "]";
	}
}
