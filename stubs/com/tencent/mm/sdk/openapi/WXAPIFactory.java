// Stands in for the wechat SDK's factory: the stand-in wechat app takes a registered app's share
// requests that carry their media and answers ERR_OK to the context when it is an IWXAPIEventHandler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean mRegistered;

			@Override
			public boolean registerApp(String id) {
				mRegistered = appId == null || appId.equals(id);
				return mRegistered;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				if (!mRegistered || share.message == null || share.message.mediaObject == null
						|| !share.message.mediaObject.checkArgs()) {
					return false;
				}
				Log.d("WXAPI", "shared to scene " + share.scene + ": " + share.message.title);
				if (context instanceof IWXAPIEventHandler) {
					SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
					resp.errCode = BaseResp.ErrCode.ERR_OK;
					resp.transaction = req.transaction;
					((IWXAPIEventHandler) context).onResp(resp);
				}
				return true;
			}
		};
	}
}
