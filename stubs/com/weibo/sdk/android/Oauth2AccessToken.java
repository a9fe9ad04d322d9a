// Stands in for the weibo SDK's OAuth 2 token: valid while it is non-empty and not yet expired.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String mToken;
	private long mExpiresTime;

	/** expiresIn: seconds from now, as the authorization answer gives it. */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (expiresIn != null && !"".equals(expiresIn)) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		}
	}

	public boolean isSessionValid() {
		return mToken != null && !"".equals(mToken) && mExpiresTime != 0
				&& System.currentTimeMillis() < mExpiresTime;
	}
}
