package com.pelrano.ciq.utils.http.okhttp;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Sets the User-Agent on every request, then sends the request again while the response is not
 * successful (status outside 200–299).
 */
public class MBInterceptor implements Interceptor {

    private static final String USER_AGENT_HEADER_NAME = "User-Agent";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every call. When the http.agent property is unset, the header is sent as
        // "unknown".
        String userAgent = System.getProperty("http.agent");
        if (userAgent == null) {
            userAgent = "unknown";
        }

        // Replace the User-Agent header with the system http.agent value.
        Request requestWithUserAgent = request
                .newBuilder()
                .removeHeader(USER_AGENT_HEADER_NAME)
                .addHeader(USER_AGENT_HEADER_NAME, userAgent)
                .build();

        // Proceed with the request.
        Response response = chain.proceed(requestWithUserAgent);

        int tryCount = 0;
        // The first call plus up to MAX_RETRY_TIMES retries, so at most 4 sends. POST requests are
        // re-sent as well. Each retry reuses the rewritten request, so it keeps the User-Agent.
        while (!response.isSuccessful() && tryCount < MBOkHttpClient.MAX_RETRY_TIMES) {
            // The request is not successful... retry.
            Log.d("OK_HTTP", "Request is not successful... Retry - " + tryCount);

            tryCount++;
            response.body().close();
            // Proceed (retry) with the request.
            response = chain.proceed(requestWithUserAgent);
        }

        // Return the last response, successful or not.
        return response;
    }
}
