/*
 * Receives the single outcome of one WXVerifyHelper.verify() call.
 */
package com.pelrano.ciq.wxapi;

public interface WxVerifyCallback {

    void onWXVerifySuccess(WXTokenEntity tokenEntity);

    void onWXVerifyFailed();

    void onWXVerifyCancel();
}
