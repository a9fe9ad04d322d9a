// Stands in for the facebook SDK's graph request for the signed-in user ("me").
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user);
	}

	private final Session mSession;
	private final GraphUserCallback mCallback;

	private Request(Session session, GraphUserCallback callback) {
		mSession = session;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** A closed session gets no user. */
	public void executeAsync() {
		if (mSession == null || !mSession.isOpened()) {
			mCallback.onCompleted(null);
			return;
		}
		final String id = mSession.mUserId;
		mCallback.onCompleted(new GraphUser() {
			@Override
			public String getId() {
				return id;
			}
		});
	}
}
