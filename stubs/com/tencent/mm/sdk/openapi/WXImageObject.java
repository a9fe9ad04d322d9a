// Stands in for the wechat SDK's shared image, given as encoded image bytes.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(byte[] imageData) {
		this.imageData = imageData;
	}

	@Override
	public boolean checkArgs() {
		return imageData != null && imageData.length > 0;
	}
}
