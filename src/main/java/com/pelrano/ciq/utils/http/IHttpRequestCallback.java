/*
 * Contract for request callbacks: onStart, then onFailure or onPreSuccess followed by onSuccess,
 * then onFinish. mainHandler posts work to the main thread.
 */
package com.pelrano.ciq.utils.http;

import android.os.Handler;

import com.pelrano.ciq.MBApplication;

public interface IHttpRequestCallback {
    Handler mainHandler = new Handler(MBApplication.getInstance().getBaseContext().getMainLooper());

    void onStart();

    void onSuccess(Object result);

    void onFailure(final int httpCode, String error);

    Object onPreSuccess(HttpResult result);

    void onFinish();
}
