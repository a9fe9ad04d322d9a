// Stands in for the Twitter client library's OAuth access token with the signed-in user.
package twitter4j.auth;

public class AccessToken {
	private final String mToken;
	private final String mTokenSecret;
	private final long mUserId;
	private final String mScreenName;

	public AccessToken(String token, String tokenSecret, long userId, String screenName) {
		mToken = token;
		mTokenSecret = tokenSecret;
		mUserId = userId;
		mScreenName = screenName;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}

	public long getUserId() {
		return mUserId;
	}

	public String getScreenName() {
		return mScreenName;
	}
}
