/*
 * Shared OkHttp plumbing for the app's API clients: subclasses supply getBaseUrl, and each
 * instance builds one static OkHttpClient with 20-second timeouts, a retrying interceptor, a token
 * interceptor and an SSL factory from SSLSocketClient. Async calls check connectivity, sign the
 * params, attach headers from HeadersHelper and enqueue. Replies are parsed into HttpResult and
 * routed to the IHttpRequestCallback as onFailure, or as onPreSuccess then onSuccess, with
 * onFinish last. syncGet does the same on the calling thread and returns the HttpResult, marking
 * failures it catches with Status -1.
 */
package com.pelrano.ciq.utils.http.okhttp;

import android.content.Context;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.HeadersHelper;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpUtils;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class BaseOkHttpClient {

    /**
     * Extra sends BaseInterceptor makes after a non-2xx reply; 3 means up to four sends per call.
     */
    public static final int MAX_RETRY_TIMES = 3;
    /**
     * Milliseconds, used for the connect, read and whole-call timeouts.
     */
    public static final int TIME_OUT = 20000;

    public static BaseOkHttpClient instance;
    /**
     * Static, so each constructor call rebuilds it, and every subclass instance sends through the
     * most recently built client.
     */
    public static OkHttpClient client;

    /**
     * Builds, on first call, an anonymous subclass whose getBaseUrl returns null.
     */
    public static BaseOkHttpClient getInstance() {
        if (instance == null) {
            instance = new BaseOkHttpClient() {
                @Override
                public String getBaseUrl() {
                    return null;
                }
            };
        }
        return instance;
    }

    /**
     * Requires MBApplication to be initialised, because the client is built from its base context.
     */
    public BaseOkHttpClient() {
        initOkHttpClient(MBApplication.getInstance().getBaseContext());
    }

    public final void initOkHttpClient(Context context) {
        // Interceptors run in the order added, so each retry from BaseInterceptor passes through
        // TokenInterceptor again.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .callTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new BaseInterceptor())
                .addInterceptor(new TokenInterceptor());

        SSLSocketFactory sslSocketFactory = SSLSocketClient.getSSLSocketFactory(context);
        // A null factory fails construction here with NullPointerException instead of building a
        // client without it.
        Objects.requireNonNull(sslSocketFactory);
        client = builder.sslSocketFactory(sslSocketFactory, SSLSocketClient.getX509TrustManager()).build();

    }


    /**
     * Params go into the query string and also feed the signature. After the connectivity check,
     * callback methods run on OkHttp's worker thread, not the caller's.
     */
    public void asyncGet(final Context con, String method, Map<String, Object> params, final IHttpRequestCallback callback) {
        final String url = getClientUrl(method, params);
        callback.onStart();

        if (!NetWorkUtil.IsNetWorkEnable(con)) {
            // The try guards onFailure so that onFinish still runs even if the callback throws.
            try {
                callback.onFailure(0, con.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
            return;
        }

        // The debug flag is read once and cached; it and the signature are passed to HeadersHelper
        // for the request headers.
        boolean debug = resetDebug(con);
        String signKey = getSignKey(params);
        httpLog("HTTP_GET", url, signKey);
        Headers headers = HeadersHelper.getOkHttpClientHeaders(con, signKey, false, debug);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(headers);
        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                asyncResultFailureMethod(con, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                asyncResultMethod(callback, response);
            }
        });
    }

    public void asyncPost(final Context con, String method, Map<String, Object> params, final IHttpRequestCallback callback) {
        // Unlike asyncGet, the URL carries no query; params travel in a form body.
        final String url = getBaseUrl() + method;
        callback.onStart();

        if (!NetWorkUtil.IsNetWorkEnable(con)) {
            try {
                callback.onFailure(0, con.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
            return;
        }

        boolean debug = resetDebug(con);
        String signKey = getSignKey(params);
        httpLog("HTTP_POST", url, signKey);
        Headers headers = HeadersHelper.getOkHttpClientHeaders(con, signKey, false, debug);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(headers);

        // With null params no body is set, and Request.Builder keeps its default GET method.
        if (params != null) {
            builder.post(getPostRequestBody(params));
        }

        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                asyncResultFailureMethod(con, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                asyncResultMethod(callback, response);
            }
        });
    }

    /**
     * Timeouts report code -1 with a -1001 suffix; any other IOException reports 500 with a -1
     * suffix. Both cases end with onFinish.
     */
    public final void asyncResultFailureMethod(Context con, IHttpRequestCallback callback, IOException e) {
        if (e instanceof SocketTimeoutException) {
            callback.onFailure(-1, con.getString(R.string.service_timeout_error) + " (Code:-1001)");
            callback.onFinish();
        } else {
            callback.onFailure(500, con.getString(R.string.http_request_failed) + " (Code:-1)");
            callback.onFinish();
        }
    }

    /**
     * Only a 200 reply is parsed. Its JSON becomes an HttpResult whose own Status picks onFailure
     * or onPreSuccess plus onSuccess; any other HTTP code gives onFailure with an empty message.
     */
    public final void asyncResultMethod(IHttpRequestCallback callback, Response response) {
        // Set just before a result is handed to onFailure or onSuccess, so an exception thrown
        // inside them is not followed by a second onFailure(0, ""). A failure in parsing or in
        // onPreSuccess still becomes onFailure(0, "").
        boolean delivered = false;
        try {
            int httpCode = response.code();
            // string() reads the whole body and closes it; it runs before the code check, so the
            // body is consumed on every path.
            String body = response.body().string();
            if (httpCode == 200) {
                LogUtil.d("GET httpCode " + httpCode + " body " + body);
                JSONObject data = new JSONObject(body);
                HttpResult hret = HttpUtils.toHttpResult(data);
                if (hret.hasError()) {
                    delivered = true;
                    callback.onFailure(hret.Status, hret.Message);
                } else {
                    Object parsed = callback.onPreSuccess(hret);
                    delivered = true;
                    callback.onSuccess(parsed);
                }
            } else {
                callback.onFailure(httpCode, "");
            }
        } catch (Exception e) {
            if (!delivered) {
                callback.onFailure(0, "");
            }
        }
        // Reached after success, failure or a caught exception.
        callback.onFinish();
    }



    /**
     * 同步网络请求
     */
    public HttpResult syncGet(Context con, String method, Map<String, Object> params) {
        // Stays null if execute throws IOException, so null is returned in that case.
        HttpResult result = null;
        String url = getClientUrl(method, params);

        if (!NetWorkUtil.IsNetWorkEnable(con)) {
            result = new HttpResult();
            result.Status = -1;
            result.Message = con.getString(R.string.network_unavailable);
            return result;
        }

        boolean debug = resetDebug(con);
        String signKey = getSignKey(params);
        httpLog("HTTP_GET", url, signKey);
        Headers headers = HeadersHelper.getOkHttpClientHeaders(con, signKey, false, debug);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(headers);
        Request request = builder.build();
        Call call = client.newCall(request);
        // try-with-resources closes the response on every path, including the early return below.
        try (Response response = call.execute()) {
            if (response.isSuccessful()) {
                try {
                    String json = response.body().string();
                    LogUtil.i("HTTP", "Get Data Result:" + json);
                    JSONObject data = new JSONObject(json);
                    result = HttpUtils.toHttpResult(data);
                    if (result.hasError()) {
                        // A server-side error status, for example 404 in the JSON, is replaced by
                        // -1 while the server's Message is kept. A good result is returned as
                        // parsed.
                        result.Status = -1;
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new HttpResult();
                    result.Status = -1;
                    result.Message = con.getString(R.string.handle_data_failed);
                }
            } else {
                result = new HttpResult();
                result.Status = -1;
                result.Message = con.getString(R.string.http_request_failed);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return result;
    }

    /**
     * 将数据作为 data 参数异步提交
     */
    public void asyncPostGzip(Context con, String method, String data, final IHttpRequestCallback callback) {
        // Wraps the whole string as one form field named data and posts it through asyncPost.
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        asyncPost(con, method, params, callback);
    }

    public abstract String getBaseUrl();

    public static final long DEFAULT_SYNC_MIN_GZIP_BYTES = 256;

    /**
     * NET_REQUEST_DEBUG_OPEN works as a cache: -1 means unread, the first call sets it to 1 or 0
     * from ConfigUtil, and later calls only compare it with 1.
     */
    public static boolean resetDebug(Context con) {
        if (Configuration.NET_REQUEST_DEBUG_OPEN == -1) {
            ConfigUtil configUtil = new ConfigUtil(con);
            if (configUtil.ifRequestDebugOpen()) {
                Configuration.NET_REQUEST_DEBUG_OPEN = 1;
            } else {
                Configuration.NET_REQUEST_DEBUG_OPEN = 0;
            }
        }

        return Configuration.NET_REQUEST_DEBUG_OPEN == 1;
    }

    public static String getSignKey(Map<String, Object> params) {
        // Computed with Utils.HmacSHA1Params over the same params map that is then sent, using a
        // fixed key string.
        return Utils.HmacSHA1Params(params, "SIGN_KEY_PLACEHOLDER");
    }

    public String getClientUrl(String method, Map<String, Object> params) {
        // HttpUrl.parse returns null for a malformed base plus method, which makes newBuilder
        // throw, and a null param value throws in toString. For method user and params {id=5}, the
        // result is the base URL followed by user?id=5; several params follow the map's iteration
        // order.
        HttpUrl.Builder builder = HttpUrl.parse(getBaseUrl() + method).newBuilder();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                builder.addQueryParameter(key, params.get(key).toString());
            }

        }
        String url = builder.build().toString();
        return url;
    }

    /**
     * Same as getClientUrl, but starts from a complete URL instead of getBaseUrl plus a method.
     */
    public String getClientUrlWithPath(String url, Map<String, Object> params) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                builder.addQueryParameter(key, params.get(key).toString());
            }

        }
        url = builder.build().toString();
        return url;
    }

    /**
     * Params must be non-null; each value becomes a form field through toString.
     */
    public RequestBody getPostRequestBody(Map<String, Object> params) {
        FormBody.Builder formBody = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBody.add(key, params.get(key).toString());
        }
        RequestBody body = formBody.build();
        LogUtil.d("post params:" + body.toString());
        return body;
    }


    public void httpLog(String type, String url, String signKey) {
        // Logs the full URL, query params included, together with the signature, at info level.
        LogUtil.i(type + ";" + "URL=" + url + ";signKey=" + signKey);
    }

}
