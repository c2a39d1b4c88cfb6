/*
 * Plain GET client for external URLs. It builds the query from a param map and sends it without
 * signing, custom headers, the token interceptor or a custom SSL factory, handing the raw JSON
 * object to the callback. Requests go through a static OkHttpClient with the same 20-second
 * timeouts and BaseInterceptor retries. Results reach onSuccess or onFailure on OkHttp's worker
 * thread, followed by onFinish.
 */
package com.pelrano.ciq.utils.http.okhttp;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ThirdPartyOkHttpClient {

    public static final int MAX_RETRY_TIMES = 3;
    public static final int TIME_OUT = 20000;

    public static OkHttpClient client;



    /**
     * Each new instance rebuilds the static client shared by all instances.
     */
    public ThirdPartyOkHttpClient() {
        initOkHttpClient();
    }

    public final void initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .callTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new BaseInterceptor());

        client = builder.build();
    }


    /**
     * The whole JSON body goes to onSuccess as a JSONObject; onPreSuccess is never called and no
     * HttpResult status is checked.
     */
    public void asyncGetWithUrl(final Context con, String url, Map<String, Object> params, final IHttpRequestCallback callback) {
        url = getClientUrlWithPath(url, params);
        callback.onStart();

        if (!NetWorkUtil.IsNetWorkEnable(con)) {
            // Caught so that onFinish still follows even if the callback throws.
            try {
                callback.onFailure(0, con.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
            return;
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every transport error, timeouts included, reports 500 with a generic network
                // message.
                callback.onFailure(500, con.getString(R.string.error_network));
                callback.onFinish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    int httpCode = response.code();
                    String body = response.body().string();
                    // A 200 reply whose body is not a JSON object fails in the JSONObject
                    // constructor and lands in the catch as onFailure with code 0.
                    if (httpCode == 200) {
                        LogUtil.d("GET httpCode " + httpCode + " body " + body);
                        JSONObject data = new JSONObject(body);
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(httpCode, "");
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown from the callback's own onSuccess or
                    // onFailure, passing their message on with code 0.
                    callback.onFailure(0, e.getMessage());
                }
                callback.onFinish();
            }
        });
    }

    /**
     * Same logic as BaseOkHttpClient.getClientUrlWithPath: a malformed URL makes parse return null
     * and newBuilder throw, and null param values throw in toString.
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
}
