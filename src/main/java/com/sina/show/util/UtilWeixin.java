/*
 * Shares an image to WeChat through its SDK. Both public methods build the same request in send
 * and differ only in the scene: chat session or timeline. Note that their parameters come in
 * different orders.
 */
package com.sina.show.util;

import android.content.Context;

import com.sina.show.utils.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * 微信分享图片：sendImg 发给微信好友，sendImgToFriend 发到朋友圈。
 */
public class UtilWeixin {
	private static final String TAG = UtilWeixin.class.getSimpleName();

	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	public static void sendImg(Context context, byte[] img, String text) {
		send(context, img, text, SendMessageToWX.Req.WXSceneSession);
	}

	public static void sendImgToFriend(Context context, String text, byte[] img) {
		send(context, img, text, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static void send(Context context, byte[] img, String text, int scene) {
		// A new API object is created and registered with APP_ID on every send.
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);

		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(img));
		msg.title = text;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes the transaction tag differ between sends made in different
		// milliseconds.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// A false result is only logged; callers get no return value.
		if (!api.sendReq(req)) {
			LogUtil.log(TAG, "sendReq failed, scene " + scene);
		}
	}
}
