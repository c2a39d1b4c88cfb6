package com.pelrano.ciq.wxapi;

import android.content.Context;

import com.pelrano.ciq.utils.http.IHttpRequestCallback;

/**
 * Stand-in for renewing a WeChat sign-in with its refresh token (WeChat's own service, which is
 * not rebuilt here): the renewal always fails, so the caller reports the sign-in as failed.
 */
public class WXApiHelper {

    public static void refreshToken(Context context, String refreshToken, IHttpRequestCallback callback) {
        callback.onStart();
        callback.onFailure(0, "WeChat sign-in is not available");
        callback.onFinish();
    }
}
