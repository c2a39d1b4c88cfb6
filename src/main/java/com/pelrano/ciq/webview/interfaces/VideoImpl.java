/*
 * Carries out a WebChromeClient's full-screen requests for one activity and web view. Showing adds
 * the page's view over the whole decor view and hides the web view. Hiding reverses this and then
 * tells the page through the saved callback. The customView and callback fields hold the state
 * between the two calls; customView being null means nothing is shown.
 */
package com.pelrano.ciq.webview.interfaces;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows a page's full-screen video over the activity's window and hides the web view meanwhile.
 */
public class VideoImpl implements IVideo {

    public Activity activity;
    public WebView webView;
    public View customView;
    public WebChromeClient.CustomViewCallback callback;

    public VideoImpl(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view at a time: a second request is refused at once by reporting it
        // hidden to its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        this.callback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // GONE rather than INVISIBLE, so the web view takes no space under the video.
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        // Makes a hide without a prior show, or a repeated hide, do nothing.
        if (customView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
        customView = null;
        webView.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onCustomViewHidden();
            // Cleared so that the page's callback is called once per show.
            callback = null;
        }
    }
}
