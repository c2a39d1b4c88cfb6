package com.pelrano.ciq.webview.interfaces;

/**
 * Result of a scan started by a web page.
 */
public interface OnScanResultListener {

    void onScanResult(String result);

    void onScanFailed();
}
