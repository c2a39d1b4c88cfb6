/*
 * Lazily created singleton for the main API; getBaseUrl reads MBApiInterface.getApiUrl on every
 * request and sends through the shared static OkHttpClient.
 */
package com.pelrano.ciq.utils.http.okhttp;

import com.pelrano.ciq.webapi.url.MBApiInterface;

public class MBHttpClient extends BaseOkHttpClient {

    public static MBHttpClient instance;

    public static MBHttpClient getInstance() {
        if (instance == null) {
            instance = new MBHttpClient();
        }
        return instance;
    }

    @Override
    public String getBaseUrl() {
        return MBApiInterface.getApiUrl();
    }

}
