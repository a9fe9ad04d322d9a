// Stands in for the facebook SDK's graph requests: the signed-in user ("me") and a photo upload with its message.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session mSession;
	private final GraphUserCallback mCallback;
	private final Bitmap mImage;
	private final Callback mPhotoCallback;
	private final Bundle mParameters = new Bundle();

	private Request(Session session, GraphUserCallback callback, Bitmap image, Callback photoCallback) {
		mSession = session;
		mCallback = callback;
		mImage = image;
		mPhotoCallback = photoCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback, null, null);
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(session, null, image, callback);
	}

	public Bundle getParameters() {
		return mParameters;
	}

	/** A closed session gets no user and uploads nothing; a photo upload needs a picture. */
	public void executeAsync() {
		boolean open = mSession != null && mSession.isOpened();
		if (mPhotoCallback != null) {
			if (!open) {
				mPhotoCallback.onCompleted(new Response("session closed"));
			} else if (mImage == null) {
				mPhotoCallback.onCompleted(new Response("no picture"));
			} else {
				mPhotoCallback.onCompleted(new Response(null));
			}
			return;
		}
		if (!open) {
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
