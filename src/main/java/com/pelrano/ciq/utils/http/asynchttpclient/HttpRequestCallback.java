/*
 * Default callback base: onStart and onFinish do nothing, and a failure shows its message as a
 * toast unless empty; subclasses supply success handling.
 */
package com.pelrano.ciq.utils.http.asynchttpclient;

import android.text.TextUtils;

import com.pelrano.ciq.utils.PageUtil;

public abstract class HttpRequestCallback implements IHttpRequestCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(int statusCode, String content) {
        if (!TextUtils.isEmpty(content)) {
            PageUtil.DisplayToast(content);
        }
    }

}
