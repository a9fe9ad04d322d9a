// Stands in for the native library's data class BigGiftNotifyInfo (a luxury gift notice).
package sinashow1android.info;

import com.sina.show.info.InfoMsgBase;

/**
 * Shown among a user's private messages too, so it is an InfoMsgBase.
 */
public class BigGiftNotifyInfo extends InfoMsgBase {

	private long mi64FromID;
	private long mi64ToID;
	private String mpszFromNick;
	private String mpszToNick;
	private byte mbyFromPeerLevel;
	private byte mbyFromVipLevel;
	private byte mbyToPeerLevel;
	private byte mbyToVipLevel;
	private int miGiftID;
	private String mpszGiftName;
	private int miCount;

	public BigGiftNotifyInfo(long mi64FromID, String mpszFromNick, byte mbyFromPeerLevel, byte mbyFromVipLevel,
			long mi64ToID, String mpszToNick, byte mbyToPeerLevel, byte mbyToVipLevel, int miGiftID,
			String mpszGiftName, int miCount) {
		this.mi64FromID = mi64FromID;
		this.mpszFromNick = mpszFromNick;
		this.mbyFromPeerLevel = mbyFromPeerLevel;
		this.mbyFromVipLevel = mbyFromVipLevel;
		this.mi64ToID = mi64ToID;
		this.mpszToNick = mpszToNick;
		this.mbyToPeerLevel = mbyToPeerLevel;
		this.mbyToVipLevel = mbyToVipLevel;
		this.miGiftID = miGiftID;
		this.mpszGiftName = mpszGiftName;
		this.miCount = miCount;
	}

	public long getMi64FromID() {
		return mi64FromID;
	}

	public long getMi64ToID() {
		return mi64ToID;
	}

	public String getMpszFromNick() {
		return mpszFromNick;
	}

	public String getMpszToNick() {
		return mpszToNick;
	}

	public byte getMbyFromPeerLevel() {
		return mbyFromPeerLevel;
	}

	public byte getMbyFromVipLevel() {
		return mbyFromVipLevel;
	}

	public byte getMbyToPeerLevel() {
		return mbyToPeerLevel;
	}

	public byte getMbyToVipLevel() {
		return mbyToVipLevel;
	}

	public int getMiGiftID() {
		return miGiftID;
	}

	public String getMpszGiftName() {
		return mpszGiftName;
	}

	public int getMiCount() {
		return miCount;
	}
}
