// Stands in for the native library's data class SpeakerInfo (the user speaking on a mic).
package sinashow1android.info;

public class SpeakerInfo {

	private long mi64SpeakerUserID;
	private UserInfo mUser;

	public SpeakerInfo(long mi64SpeakerUserID, UserInfo mUser) {
		this.mi64SpeakerUserID = mi64SpeakerUserID;
		this.mUser = mUser;
	}

	public long getMi64SpeakerUserID() {
		return mi64SpeakerUserID;
	}

	public UserInfo getmUser() {
		return mUser;
	}
}
