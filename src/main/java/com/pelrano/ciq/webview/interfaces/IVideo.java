package com.pelrano.ciq.webview.interfaces;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Full-screen video of a web page.
 */
public interface IVideo {

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
