/*
 * Callback contract for one request: the client calls onStart, then onPreSuccess and onSuccess or
 * onFailure, and finally onFinish.
 */
package com.cyririo.http;

import com.cyririo.entity.HttpResult;

public interface IHttpRequestCallback {
    /**
     * 请求开始回调
     */
    void onStart();

    /**
     * 请求成功回调
     */
    void onSuccess(Object object);

    /**
     * 请求成功后解析数据回调
     */
    Object onPreSuccess(HttpResult result);

    /**
     * 请求失败回调
     */
    void onFailure(int errorCode, String errorMsg);

    /**
     * 请求完成回调
     */
    void onFinish();
}
