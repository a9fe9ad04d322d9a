// Stands in for the Twitter client library's error (a refused OAuth step).
package twitter4j;

public class TwitterException extends Exception {
	private static final long serialVersionUID = 1L;

	public TwitterException(String message) {
		super(message);
	}
}
