// Stands in for the native library's data class MicInfo (one mic of the room).
package sinashow1android.info;

public class MicInfo {

	private SpeakerInfo mSpeaker;
	private AudioConfig mstruAudioConfig;

	public MicInfo(SpeakerInfo mSpeaker, AudioConfig mstruAudioConfig) {
		this.mSpeaker = mSpeaker;
		this.mstruAudioConfig = mstruAudioConfig;
	}

	public SpeakerInfo getmSpeaker() {
		return mSpeaker;
	}

	public AudioConfig getMstruAudioConfig() {
		return mstruAudioConfig;
	}
}
