// Stands in for the facebook SDK's login session: the stand-in account grants at once, the user derived
// from the package of the activity that asks.
package com.facebook;

import android.app.Activity;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActiveSession;

	final String mUserId;
	private String mAccessToken;
	private SessionState mState = SessionState.OPENED;

	private Session(String userId) {
		mUserId = userId;
		mAccessToken = "FB" + Long.toHexString(userId.hashCode() * 31L + System.currentTimeMillis());
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		sActiveSession = new Session("1000" + (activity.getPackageName().hashCode() & 0x7fffffff));
		callback.call(sActiveSession, sActiveSession.mState, null);
		return sActiveSession;
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void closeAndClearTokenInformation() {
		mState = SessionState.CLOSED;
		mAccessToken = null;
	}
}
