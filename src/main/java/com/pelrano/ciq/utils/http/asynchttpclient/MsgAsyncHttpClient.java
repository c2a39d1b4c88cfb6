/*
 * Lazily creates one shared client on the first getInstance call and sends each request to its
 * path appended to the message API base URL.
 */
package com.pelrano.ciq.utils.http.asynchttpclient;

import com.pelrano.ciq.webapi.url.MsgApiInterface;

public class MsgAsyncHttpClient extends BaseAsyncHttpClient {
    private static MsgAsyncHttpClient instance;

    public static MsgAsyncHttpClient getInstance() {
        if (instance == null) {
            instance = new MsgAsyncHttpClient();
        }
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        return MsgApiInterface.getMsgApiUrl();
    }
}
