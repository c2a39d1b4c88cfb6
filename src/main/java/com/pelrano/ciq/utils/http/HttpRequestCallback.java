/*
 * Base callback that leaves start and finish empty and, on failure, hops to the main thread
 * through the shared mainHandler to log the error and show it as a toast.
 */
package com.pelrano.ciq.utils.http;

import android.text.TextUtils;

import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;

public abstract class HttpRequestCallback implements IHttpRequestCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(int httpCode, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                LogUtil.d("onFailure:" + error);
                // Empty errors, such as the blank messages sent for non-200 replies, are logged
                // but not shown.
                if (!TextUtils.isEmpty(error)) {
                    PageUtil.DisplayToast(error);
                }
            }
        });
    }

    @Override
    public void onFinish() {
    }
}
