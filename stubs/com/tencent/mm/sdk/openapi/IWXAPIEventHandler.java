// Stands in for the wechat SDK's receiver of the wechat app's requests and answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
