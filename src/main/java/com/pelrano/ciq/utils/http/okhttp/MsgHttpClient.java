/*
 * Lazily created singleton for the message API; each request takes its base URL from
 * MsgApiInterface.getMsgApiUrl and uses the shared static OkHttpClient.
 */
package com.pelrano.ciq.utils.http.okhttp;

import com.pelrano.ciq.webapi.url.MsgApiInterface;

public class MsgHttpClient extends BaseOkHttpClient {

    public static MsgHttpClient instance;

    public static MsgHttpClient getInstance() {
        if (instance == null) {
            instance = new MsgHttpClient();
        }
        return instance;
    }

    @Override
    public String getBaseUrl() {
        return MsgApiInterface.getMsgApiUrl();
    }

}
