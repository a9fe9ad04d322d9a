// Stands in for the tencent tauth (QQ sign-in) SDK: the stand-in QQ account grants at once, the openid
// and token derived from the app id and scope the code passed.
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		String seed = mAppId + scope;
		JSONObject response = new JSONObject();
		try {
			response.put("openid", String.format("%08X%08X", mAppId.hashCode(), seed.hashCode()));
			response.put("access_token", Long.toHexString(seed.hashCode() * 31L + System.currentTimeMillis()).toUpperCase());
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
			return;
		}
		listener.onComplete(response);
	}

	/** Nothing waits for an activity result: login() answers at once. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
