// Stands in for the tencent tauth (QQ sign-in) SDK's answer listener.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
