/*
 * Shows the user-centre page in a web view with pull-to-refresh, and opens a profile editor from
 * the top bar's right button. onCreate resolves the page path through AppPackageUrlHelper and
 * finishes at once when that path is empty. Otherwise it sets up the top bar and web view and then
 * loads the page. The refresh spinner follows the web view callbacks: progress below 100 turns it
 * on, and a finished page or a load error turns it off. Returning from the editor reloads the
 * page, whatever the result code.
 */
package com.pelrano.ciq.ui.user;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;

import com.pelrano.ciq.customviews.webview.MyWebView;
import com.pelrano.ciq.helper.AppPackageUrlHelper;
import com.pelrano.ciq.ui.user.info.EditUserInfoActivity;
import com.pelrano.ciq.webview.BaseWebActivity;
import com.pelrano.ciq.webview.WebViewHelper;

/**
 * 个人中心
 */
public class MyCenterActivity extends BaseWebActivity implements View.OnClickListener {

    /**
     * Request code for the profile editor; onActivityResult reloads the page when it comes back.
     */
    private final int REQUEST_CODE_FOR_EDIT = 2001;

    private String url;

    private SwipeRefreshLayout refreshLayout;
    private MyWebView webView;
    private TextView titleTextView;

    private WebViewHelper webViewHelper;

    /**
     * Read from the SCROLL_BAR_ENABLE extra, default true, and applied to both scroll bars in
     * initWebView.
     */
    private boolean scrollBarEnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);

        this.url = AppPackageUrlHelper.getCommonHtmlPath(this, "usercenter");

        // With an empty path none of the views are set up, so webView and refreshLayout stay null;
        // the null checks in the lifecycle methods below cover this case.
        if (TextUtils.isEmpty(url))
            finish();
        else {
            // Read before initWebView, which applies it to the scroll bars.
            scrollBarEnable = this.getIntent().getBooleanExtra("SCROLL_BAR_ENABLE", true);
            initTopBar();
            initWebView();
            initData();

            // Loaded only after initWebView, because webView is assigned there.
            webView.loadUrl(this.url);
        }
    }

    private void initData() {

    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        titleTextView = (TextView) findViewById(R.id.title_top_bar);
        TextView rightBtn = (TextView) findViewById(R.id.right_btn_top_bar);

        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    private void initWebView() {
        webView = (MyWebView) findViewById(R.id.webView);
        webViewHelper = new WebViewHelper(this, this);
        webViewHelper.initWebView(webView);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.common_theme_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads the starting url again rather than reloading whatever page is currently
                // shown.
                webView.loadUrl(url);
            }
        });

        webView.setVerticalScrollBarEnabled(scrollBarEnable);
        webView.setHorizontalScrollBarEnabled(scrollBarEnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                goEditPage();
                break;
            default:
                break;
        }
    }

    private void goEditPage() {
        Intent intent = new Intent(this, EditUserInfoActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT);
    }

    @Override
    public void onPageFinish() {
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onWebViewReceivedError() {
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onWebViewProgressChanged(WebView view, int newProgress) {
        // Progress below 100 turns the spinner on; only onPageFinish or onWebViewReceivedError
        // turn it off.
        if (newProgress < 100) {
            if (!refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after every return from the editor, whatever the result code; the null checks
        // cover the case where onCreate finished early.
        if (requestCode == REQUEST_CODE_FOR_EDIT && refreshLayout != null && webView != null) {
            refreshLayout.setRefreshing(true);
            webView.reload();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public MyWebView getWebView() {
        return webView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the web view only on API level 11 and above.
        if (webView != null && android.os.Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && android.os.Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Stops any load in progress and then destroys the view; both are skipped when
            // onCreate finished early.
            webView.stopLoading();
            webView.destroy();
        }
    }
}
