// Stands in for the weibo SDK's authorization page error.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
