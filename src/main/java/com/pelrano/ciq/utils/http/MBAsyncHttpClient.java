/*
 * Sends GET, form POST and gzip POST requests through AsyncHttpClient and relays each library
 * callback to the caller's IHttpRequestCallback. Every request first passes its URL through
 * resetDebug, then checks connectivity: with no network the caller gets onFailure(0, message) and
 * onFinish, and the returned handle is null. get and post share one long-lived client whose
 * headers are reset on each call, while postGzip builds its own client. A handler's onNeedRetry
 * re-issues the same call with the original URL, parameters and callback, so the caller keeps
 * receiving events for what it started as one request.
 */
package com.pelrano.ciq.utils.http;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.helper.HeadersHelper;
import com.pelrano.ciq.utils.ConfigUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求客户端封装
 */
public class MBAsyncHttpClient {

    /** 超时毫秒 */
    private final static int TIME_OUT = 30 * 1000;
    /** 最大重连次数 */
    public final static int MAX_RETRY_TIMES = 3;

    /**
     * Bodies longer than this many bytes are gzipped in postGzip; bodies of 256 bytes or fewer go
     * as a plain form field.
     */
    private static final long DEFAULT_SYNC_MIN_GZIP_BYTES = 256;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MBAsyncHttpClient instance;
    /**
     * Shared by get and post; its headers are set again before each of those requests, so a
     * request must not rely on headers left from an earlier call.
     */
    private AsyncHttpClient client;

    public MBAsyncHttpClient() {
        initMBHttpClient();
    }

    public static MBAsyncHttpClient getInstance() {
        if (instance == null) {
            instance = new MBAsyncHttpClient();
        }
        return instance;
    }
    
    public RequestHandle get(Context context, final String url,
                              final RequestParams params,
                              final IHttpRequestCallback callback) {
        //打调试
        final String finalUrl = resetDebug(context, url);
        if(params != null){
            LogUtil.i("MBAsyncHttpClient REQUEST -----get url = " + finalUrl + ";params = " + params.toString());
        }else{
            LogUtil.i("MBAsyncHttpClient REQUEST -----get url = " + finalUrl);
        }
       
        // Stays null when the network is off, so callers must handle a null handle.
        RequestHandle requestHandle = null;
        if (!NetWorkUtil.IsNetWorkEnable(context)) {
            // An exception thrown from the caller's onFailure is only printed, so onFinish is
            // still delivered.
            try {
                callback.onFailure(0, context.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            callback.onFinish();
        } else {
            HeadersHelper.initHeaders(context, client);
            // Drops any Content-encoding header left on the shared client so the form body is not
            // labelled as compressed.
            client.removeHeader("Content-encoding");
            client.addHeader("Content-type", "application/x-www-form-urlencoded");
            requestHandle = client.get(finalUrl, params, new MBHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onNeedRetry() {
                    if(this.context != null){
                        // Passes the original url rather than finalUrl because get runs resetDebug
                        // again; reusing finalUrl would append the flag twice, e.g.
                        // a?APP_DEBUG=1&APP_DEBUG=1.
                        MBAsyncHttpClient.this.get(this.context, url, params, callback);
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    callback.onSuccess(obj);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    callback.onFailure(errorCode, errorMessage);
                }

                @Override
                public Object onPreSuccess(HttpResult httpResult) {
                    return callback.onPreSuccess(httpResult);
                }
                

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            });
        }
        return requestHandle;
    }

    public RequestHandle post(Context context, final String url,
                                     final RequestParams params, final IHttpRequestCallback callback) {
        
        //打调试
        final String finalUrl = resetDebug(context, url);
        if(params != null){
            LogUtil.i("MBAsyncHttpClient REQUEST post-----url = " + finalUrl + ";params = " + params.toString());
        }else{
            LogUtil.i("MBAsyncHttpClient REQUEST post-----url = " + finalUrl);
        }
        
        RequestHandle requestHandle = null;
        if (!NetWorkUtil.IsNetWorkEnable(context)) {
            try {
                callback.onFailure(0, context.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            callback.onFinish();
        } else {
            HeadersHelper.initHeaders(context, client);
            // Same header reset as in get, because both methods share one client.
            client.removeHeader("Content-encoding");
            client.addHeader("Content-type", "application/x-www-form-urlencoded");
            requestHandle = client.post(finalUrl, params, new MBHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onNeedRetry() {
                    if(this.context != null){
                        // Uses the original url again, for the same reason as in get's retry.
                        MBAsyncHttpClient.this.post(this.context, url, params, callback);
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    LogUtil.i("MBAsyncHttpClient onSuccess");
                    callback.onSuccess(obj);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    LogUtil.i("MBAsyncHttpClient onFailure");
                    callback.onFailure(errorCode, errorMessage);
                }

                @Override
                public Object onPreSuccess(HttpResult httpResult) {
                    return callback.onPreSuccess(httpResult);
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            });
        }
        return requestHandle;
    }
    
    public RequestHandle postGzip(Context context, final String url,
                                     final String data, final IHttpRequestCallback callback) {
        // A fresh client for each call, shadowing the shared field, so the gzip headers added
        // below never reach the client used by get and post.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setMaxRetriesAndTimeout(MAX_RETRY_TIMES, TIME_OUT);
        
        //打调试
        final String finalUrl = resetDebug(context, url);
       
        RequestHandle requestHandle = null;
        if (!NetWorkUtil.IsNetWorkEnable(context)) {
            try {
                callback.onFailure(0, context.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            callback.onFinish();
        } else {
            // The threshold is checked on encoded bytes, not characters: with Android's UTF-8
            // default, 100 Chinese characters make 300 bytes and take the gzip branch.
            byte[] bytes = data.getBytes();
            // The test is strictly greater, so a body of exactly 256 bytes still goes as a form
            // post.
            if(bytes.length > DEFAULT_SYNC_MIN_GZIP_BYTES){
                HeadersHelper.initHeaders(context, client);
                GZipStreamerEntity entity = new GZipStreamerEntity(bytes);
                client.addHeader("Content-type", "application/octet-stream");
                client.addHeader("Content-encoding", "gzip");
                
                requestHandle = client.post(context, finalUrl, entity, "application/octet-stream", new MBHttpResponseHandler(context) {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onNeedRetry() {
                        if(this.context != null){
                            // Retries through postGzip, so the size check runs again on the same
                            // data.
                            MBAsyncHttpClient.this.postGzip(this.context, url, data, callback);
                        }
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        callback.onSuccess(obj);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public Object onPreSuccess(HttpResult httpResult) {
                        return callback.onPreSuccess(httpResult);
                    }
                    

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
            }else{
                // Small bodies are sent as the single form field data through post, which uses the
                // shared client.
                RequestParams params = new RequestParams();
                params.put("data", data);
                
                // Passes url, not finalUrl, since post applies resetDebug itself.
                requestHandle = post(context, url, params, callback);
            }
        }
        return requestHandle;
    }

    /**
     * MAX_RETRY_TIMES and TIME_OUT go to the library's own retry and timeout handling, which is
     * separate from the onNeedRetry re-issue.
     */
    private void initMBHttpClient() {
       client = new AsyncHttpClient();
       client.setMaxRetriesAndTimeout(MAX_RETRY_TIMES, TIME_OUT);
    }
    
    /**
     * 调试参数
     */
    public static String resetDebug(Context context,String url){
        //打调试
        if(Configuration.NET_REQUEST_DEBUG_OPEN == -1){
            // A value of -1 means the setting has not been read yet; it is read once from
            // ConfigUtil and cached as 1 or 0 in Configuration, so later calls skip the lookup.
            ConfigUtil configUtil = new ConfigUtil(context);
            boolean requestDebug = configUtil.ifRequestDebugOpen(); 
            if(requestDebug){
                Configuration.NET_REQUEST_DEBUG_OPEN = 1;
            }else{
                Configuration.NET_REQUEST_DEBUG_OPEN = 0;
            }
        }
        
        if(Configuration.NET_REQUEST_DEBUG_OPEN == 1){
            // A '?' at position 0 counts as absent. Example: h/a?x=1 becomes h/a?x=1&APP_DEBUG=1,
            // while h/a becomes h/a?APP_DEBUG=1.
            if(url.indexOf('?') > 0){
                url += "&";
            }else{
                url += "?";
            }
            url += "APP_DEBUG=1";
        }
        return url;
    }
}
