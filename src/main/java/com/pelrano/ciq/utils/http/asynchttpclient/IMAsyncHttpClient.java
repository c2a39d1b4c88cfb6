/*
 * Lazily creates one shared client on the first getInstance call and sends each request to its
 * path appended to the IM API base URL.
 */
package com.pelrano.ciq.utils.http.asynchttpclient;

import com.pelrano.ciq.webapi.url.IMApiInterface;

public class IMAsyncHttpClient extends BaseAsyncHttpClient {
    private static IMAsyncHttpClient instance;

    public static IMAsyncHttpClient getInstance() {
        if (instance == null) {
            instance = new IMAsyncHttpClient();
        }
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        return IMApiInterface.getIMApiUrl();
    }
}
