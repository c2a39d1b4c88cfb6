/*
 * Implements WebViewHelper.OnWebViewListener with an empty body for every method, so it can be
 * passed wherever a listener is required to ignore all page events, or subclassed to override only
 * the events needed.
 */
package com.pelrano.ciq.webview;

import android.webkit.WebView;

import org.json.JSONObject;

public class NormalWebViewCallback implements WebViewHelper.OnWebViewListener {
    @Override
    public void onPageFinish() {

    }

    @Override
    public void onWebViewReceivedError() {

    }

    @Override
    public void onWebViewProgressChanged(WebView textView, int status) {

    }

    @Override
    public void onReceivedTitle(String title, String actionBarName) {

    }

    @Override
    public void onReceivedDesc(String desc) {

    }

    @Override
    public void onReceivedImage(String imageUrl) {

    }

    @Override
    public void onSetRightButton(String title, String callback) {

    }

    @Override
    public void onCloseTitleBar() {

    }

    @Override
    public void onClosePage() {

    }

    @Override
    public void goStudyPage(int courseItemId) {

    }

    @Override
    public void onPlayVideo() {

    }

    @Override
    public void onSetStudyTimerStatus(boolean status) {

    }

    @Override
    public void onChangeCallbackData(String data) {

    }

    @Override
    public void onSaveWebviewScreenshot(JSONObject jsonObject) {

    }
}
