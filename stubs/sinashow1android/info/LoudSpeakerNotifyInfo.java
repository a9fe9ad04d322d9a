// Stands in for the native library's data class LoudSpeakerNotifyInfo (a loudspeaker message).
package sinashow1android.info;

import java.io.Serializable;

public class LoudSpeakerNotifyInfo implements Serializable {

	private byte mbyType;
	private long mi64FromID;
	private String mpszFromNick;
	private byte mbyFromPeerLevel;
	private byte mbyFromVipLevel;
	private String mpszControl;
	private String mpszContent;

	public LoudSpeakerNotifyInfo(byte mbyType, long mi64FromID, String mpszFromNick, byte mbyFromPeerLevel,
			byte mbyFromVipLevel, String mpszControl, String mpszContent) {
		this.mbyType = mbyType;
		this.mi64FromID = mi64FromID;
		this.mpszFromNick = mpszFromNick;
		this.mbyFromPeerLevel = mbyFromPeerLevel;
		this.mbyFromVipLevel = mbyFromVipLevel;
		this.mpszControl = mpszControl;
		this.mpszContent = mpszContent;
	}

	public byte getMbyType() {
		return mbyType;
	}

	public long getMi64FromID() {
		return mi64FromID;
	}

	public String getMpszFromNick() {
		return mpszFromNick;
	}

	public byte getMbyFromPeerLevel() {
		return mbyFromPeerLevel;
	}

	public byte getMbyFromVipLevel() {
		return mbyFromVipLevel;
	}

	public String getMpszControl() {
		return mpszControl;
	}

	public String getMpszContent() {
		return mpszContent;
	}
}
