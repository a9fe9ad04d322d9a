/*
 * Runs a three-step Twitter OAuth login and tweet posting over one shared Twitter client.
 * initTwitter must be called first, because every other method uses mTwitter without checking it.
 * The listener must also be set before logging in. The request token hands the flow from one step
 * to the next: the loginTwitter worker thread stores it, and loginAfterTwitter takes it and clears
 * it, so each return from the authorization page can complete only one exchange. Each network call
 * runs on a fresh thread.
 */
package com.sina.show.util;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.ByteArrayInputStream;

import com.sina.show.ktv.activity.LivingLoginTwitterWebActivity;
import com.sina.show.utils.LogUtil;

/**
 * Twitter OAuth 登录：loginTwitter 取 request token 后打开授权网页（请求码 10），
 * 网页带回的 oauth_verifier 由 loginAfterTwitter 换成 access token。
 * 网络在工作线程，成功与登录失败回到主线程；onTwitterOAuthFail 可能在工作线程。
 * 登录成功后 shareTwitter 以该帐号发推文。
 */
public class UtilTwitter {
	private static final String TAG = UtilTwitter.class.getSimpleName();

	/**
	 * Request code for the authorization page; the activity result with this code is the data that
	 * loginAfterTwitter expects.
	 */
	public static final int REQUEST_CODE = 10;

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/** LivingLoginTwitterWebActivity 在这个地址上取 oauth_verifier */
	private static final String CALLBACK_URL = "http://twitter-callback.example/";

	public interface OnTwitterLoginListener {
		void onTwitterLoginSuc(String token, String tokenSecret, String userId, String name);

		void onTwitterOAuthFail();

		void onTwitterLoginFail();
	}

	private Context mContext;
	private Activity mActivity;
	private Twitter mTwitter;
	/**
	 * Written on the loginTwitter worker thread and read on whichever thread calls
	 * loginAfterTwitter; null when no login is pending.
	 */
	private RequestToken mRequestToken;
	private OnTwitterLoginListener mListener;

	public UtilTwitter(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	public void setOnTwitterLoginListener(OnTwitterLoginListener listener) {
		mListener = listener;
	}

	/**
	 * Creates a new client on every call, so any access token the previous client held is gone;
	 * call it once before logging in.
	 */
	public void initTwitter() {
		mTwitter = new Twitter();
		mTwitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
	}

	public void loginTwitter() {
		new Thread() {
			@Override
			public void run() {
				try {
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
				} catch (TwitterException e) {
					LogUtil.log(TAG, "request token: " + e.getMessage());
					mListener.onTwitterOAuthFail();
					return;
				}
				final Intent intent = new Intent(mContext, LivingLoginTwitterWebActivity.class);
				intent.putExtra("url", mRequestToken.getAuthorizationURL());
				// startActivityForResult is posted to the UI thread because this code runs on the
				// worker thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.startActivityForResult(intent, REQUEST_CODE);
					}
				});
			}
		}.start();
	}

	/**
	 * data: the RESULT_OK answer of LivingLoginTwitterWebActivity. Without a verifier, or without a
	 * pending request token, the OAuth step has failed.
	 */
	public void loginAfterTwitter(Intent data) {
		final String verifier = data == null ? null : data.getStringExtra("oauth_verifier");
		// The pending token is taken and cleared before the checks, so even a failed or cancelled
		// return needs a new loginTwitter.
		final RequestToken requestToken = mRequestToken;
		mRequestToken = null;
		// An empty verifier is treated the same as a missing one.
		if (verifier == null || "".equals(verifier) || requestToken == null) {
			mListener.onTwitterOAuthFail();
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					final AccessToken accessToken = mTwitter.getOAuthAccessToken(requestToken, verifier);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListener.onTwitterLoginSuc(accessToken.getToken(), accessToken.getTokenSecret(),
									String.valueOf(accessToken.getUserId()), accessToken.getScreenName());
						}
					});
				} catch (TwitterException e) {
					LogUtil.log(TAG, "access token: " + e.getMessage());
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListener.onTwitterLoginFail();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 发一条带图片（PNG 数据，可为 null）的推文；结果以 what 发给 handler，arg1 为 1 成功、0 失败
	 */
	public void shareTwitter(final Handler handler, final int what, final String text, final byte[] img) {
		new Thread() {
			@Override
			public void run() {
				// ok becomes 1 only after updateStatus returns; a TwitterException leaves it 0.
				// The message is sent from the worker thread, and the handler delivers it on its
				// own looper.
				int ok = 0;
				try {
					StatusUpdate status = new StatusUpdate(text);
					if (img != null) {
						status.setMedia("share.png", new ByteArrayInputStream(img));
					}
					mTwitter.updateStatus(status);
					ok = 1;
				} catch (TwitterException e) {
					LogUtil.log(TAG, "share: " + e.getMessage());
				}
				handler.obtainMessage(what, ok, 0).sendToTarget();
			}
		}.start();
	}
}
