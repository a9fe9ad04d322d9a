// Stands in for the weibo SDK's single sign-on: the stand-in account grants at once, the token and
// uid derived from the app key and redirect address the code registered.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private final Weibo mWeibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		mWeibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		String seed = mWeibo.appKey + mWeibo.redirectUrl;
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(seed.hashCode() & 0x7fffffff));
		values.putString("access_token", "2.00" + Long.toHexString(seed.hashCode() * 31L + System.currentTimeMillis()));
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	/** Nothing waits for an activity result: authorize() answers at once. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
