/*
 * Lazily created singleton for the IM API; each request reads its base URL afresh from
 * IMApiInterface.getIMApiUrl and uses the shared static OkHttpClient.
 */
package com.pelrano.ciq.utils.http.okhttp;

import com.pelrano.ciq.webapi.url.IMApiInterface;

public class IMHttpClient extends BaseOkHttpClient {

    public static IMHttpClient instance;

    public static IMHttpClient getInstance() {
        if (instance == null) {
            instance = new IMHttpClient();
        }
        return instance;
    }

    @Override
    public String getBaseUrl() {
        return IMApiInterface.getIMApiUrl();
    }

}
