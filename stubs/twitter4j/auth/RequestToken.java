// Stands in for the Twitter client library's OAuth request token and its authorization page address.
package twitter4j.auth;

public class RequestToken {
	private final String mToken;
	private final String mAuthorizationURL;

	public RequestToken(String token, String authorizationURL) {
		mToken = token;
		mAuthorizationURL = authorizationURL;
	}

	public String getToken() {
		return mToken;
	}

	public String getAuthorizationURL() {
		return mAuthorizationURL;
	}
}
