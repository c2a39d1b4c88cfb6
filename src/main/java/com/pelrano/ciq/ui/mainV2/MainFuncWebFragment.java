/*
 * Hosts a web page, whose URL comes from the fragment's arguments, in a web view that is built in
 * code and inserted into a container from the layout. When AppHelper accepts the URL, the page is
 * loaded with extra request headers from HeadersHelper. WebViewHelper sets up the web view and
 * reports events back through the listener methods, but only the progress and error callbacks act
 * here. back() lets the host send back presses into the page history, and onDestroyView tears the
 * web view down.
 */
package com.pelrano.ciq.ui.mainV2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.webview.MyWebView;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.helper.HeadersHelper;
import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.webview.WebViewHelper;

import org.json.JSONObject;

public class MainFuncWebFragment extends BaseFragment implements WebViewHelper.OnWebViewListener {

    private MyWebView webView;

    private WebViewHelper webViewHelper;

    private ProgressBar progressBar;

    private RelativeLayout webContainer;

    private String funcWebUrl;

    /**
     * Stores the URL under "FUNC_WEB_URL", which onViewCreated reads back, so instances should
     * come from here; otherwise getArguments() has no bundle to read.
     */
    public static MainFuncWebFragment newInstance(String url) {
        MainFuncWebFragment fragment = new MainFuncWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FUNC_WEB_URL", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_func_web, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the load below, because it assigns webView.
        initWebView(view);

        funcWebUrl = getArguments().getString("FUNC_WEB_URL");
        // Only URLs that AppHelper.isOurApp accepts get the HeadersHelper headers; any other URL
        // is loaded with no extra headers.
        if (AppHelper.isOurApp(funcWebUrl, getActivity())) {
            webView.loadUrl(funcWebUrl, HeadersHelper.getHeaderData(getActivity()));
        } else {
            webView.loadUrl(funcWebUrl);
        }

    }


    private void initWebView(View view) {
        FragmentActivity activity = getActivity();
        webView = new MyWebView(activity);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webViewHelper = new WebViewHelper(activity, this);
        progressBar = view.findViewById(R.id.progress_bar);
        webContainer = view.findViewById(R.id.web_container);
        // Index 0 puts the web view first among the container's children, so views added later,
        // such as the error blank view, draw above it.
        webContainer.addView(webView, 0);
        webViewHelper.initWebView(webView);
    }

    @Override
    public void onDestroyView() {
        // Loading is stopped and the view is detached before destroy(); nulling the field then
        // makes back() return false and a second call do nothing.
        if (webView != null) {
            webView.stopLoading();
            if (webContainer != null) {
                webContainer.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }


    /**
     * This fragment ignores the title, description, button, image, callback, page, video and timer
     * events from WebViewHelper; their bodies are empty.
     */
    @Override
    public void onReceivedTitle(String title, String original) {

    }

    @Override
    public void onReceivedDesc(String desc) {

    }

    @Override
    public void onSetRightButton(String title, String callback) {

    }

    @Override
    public void onReceivedImage(String image) {

    }

    @Override
    public void onWebViewReceivedError() {
        // The white blank view fills the container and sits on top of the web view; nothing here
        // removes it, and each error adds one more.
        View blankView = View.inflate(getActivity(), R.layout.common_blank_view, null);
        blankView.setBackgroundColor(Color.WHITE);
        blankView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        webContainer.addView(blankView);
    }

    @Override
    public void onWebViewProgressChanged(WebView view, int newProgress) {
        if (progressBar == null) {
            return;
        }
        // Example: progress 40 shows the bar if hidden and sets it to 40; 100 hides it; a later
        // load reporting 10 shows it again.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onChangeCallbackData(String methodName) {

    }

    @Override
    public void onCloseTitleBar() {

    }

    @Override
    public void onPageFinish() {

    }

    @Override
    public void onPlayVideo() {

    }

    @Override
    public void goStudyPage(int questionID) {

    }

    @Override
    public void onClosePage() {

    }

    @Override
    public void onSaveWebviewScreenshot(JSONObject result) {

    }

    @Override
    public void onSetStudyTimerStatus(boolean isPause) {

    }

    /**
     * Returns true only when it consumed the press by going back in web history; false means there
     * is no history or the web view is gone, so the caller must handle the press.
     */
    public boolean back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
