/*
 * Receives the outcome of a QQ login: a token entity on success, otherwise a failure or a cancel.
 */
package com.pelrano.ciq.sdk.qqapi;

public interface QQVerifyCallback {

    void onQQVerifySuccess(QQTokenEntity tokenEntity);

    void onQQVerifyFailed();

    void onQQVerifyCancel();

}
