// Stands in for the wechat SDK's request to the wechat app.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
