/*
 * Base request callback with empty onStart and onFinish, whose onFailure shows the failure message
 * as a toast; subclasses supply onPreSuccess and onSuccess.
 */
package com.mb.ciq.utils.http;

import com.mb.ciq.utils.PageUtil;

public abstract class HttpRequestCallback
	implements IHttpRequestCallback {

	public HttpRequestCallback() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onFailure(int status, String message) {
		PageUtil.DisplayToast(message);
	}
}
