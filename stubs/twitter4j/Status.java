// Stands in for the Twitter client library's posted status.
package twitter4j;

public class Status {
	private final long mId;
	private final String mText;

	Status(long id, String text) {
		mId = id;
		mText = text;
	}

	public long getId() {
		return mId;
	}

	public String getText() {
		return mText;
	}
}
