/*
 * Callbacks reporting the outcome of an automatic login that fetches a token.
 */
package com.pelrano.ciq.utils.http;

/**
 * 自动获取token，登录接口回调
 */
public interface IAutoGetToken {
    void onHaveNotGet();
    void onGetTokenSuccess();
    void onGetTokenFailed();
}
