package com.pelrano.ciq.utils.http.asynchttpclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Turns the server's answer into an HttpResult on the main thread: an invalid session asks for a
 * new token, a login on another device logs out, another error status goes to onFailure, and a
 * good answer goes through onPreSuccess to onSuccess.
 */
public abstract class MBBaseHttpResponseHandler extends AsyncHttpResponseHandler {
    protected Context context;
    protected Handler handler = new Handler(Looper.getMainLooper());

    public MBBaseHttpResponseHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    public abstract void onSuccess(Object object);

    public abstract void onFailure(int statusCode, String content);

    public abstract Object onPreSuccess(HttpResult result);

    public abstract void onLogOut();

    public abstract boolean onGetToken();

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        HttpResult result;
        try {
            result = HttpUtils.toHttpResult(new JSONObject(new String(responseBody, "UTF-8")));
        } catch (Exception e) {
            onFailure(statusCode, context.getString(R.string.http_request_failed));
            return;
        }
        if (!result.ifSessionValid()) {
            onGetToken();
        } else if (result.ifAnotherDeviceLogin()) {
            onLogOut();
        } else if (result.hasError()) {
            onFailure(result.Status, result.Message);
        } else {
            onSuccess(onPreSuccess(result));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, context.getString(R.string.http_request_failed));
    }
}
