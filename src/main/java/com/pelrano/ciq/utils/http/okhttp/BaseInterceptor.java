/*
 * OkHttp interceptor that resends the same request while the reply is not 2xx, up to
 * MAX_RETRY_TIMES extra attempts.
 */
package com.pelrano.ciq.utils.http.okhttp;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseInterceptor implements Interceptor {

    public static final String USER_AGENT_HEADER_NAME = "User-Agent";

    public BaseInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String userAgent = System.getProperty("http.agent");

        Response response = chain.proceed(originalRequest.newBuilder().build());
        int tryCount = 0;
        while (!response.isSuccessful() && tryCount < BaseOkHttpClient.MAX_RETRY_TIMES) {

            Log.d("OK_HTTP", "Request is not successful... Retry - " + tryCount);
            tryCount++;

            // retry the request
            response.close();
            // Each failed response is closed before the resend so its connection is released. With
            // three retries, a request that keeps failing is sent four times, and the last reply
            // is returned.
            response = chain.proceed(originalRequest);
        }

        return response;
    }
}
