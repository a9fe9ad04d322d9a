// Stands in for the Twitter client library's status update (text and an attached picture).
package twitter4j;

import java.io.InputStream;

public class StatusUpdate {
	private final String mStatus;

	public StatusUpdate(String status) {
		mStatus = status;
	}

	public void setMedia(String fileName, InputStream body) {
	}

	public String getStatus() {
		return mStatus;
	}
}
