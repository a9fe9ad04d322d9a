// Stands in for the native library's data class MDUserItemInfo (one changed item of the user's data).
package sinashow1android.info;

public class MDUserItemInfo {

	/** 1 头像, 2 昵称, 3 性别, 5 生日, 9 省, 10 市, 12 心情 */
	private byte mbyKind;
	private String mpszValue;

	public MDUserItemInfo(byte mbyKind, String mpszValue) {
		this.mbyKind = mbyKind;
		this.mpszValue = mpszValue;
	}

	public byte getMbyKind() {
		return mbyKind;
	}

	public String getMpszValue() {
		return mpszValue;
	}
}
