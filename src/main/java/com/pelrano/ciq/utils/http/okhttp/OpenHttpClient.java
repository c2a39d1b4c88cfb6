/*
 * Lazily created singleton for the open API; each request takes its base URL from
 * OpenApiInterface.getOpenApiUrl and uses the shared static OkHttpClient.
 */
package com.pelrano.ciq.utils.http.okhttp;

import com.pelrano.ciq.webapi.url.OpenApiInterface;

public class OpenHttpClient extends BaseOkHttpClient {

    public static OpenHttpClient instance;

    public static OpenHttpClient getInstance() {
        if (instance == null) {
            instance = new OpenHttpClient();
        }
        return instance;
    }

    @Override
    public String getBaseUrl() {
        return OpenApiInterface.getOpenApiUrl();
    }

}
