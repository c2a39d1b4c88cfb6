/*
 * Lifecycle callbacks for one request: start, result conversion, success or failure, finish.
 */
package com.pelrano.ciq.utils.http.asynchttpclient;

import com.pelrano.ciq.utils.http.HttpResult;

public interface IHttpRequestCallback {
	public void onStart();

	public void onSuccess(Object obj);

	public void onFailure(int statusCode, String content);

	public Object onPreSuccess(HttpResult result);

	public void onFinish();
}
