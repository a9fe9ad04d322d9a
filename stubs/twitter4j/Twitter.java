// Stands in for the Twitter client library and Twitter's OAuth 1.0a service and status updates: the stand-in account
// approves at once (the authorization address is the callback with the verifier), the user derived from the consumer key.
package twitter4j;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class Twitter {
	private String mConsumerKey;
	private String mConsumerSecret;
	private AccessToken mAccessToken;

	public void setOAuthConsumer(String consumerKey, String consumerSecret) {
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
	}

	public RequestToken getOAuthRequestToken(String callbackURL) throws TwitterException {
		if (mConsumerKey == null || mConsumerSecret == null) {
			throw new TwitterException("401: no consumer key");
		}
		String token = Long.toHexString(mConsumerKey.hashCode() * 31L + System.nanoTime());
		return new RequestToken(token, callbackURL + "?oauth_token=" + token + "&oauth_verifier=" + verifier(token));
	}

	public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier) throws TwitterException {
		if (!verifier(requestToken.getToken()).equals(oauthVerifier)) {
			throw new TwitterException("401: invalid oauth_verifier");
		}
		long userId = mConsumerKey.hashCode() & 0x7fffffffL;
		mAccessToken = new AccessToken(userId + "-" + requestToken.getToken(), verifier(oauthVerifier), userId, "tw" + userId);
		return mAccessToken;
	}

	/** Posts as the signed-in user; refused without an access token or without text. */
	public void updateStatus(StatusUpdate update) throws TwitterException {
		if (mAccessToken == null) {
			throw new TwitterException("401: not signed in");
		}
		if (update.getStatus() == null || update.getStatus().trim().length() == 0) {
			throw new TwitterException("403: empty status");
		}
	}

	private String verifier(String token) {
		return Integer.toHexString((mConsumerSecret + token).hashCode());
	}
}
