/*
 * Lazily creates one shared client on the first getInstance call and sends each request to its
 * path appended to the main API base URL.
 */
package com.pelrano.ciq.utils.http.asynchttpclient;

import com.pelrano.ciq.webapi.url.MBApiInterface;

public class MBAsyncHttpClient extends BaseAsyncHttpClient {
    private static MBAsyncHttpClient instance;

    public static MBAsyncHttpClient getInstance() {
        if (instance == null) {
            instance = new MBAsyncHttpClient();
        }
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        return MBApiInterface.getApiUrl();
    }
}
