// Stands in for the facebook SDK's answer to a graph request: null error when it was done.
package com.facebook;

public class Response {
	private final FacebookRequestError mError;

	Response(String error) {
		mError = error == null ? null : new FacebookRequestError(error);
	}

	public FacebookRequestError getError() {
		return mError;
	}
}
