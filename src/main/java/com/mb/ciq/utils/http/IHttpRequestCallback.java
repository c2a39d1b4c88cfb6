package com.mb.ciq.utils.http;

/**
 * http请求回调方法定义
 */
public interface IHttpRequestCallback {

    /**
     * Not called when the network is unavailable; that path goes straight to onFailure and then
     * onFinish.
     */
    public void onStart();

    /**
     * Runs after success or failure, including when no request was sent.
     */
    public void onFinish();

    /**
     * http请求成功的结果，解析时使用子线程
     * 
     * @param result
     *            :http 返回结果
     * @return 需要处理的数据
     */
    public Object onPreSuccess(HttpResult result);

    /**
     * 请求成功:ui线程或者onPreSuccess方法返回值
     * 
     * @param result
     *            :处理后的返回结果
     */
    public void onSuccess(Object result);

    /**
     * 请求失败:ui线程
     * 
     * @param statusCode
     *            :错误编码
     * @param errorMessage
     *            :显示到界面上的错误信息
     */
    public void onFailure(int statusCode, String errorMessage);
}
