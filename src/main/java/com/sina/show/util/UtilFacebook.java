/*
 * Drives the Facebook SDK session flow. initFacebook must run before the activity forwards
 * lifecycle calls to mUiHelper. A listener must be set before loginFacebook, because both the
 * status callback and the user request call it. Login either reuses an open active session or
 * opens one with UI; both paths end in requestUser, which fetches the current user asynchronously.
 */
package com.sina.show.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.sina.show.utils.LogUtil;

/**
 * Facebook 登录：会话打开后取当前用户交给 OnFacebookLoginListener。
 * 所在 activity 要把生命周期和 onActivityResult 经 mUiHelper 转给 Facebook。
 * 登录成功后 shareFacebook 以该帐号发带文字的图片。
 */
public class UtilFacebook {
	private static final String TAG = UtilFacebook.class.getSimpleName();

	public interface OnFacebookLoginListener {
		void onFacebookLoginSuc(GraphUser user);

		void onFacebookLoginFail();
	}

	public UiLifecycleHelper mUiHelper;
	private Activity mActivity;
	private OnFacebookLoginListener mListener;

	/**
	 * Every session state change arrives here. An opened state triggers the user request. Failure
	 * is reported only when an exception comes with a state that is not opened; other transitions
	 * are just logged.
	 */
	private Session.StatusCallback mCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			LogUtil.log(TAG, "session " + state);
			if (state.isOpened()) {
				requestUser(session);
			} else if (exception != null) {
				mListener.onFacebookLoginFail();
			}
		}
	};

	public UtilFacebook(Context context, Activity activity) {
		mActivity = activity;
	}

	public void initFacebook() {
		mUiHelper = new UiLifecycleHelper(mActivity, mCallback);
	}

	public void setOnFacebookLoginListener(OnFacebookLoginListener listener) {
		mListener = listener;
	}

	/**
	 * 已有打开的会话就直接取用户，否则打开会话（允许登录界面），结果经 mCallback 回来。
	 */
	public void loginFacebook() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			requestUser(session);
		} else {
			Session.openActiveSession(mActivity, true, mCallback);
		}
	}

	private void requestUser(Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user) {
				// A null user counts as a failed login, so the listener receives exactly one of
				// its two calls for each request.
				if (user != null) {
					mListener.onFacebookLoginSuc(user);
				} else {
					mListener.onFacebookLoginFail();
				}
			}
		}).executeAsync();
	}

	/**
	 * 以当前会话发一张图片（PNG 数据）和文字；结果以 what 发给 handler，arg1 为 1 成功、0 失败
	 */
	public void shareFacebook(final Handler handler, final int what, String text, byte[] img) {
		Request request = Request.newUploadPhotoRequest(Session.getActiveSession(),
				img == null ? null : BitmapFactory.decodeByteArray(img, 0, img.length), new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if (response.getError() != null) {
							LogUtil.log(TAG, "share: " + response.getError().getErrorMessage());
						}
						// arg1 is 1 when the response carries no error and 0 otherwise, and arg2
						// is always 0; the message is sent in both cases.
						handler.obtainMessage(what, response.getError() == null ? 1 : 0, 0).sendToTarget();
					}
				});
		// The text goes into the request parameters before execution, because the upload factory
		// takes only the bitmap.
		request.getParameters().putString("message", text);
		request.executeAsync();
	}
}
