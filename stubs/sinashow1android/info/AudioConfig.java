// Stands in for the native library's data class AudioConfig (a mic's audio settings).
package sinashow1android.info;

public class AudioConfig {

	private int musKBitsPerSec;

	public AudioConfig(int musKBitsPerSec) {
		this.musKBitsPerSec = musKBitsPerSec;
	}

	public int getMusKBitsPerSec() {
		return musKBitsPerSec;
	}
}
