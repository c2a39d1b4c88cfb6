/*
 * Receives the outcome of a QQ login: a token on success, a cancellation, or a failure.
 */
package com.pelrano.ciq.qqapi;

public interface QQVerifyCallback {

    void onQQVerifySuccess(QQTokenEntity qqTokenEntity);

    void onQQVerifyCancel();

    void onQQVerifyFailed();
}
