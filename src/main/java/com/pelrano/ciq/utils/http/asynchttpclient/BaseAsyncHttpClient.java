/*
 * Sends signed GET, form POST and gzip-compressed POST requests through one loopj AsyncHttpClient
 * per instance, with subclasses supplying only the base URL that each relative path is appended
 * to. Each request method signs its body with HMAC-SHA1, logs the call, builds headers through
 * HeadersHelper using the cached debug flag from resetDebug, and wraps the caller's callback in an
 * MBHttpResponseHandler that forwards every lifecycle event. When the handler asks for a retry,
 * the same method is called again with the original relative URL, parameters and callback. With no
 * network, the callback gets a failure with status 0 and then onFinish, and the method returns
 * null instead of a RequestHandle.
 */
package com.pelrano.ciq.utils.http.asynchttpclient;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.helper.HeadersHelper;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public abstract class BaseAsyncHttpClient {
    /**
     * Created once in the constructor and shared by every request this instance sends, so its
     * timeout, retry and user-agent settings apply to all of them.
     */
    private AsyncHttpClient client;

    public BaseAsyncHttpClient() {
        initMBHttpClient();
    }

    public RequestHandle get(final Context context, String url,
                             final RequestParams params, final IHttpRequestCallback callback) {
        // realUrl serves only this request; the retry handler passes the relative url, so the base
        // is not prepended twice.
        final String realUrl = getBaseUrl() + url;
        // Read from the process-wide cache kept by resetDebug and used only when building the
        // headers below.
        boolean debug = resetDebug(context);
        // The signature covers the parameters' string form and is passed into the headers; a null
        // params is signed as an empty string.
        String signKey = getSignKey(params);
        httpLog("HTTP_GET", realUrl, signKey);
        if (NetWorkUtil.IsNetWorkEnable(context)) {
            Header[] headers = HeadersHelper.getAsyncHttpClientHeaders(context, signKey, false, debug);
            final BaseAsyncHttpClient httpClient = this;
            // Every handler method forwards directly to the caller's callback, so the callback
            // sees the same start, pre-success, success or failure, and finish sequence the
            // handler receives.
            return client.get(context, realUrl, headers, params,
                    new MBHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            callback.onStart();
                        }

                        @Override
                        public void onNeedRetry() {
                            // The retry is skipped when the handler no longer holds a context.
                            if (this.context != null) {
                                httpClient.get(this.context, url, params, callback);
                            }
                        }

                        @Override
                        public void onSuccess(Object object) {
                            callback.onSuccess(object);
                        }

                        @Override
                        public void onFailure(int statusCode, String content) {
                            callback.onFailure(statusCode, content);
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
            // Wrapped so that an exception from getString or from the caller's onFailure still
            // lets onFinish run below.
            try {
                callback.onFailure(0,
                        context.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
        }
        // Reached only on the offline path, so callers must handle a null handle.
        return null;
    }

    /**
     * Same flow as get, except the parameters travel in a form-encoded POST body.
     */
    public RequestHandle post(Context context, String url,
                              final RequestParams params, final IHttpRequestCallback callback) {
        String realUrl = getBaseUrl() + url;
        boolean debug = resetDebug(context);
        String signKey = getSignKey(params);
        httpLog("HTTP_POST", realUrl, signKey);
        if (NetWorkUtil.IsNetWorkEnable(context)) {
            Header[] headers = HeadersHelper.getAsyncHttpClientHeaders(context, signKey, false, debug);
            final BaseAsyncHttpClient httpClient = this;
            return client.post(context, realUrl, headers, params,
                    "application/x-www-form-urlencoded",
                    new MBHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            callback.onStart();
                        }

                        @Override
                        public void onNeedRetry() {
                            if (this.context != null) {
                                httpClient.post(this.context, url, params, callback);
                            }
                        }

                        @Override
                        public void onSuccess(Object t) {
                            LogUtil.i("MBAsyncHttpClient onSuccess");
                            callback.onSuccess(t);
                        }

                        @Override
                        public void onFailure(int statusCode, String content) {
                            LogUtil.i("MBAsyncHttpClient onFailure");
                            callback.onFailure(statusCode, content);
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
            try {
                callback.onFailure(0,
                        context.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
        }
        return null;
    }

    /**
     * Sends a raw string as the body, gzip-compressing it only when it exceeds
     * DEFAULT_SYNC_MIN_GZIP_BYTES; smaller strings go through post as a "data" form field.
     */
    public RequestHandle postGzip(final Context context, String url,
                                  final String data, final IHttpRequestCallback callback) {
        String realUrl = getBaseUrl() + url;
        boolean debug = resetDebug(context);
        if (NetWorkUtil.IsNetWorkEnable(context)) {
            // The threshold compares encoded byte length, not character count, using the platform
            // default charset.
            byte[] bytes = data.getBytes();
            // For example, a 300-byte payload is compressed and sent as an octet stream, while a
            // 256-byte payload falls through to the form post.
            if (bytes.length > DEFAULT_SYNC_MIN_GZIP_BYTES) {
                // Signed over "data=" plus the raw uncompressed string, the same field name that
                // small payloads use.
                String signKey = Utils.HmacSHA1("data=" + data, HMAC_SIGN_KEY);
                httpLog("HTTP_POST_GZIP", realUrl, signKey);
                GZipStreamerEntity entity = new GZipStreamerEntity(bytes);
                // Passes true here where get and post pass false; this is the only header
                // difference on the compressed path.
                Header[] headers = HeadersHelper.getAsyncHttpClientHeaders(context, signKey, true, debug);
                final BaseAsyncHttpClient httpClient = this;
                return client.post(context, realUrl, headers, entity,
                        "application/octet-stream",
                        new MBHttpResponseHandler(context) {

                            @Override
                            public void onStart() {
                                callback.onStart();
                            }

                            @Override
                            public void onNeedRetry() {
                                // Retries resend the original uncompressed string, so the size
                                // check and compression are redone.
                                if (this.context != null) {
                                    httpClient.postGzip(this.context, url, data,
                                            callback);
                                }
                            }

                            @Override
                            public void onSuccess(Object t) {
                                callback.onSuccess(t);
                            }

                            @Override
                            public void onFailure(int statusCode, String content) {
                                callback.onFailure(statusCode, content);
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
                // Small payloads are sent as a plain form post
                RequestParams params = new RequestParams();
                params.put("data", data);
                // Delegates fully to post, which repeats its own signing, logging and network
                // check.
                return post(context, url, params, callback);
            }
        } else {
            try {
                callback.onFailure(0,
                        context.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
        }
        return null;
    }


    /**
     * Prefix prepended to each url given to get, post and postGzip; it is read on every call.
     */
    protected abstract String getBaseUrl();

    /**
     * Retry count handed to the loopj client.
     */
    public static final int MAX_RETRY_TIMES = 3;
    /**
     * Twenty seconds in milliseconds, used for both the retry setting and setTimeout.
     */
    private static final int TIME_OUT = 20 * 1000;
    /**
     * Payloads must exceed this many bytes to be compressed by postGzip.
     */
    private static final long DEFAULT_SYNC_MIN_GZIP_BYTES = 256;
    /**
     * Secret used for every HMAC-SHA1 request signature made in this class.
     */
    private static final String HMAC_SIGN_KEY = "YOUR_HMAC_SIGN_KEY";

    private void initMBHttpClient() {
        client = new AsyncHttpClient();
        client.setMaxRetriesAndTimeout(MAX_RETRY_TIMES, TIME_OUT);
        client.setTimeout(TIME_OUT);
        // The http.agent property can be unset, so "unknown" is used before HeadersHelper builds
        // the custom agent from it.
        String userAgent = System.getProperty("http.agent");
        if (userAgent == null) {
            userAgent = "unknown";
        }
        client.setUserAgent(HeadersHelper.getCustomAgent(userAgent));
    }

    /**
     * Caches the answer in Configuration.NET_REQUEST_DEBUG_OPEN, where -1 means not yet read, 1 on
     * and 0 off; only a call that finds -1 reads ConfigUtil, and later calls return the cached
     * value.
     */
    public static boolean resetDebug(Context context) {
        boolean debug = true;
        if (Configuration.NET_REQUEST_DEBUG_OPEN == -1) {
            ConfigUtil configUtil = new ConfigUtil(context);
            debug = configUtil.ifRequestDebugOpen();
            if (debug) {
                Configuration.NET_REQUEST_DEBUG_OPEN = 1;
            } else {
                Configuration.NET_REQUEST_DEBUG_OPEN = 0;
            }
        }
        // Any cached value other than 1 counts as off, so a stored 0 or 2 both give false.
        if (Configuration.NET_REQUEST_DEBUG_OPEN == 1) {
            debug = true;
        } else {
            debug = false;
        }
        return debug;
    }

    /**
     * Signs RequestParams.toString() with HMAC_SIGN_KEY, giving the same value that get and post
     * send.
     */
    public static String getSignKey(RequestParams data) {
        return Utils.HmacSHA1(data == null ? "" : data.toString(), HMAC_SIGN_KEY);
    }

    public void httpLog(String httpType, String url, String signKey) {
        LogUtil.i(httpType + ";URL=" + url + ";signKey=" + signKey);
    }

}
