/*
 * Builds one shared OkHttp client with 30-second connect and read timeouts and an MBInterceptor
 * that replaces the User-Agent header and retries unsuccessful responses. get and post only create
 * Call objects, and the caller must execute or enqueue them. getHttpResult turns the resulting
 * Response into an HttpResult, with Status -1 and a localized message on any failure.
 */
package com.pelrano.ciq.utils.http.okhttp;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MBOkHttpClient {

    /**
     * MBInterceptor sends a request once and then retries up to this many more times while the
     * response is unsuccessful, so a call makes at most 4 attempts.
     */
    public final static int MAX_RETRY_TIMES = 3;
    private static MBOkHttpClient instance;
    /**
     * This field is static, so every call made through any instance uses the client built by the
     * most recent constructor run.
     */
    private static OkHttpClient client;

    /**
     * The value is in milliseconds, so each of the connect and read timeouts is 30 seconds.
     */
    private static final int TIME_OUT = 30 * 1000; // Timeout time.

    public MBOkHttpClient() {
        initOkHttpClient();
    }

    private void initOkHttpClient() {
        client = new OkHttpClient();
        client.setConnectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        // This is registered in interceptors() rather than networkInterceptors(), so the header
        // rewrite and the retry loop wrap each whole call made from get and post.
        client.interceptors().add(new MBInterceptor());
    }

    /**
     * The instance is created lazily on the first call and reused after that.
     */
    public static MBOkHttpClient getInstance() {
        if (instance == null) {
            instance = new MBOkHttpClient();
        }
        return instance;
    }

    public Call get(String url, Headers headers) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // headers() replaces the builder's whole header set with the one given, and the
        // interceptor then overrides only User-Agent.
        builder.headers(headers);
        Request request = builder.build();
        return client.newCall(request);
    }

    public Call post(String url, Headers headers, RequestBody formBody) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(headers);
        builder.post(formBody);
        Request request = builder.build();
        return client.newCall(request);
    }

    public static HttpResult getHttpResult(Context mContext, Response response) {
        HttpResult result;
        if (response.isSuccessful()) {
            try {
                // string() reads the body to the end and closes it, so the body cannot be read
                // again.
                String dataResult = response.body().string();
                LogUtil.i("HTTP", "Get Data Result:" +dataResult);
                JSONObject jo = new JSONObject(dataResult);
                result = HttpUtils.toHttpResult(jo);
            } catch (Exception e) {
                e.printStackTrace();
                result = new HttpResult();
                result.Status = -1;
                result.Message = mContext.getString(R.string.handle_data_failed);
            }
        } else {
            result = new HttpResult();
            result.Status = -1;
            // Only 500 gets its own message, and every other non-2xx code shares the generic
            // request-failed text.
            if (response.code() == 500) {
                result.Message = mContext.getString(R.string.service_500_error);
            } else {
                result.Message = mContext.getString(R.string.http_request_failed);
            }
        }

        return result;
    }
}
