package com.pelrano.ciq.webview.interfaces;

/**
 * Result of choosing a contact for a web page.
 */
public interface ChooseUserCallBack {

    void onSuccess(String info);

    void onFailed();
}
