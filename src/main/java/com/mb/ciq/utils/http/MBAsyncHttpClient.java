/*
 * Sends GET, form POST and gzip POST requests through AsyncHttpClient. getInstance hands out one
 * shared instance whose client carries headers from call to call. Each method first adds the debug
 * query flag from resetDebug and checks the network. It then sets headers and wraps the caller's
 * IHttpRequestCallback in an MBHttpResponseHandler that forwards every event to it. When there is
 * no network, onFailure(0, ...) and then onFinish run at once on the calling thread, and the
 * method returns a null handle. A retry asked for by the handler sends the same request again
 * through the same method.
 */
package com.mb.ciq.utils.http;

import android.content.Context;

import com.pelrano.ciq.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.Configuration;
import com.mb.ciq.helper.AppHelper;
import com.mb.ciq.utils.ConfigUtil;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.NetWorkUtil;

public class MBAsyncHttpClient {
	/**
	 * Passed with TIME_OUT to setMaxRetriesAndTimeout on both the shared client and each gzip
	 * client.
	 */
	public static final int MAX_RETRY_TIMES = 3;
	private static MBAsyncHttpClient instance;
	/**
	 * Bodies of more bytes than this are gzipped; a body of exactly 256 bytes still goes as a form
	 * post.
	 */
	private static final long DEFAULT_SYNC_MIN_GZIP_BYTES = 256;
	private static final int TIME_OUT = 30000;
	private AsyncHttpClient client;

	public MBAsyncHttpClient() {
		initMBHttpClient();
	}

	public static MBAsyncHttpClient getInstance() {
		if (instance == null) {
			instance = new MBAsyncHttpClient();
		}
		return instance;
	}

	public com.loopj.android.http.RequestHandle get(final Context context, final String url, final RequestParams params,
			final IHttpRequestCallback callback) {
		com.loopj.android.http.RequestHandle handleReq = null;
		// The original url is kept for retries, because resetDebug runs again on every call and
		// would otherwise add the flag twice.
		final String finalUrl = resetDebug(context, url);
		if (params != null) {
			LogUtil.i("MBAsyncHttpClient REQUEST -----get url = " + finalUrl + ";params = " + params.toString());
		} else {
			LogUtil.i("MBAsyncHttpClient REQUEST -----get url = " + finalUrl);
		}
		if (!NetWorkUtil.IsNetWorkEnable(context)) {
			// If onFailure or getString throws, the error is only printed, so onFinish is still
			// reached.
			try {
				callback.onFailure(0, context.getString(R.string.network_unavailable));
			} catch (Exception e) {
				e.printStackTrace();
			}
			callback.onFinish();
		} else {
			AppHelper.initHeaders(context, client);
			// The shared client keeps its headers across calls, so any Content-encoding header is
			// dropped before a form body is sent.
			client.removeHeader("Content-encoding");
			client.addHeader("Content-type", "application/x-www-form-urlencoded");
			handleReq = client.get(finalUrl, params, new MBHttpResponseHandler(context) {

				@Override
				public void onStart() {
					callback.onStart();
				}

				@Override
				public void onNeedRetry() {
					if (this.context != null) {
						// Skips the retry when the handler's context is null; the retry uses the
						// original url, params and callback.
						MBAsyncHttpClient.this.get(this.context, url, params, callback);
					}
				}

				@Override
				public void onSuccess(Object result) {
					callback.onSuccess(result);
				}

				/**
				 * 请求失败:ui线程
				 * 
				 * @param statusCode
				 *            :错误编码
				 * @param errorMessage
				 *            :显示到界面上的错误信息
				 */
				@Override
				public void onFailure(int statusCode, String errorMessage) {
					callback.onFailure(statusCode, errorMessage);
				}

				@Override
				public Object onPreSuccess(HttpResult result) {
					return callback.onPreSuccess(result);
				}

				@Override
				public void onFinish() {
					callback.onFinish();
				}
			});

		}
		// Null when there was no network; otherwise the handle from AsyncHttpClient.
		return handleReq;
	}

	public RequestHandle post(final Context context, final String url, final RequestParams params,
			final IHttpRequestCallback callback) {
		com.loopj.android.http.RequestHandle handleRe = null;
		final String finalUrl = resetDebug(context, url);
		if (params != null) {
			LogUtil.i("MBAsyncHttpClient REQUEST post-----url = " + finalUrl + ";params = " + params.toString());
		} else {
			LogUtil.i("MBAsyncHttpClient REQUEST post-----url = " + finalUrl);
		}
		// Same no-network path as get: report failure code 0, then finish.
		if (!NetWorkUtil.IsNetWorkEnable(context)) {
			try {
				callback.onFailure(0, context.getString(R.string.network_unavailable));
			} catch (Exception e) {
				e.printStackTrace();
			}
			callback.onFinish();
		} else {
			AppHelper.initHeaders(context, client);
			client.removeHeader("Content-encoding");
			client.addHeader("Content-type", "application/x-www-form-urlencoded");
			handleRe = client.post(finalUrl, params, new MBHttpResponseHandler(context) {

				@Override
				public void onStart() {
					callback.onStart();
				}

				@Override
				public void onNeedRetry() {
					if (this.context != null) {
						// Retries through post with the raw url, for the same reason as in get.
						MBAsyncHttpClient.this.post(this.context, url, params, callback);
					}
				}

				@Override
				public void onSuccess(Object result) {
					LogUtil.i("MBAsyncHttpClient onSuccess");
					callback.onSuccess(result);
				}

				/**
				 * 请求失败:ui线程
				 * 
				 * @param statusCode
				 *            :错误编码
				 * @param errorMessage
				 *            :显示到界面上的错误信息
				 */
				@Override
				public void onFailure(int statusCode, String errorMessage) {
					LogUtil.i("MBAsyncHttpClient onFailure");
					callback.onFailure(statusCode, errorMessage);
				}

				@Override
				public Object onPreSuccess(HttpResult result) {
					return callback.onPreSuccess(result);
				}

				@Override
				public void onFinish() {
					callback.onFinish();
				}

			});
		}
		return handleRe;
	}

	/**
	 * 
	 * postGzip 使用Gzip
	 */

	@SuppressWarnings("deprecation")
	public RequestHandle postGzip(final Context context, final String url, final String data,
			final IHttpRequestCallback callback) {
		com.loopj.android.http.RequestHandle handleRe = null;
		// A new client for each call, so the gzip headers added below never reach the shared
		// client.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setMaxRetriesAndTimeout(MAX_RETRY_TIMES, TIME_OUT);
		final String finalUrl = resetDebug(context, url);
		if (!NetWorkUtil.IsNetWorkEnable(context)) {
			try {
				callback.onFailure(0, context.getString(R.string.network_unavailable));
			} catch (Exception e) {
				e.printStackTrace();
			}
			callback.onFinish();
		} else {
			// String.getBytes uses the platform default charset, and the byte length, not the
			// character count, picks the branch.
			byte[] rawData = data.getBytes();
			if (rawData.length > DEFAULT_SYNC_MIN_GZIP_BYTES) {
				AppHelper.initHeaders(context, client);
				GZipStreamerEntity entity = new GZipStreamerEntity(rawData);
				client.addHeader("Content-type", "application/octet-stream");
				client.addHeader("Content-encoding", "gzip");
				handleRe = client.post(context, finalUrl, entity, "application/octet-stream", new MBHttpResponseHandler(context) {
					@Override
					public void onStart() {
						callback.onStart();
					}

					@Override
					public void onNeedRetry() {
						if (this.context != null) {
							// A retry calls postGzip again with the original string, so the size
							// check and the choice of branch are made afresh.
							MBAsyncHttpClient.this.postGzip(this.context, url, data, callback);
						}
					}

					@Override
					public void onSuccess(Object result) {
						callback.onSuccess(result);
					}

					/**
					 * 请求失败:ui线程
					 * 
					 * @param statusCode
					 *            :错误编码
					 * @param errorMessage
					 *            :显示到界面上的错误信息
					 */
					@Override
					public void onFailure(int statusCode, String errorMessage) {
						callback.onFailure(statusCode, errorMessage);
					}

					@Override
					public Object onPreSuccess(HttpResult result) {
						return callback.onPreSuccess(result);
					}

					@Override
					public void onFinish() {
						callback.onFinish();
					}

				});
			} else {
				// Small bodies fall back to a form post of one "data" field on the shared client;
				// url is passed raw because post applies resetDebug itself.
				RequestParams params = new RequestParams();
				params.put("data", data);
				handleRe = post(context, url, params, callback);
			}
		}
		return handleRe;

	}

	private void initMBHttpClient() {
		client = new AsyncHttpClient();
		client.setMaxRetriesAndTimeout(MAX_RETRY_TIMES, TIME_OUT);
	}

	public static String resetDebug(Context context, String url) {
		// 插入网络请求为Open;
		if (Configuration.NET_REQUEST_DEBUG_OPEN == -1) {
			boolean open = new ConfigUtil(context).ifRequestDebugOpen();
			if (open) {
				Configuration.NET_REQUEST_DEBUG_OPEN = 1;
			} else {
				Configuration.NET_REQUEST_DEBUG_OPEN = 0;
			}
		}
		if (Configuration.NET_REQUEST_DEBUG_OPEN == 1) {
			if (url.indexOf('?') > 0) {
				url += "&";
			} else {
				url += "?";
			}
			url += "APP_DEBUG=1";
		}
		return url;
	}
}
