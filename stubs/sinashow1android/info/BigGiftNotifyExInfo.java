// Stands in for the native library's data class BigGiftNotifyExInfo (a luxury gift notice for the whole room).
package sinashow1android.info;

public class BigGiftNotifyExInfo extends BigGiftNotifyInfo {

	public BigGiftNotifyExInfo(long mi64FromID, String mpszFromNick, byte mbyFromPeerLevel, byte mbyFromVipLevel,
			long mi64ToID, String mpszToNick, byte mbyToPeerLevel, byte mbyToVipLevel, int miGiftID,
			String mpszGiftName, int miCount) {
		super(mi64FromID, mpszFromNick, mbyFromPeerLevel, mbyFromVipLevel, mi64ToID, mpszToNick, mbyToPeerLevel,
				mbyToVipLevel, miGiftID, mpszGiftName, miCount);
	}
}
