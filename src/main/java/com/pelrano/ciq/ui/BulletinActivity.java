/*
 * Shows bulletins in a web view. onCreate wires the top bar and web view, then getBulletin reads
 * bulletin data from local storage on a worker thread and signals handleMessage. handleMessage
 * either loads one list page (display style 1) or steps through popup bulletins (style 2) one at a
 * time by currentBulletinIndex. Back, from the top-bar button or the key, first walks the web
 * history, then in popup mode moves to the next bulletin when closing is allowed, otherwise
 * finishes. Load errors cover the page with a blank view that the next load removes.
 */
package com.pelrano.ciq.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.webview.MyWebView;
import com.pelrano.ciq.entities.BulletinDataEntity;
import com.pelrano.ciq.entities.BulletinEntity;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.helper.BulletinHelper;
import com.pelrano.ciq.helper.HeadersHelper;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.webview.BaseWebActivity;
import com.pelrano.ciq.webview.WebViewHelper;


import java.util.ArrayList;

public class BulletinActivity extends BaseWebActivity implements View.OnClickListener {

    /**
     * Container holding the web view; the error blank view is added to and removed from it.
     */
    private RelativeLayout nonVideoLayout;
    private ProgressBar progressBar;
    private MyWebView webView;

    private WebViewHelper webViewHelper;

    /**
     * Position in bulletinEntities of the popup being shown; starts at 0 and only grows, and once
     * it passes the end of the list the activity finishes.
     */
    private int currentBulletinIndex;
    private ArrayList<BulletinEntity> bulletinEntities;
    private BulletinDataEntity bulletinDataEntity;
    /**
     * Taken from the current popup bulletin; when false, back with no web history does nothing in
     * popup mode, so the bulletin cannot be dismissed that way.
     */
    private boolean allowCloseBulletin = true;
    /**
     * From the AUTO_POPUP extra, defaulting to false; when true, bulletins marked no-popup are
     * skipped instead of shown.
     */
    private boolean ifAutoPopup;

    private UserConfigWithCompanyUtil configUtil;
    private boolean clearHistory = false;
    /**
     * Non-null only while an error cover sits in nonVideoLayout.
     */
    private View blankView;

    private ViewGroup topBar;
    private LinearLayout noticePopupCheck;

    private final int MSG_GET_BULLETIN_DATA_SUCCESS = 99;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin);

        ifAutoPopup = getIntent().getBooleanExtra("AUTO_POPUP", false);
        configUtil = new UserConfigWithCompanyUtil(this);

        // The top bar and web view are bound before getBulletin starts, so noticePopupCheck and
        // webView exist by the time its result reaches showCurrentPopupBulletin or loadUrl.
        initTopBar();
        initWebView();

        getBulletin();
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API 11, hence the version check.
        if (webView != null && Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // The view is detached from its container before destroy is called; any exception
                // during teardown is only printed.
                if (nonVideoLayout != null) {
                    nonVideoLayout.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MyWebView getWebView() {
        return webView;
    }

    private void getBulletin() {
        // The local read runs off the main thread; its result is stored in bulletinDataEntity and
        // read by handleMessage once the message arrives.
        new Thread() {
            @Override
            public void run() {
                bulletinDataEntity = BulletinHelper.getBulletinFromLocal(BulletinActivity.this);
                sendMessage(MSG_GET_BULLETIN_DATA_SUCCESS);
            }
        }.start();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_BULLETIN_DATA_SUCCESS:
                // A null result means there is nothing to show: a toast appears and the activity
                // closes.
                if (bulletinDataEntity != null) {
                    handlerBulletin();
                } else {
                    PageUtil.DisplayToast(R.string.no_bulletin);
                    finish();
                }
                break;
        }
        super.handleMessage(msg);
    }

    private void handlerBulletin() {
        // Style 1 loads a single list page and style 2 steps through popup bulletins; any other
        // value only shows a toast and leaves the activity open.
        if (bulletinDataEntity.getDisplayStyle() == 1) {
            showListBulletinView(bulletinDataEntity);
        } else if (bulletinDataEntity.getDisplayStyle() == 2) {
            showPopupBulletinsView(bulletinDataEntity);
        } else {
            PageUtil.DisplayToast(R.string.no_module);
        }
    }

    private void showListBulletinView(BulletinDataEntity bulletinDataEntity) {
        if (TextUtils.isEmpty(bulletinDataEntity.getListUrl())) {
            PageUtil.DisplayToast(R.string.no_bulletin);
            finish();
        } else {
            loadUrl(bulletinDataEntity.getListUrl());
        }
    }

    private void showPopupBulletinsView(BulletinDataEntity bulletinDataEntity) {
        bulletinEntities = bulletinDataEntity.getBulletinEntities();
        // A null or empty list loads nothing and the activity stays open.
        if (bulletinEntities != null && bulletinEntities.size() > 0) {
            showCurrentPopupBulletin();
        }
    }

    private void showCurrentPopupBulletin() {
        // An index past the end means every bulletin was shown or skipped, so the activity
        // finishes. Example with three bulletins, the second marked no-popup and AUTO_POPUP set:
        // index 0 loads; back with no history calls nextBulletin, index 1 is skipped by recursion,
        // index 2 loads; the next back reaches index 3 and finishes.
        if (bulletinEntities != null && bulletinEntities.size() > currentBulletinIndex) {
            final BulletinEntity bulletinEntity = bulletinEntities.get(currentBulletinIndex);
            if (ifAutoPopup && bulletinEntity.isNoPopup()) {
                nextBulletin();
            } else {
                // The close flag is read anew for each shown bulletin, and the no-popup toggle is
                // offered only on closable ones.
                allowCloseBulletin = bulletinEntity.isAllowClose();
                if (allowCloseBulletin) {
                    showNoMorePopupButton(bulletinEntity);
                } else {
                    noticePopupCheck.setVisibility(View.GONE);
                }
                // After the page finishes, its history is cleared once, so back cannot return to
                // the previous bulletin.
                clearHistory = true;
                loadUrl(bulletinEntity.getUrl());
            }
        } else {
            finish();
        }
    }

    private void loadUrl(String url) {
        // Nothing loads while webView is null.
        if (webView != null) {
            if (blankView != null) {
                nonVideoLayout.removeView(blankView);
                blankView = null;
            }
            // Only the app's own URLs are rewritten with session data. The same headers are sent with
            // every load.
            if (AppHelper.isOurApp(url, this)) {
                url = HeadersHelper.getAppSessionGetUrlString(this, url);
            }
            webView.loadUrl(url, HeadersHelper.getHeaderData(this));
            LogUtil.d("WebView Url = " + url);
        }
    }

    private void nextBulletin() {
        currentBulletinIndex++;
        showCurrentPopupBulletin();
    }

    private void showNoMorePopupButton(final BulletinEntity bulletinEntity) {
        noticePopupCheck.setVisibility(View.VISIBLE);
        if (bulletinEntity.isNoPopup()) {
            noticePopupCheck.setSelected(true);
        } else {
            noticePopupCheck.setSelected(false);
        }
        noticePopupCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the in-memory entity and persists it in the per-company user
                // config under a key built from the bulletin id, for example id 7 gives
                // bulletin_no_popup7.
                bulletinEntity.setNoPopup(!bulletinEntity.isNoPopup());
                noticePopupCheck.setSelected(bulletinEntity.isNoPopup());
                configUtil.putBoolean("bulletin_no_popup" + bulletinEntity.getId(), bulletinEntity.isNoPopup());
            }
        });
    }

    private void initTopBar() {
        topBar = (ViewGroup) findViewById(R.id.top_bar);
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        backBtn.setOnClickListener(this);
        noticePopupCheck = (LinearLayout) findViewById(R.id.notice_popup_check);
    }

    private void initWebView() {
        nonVideoLayout = (RelativeLayout) findViewById(R.id.web_container);
        webView = (MyWebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        webViewHelper = new WebViewHelper(this, this);
        webViewHelper.initWebView(webView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                back();
                break;
        }
    }

    @Override
    public void onPageFinish() {
        super.onPageFinish();
        if (clearHistory && webView != null) {
            webView.clearHistory();
            clearHistory = false;
        }
    }

    @Override
    public void onWebViewReceivedError() {
        super.onWebViewReceivedError();
        // Covers the failed page with a full-size white blank view added to the container, in place
        // of an earlier one; the next load removes it.
        if (blankView != null) {
            nonVideoLayout.removeView(blankView);
        }
        blankView = View.inflate(BulletinActivity.this, R.layout.common_blank_view, null);
        blankView.setBackgroundColor(Color.WHITE);
        blankView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nonVideoLayout.addView(blankView);
    }

    @Override
    public void onWebViewProgressChanged(WebView view, int newProgress) {
        super.onWebViewProgressChanged(view, newProgress);
        if (progressBar != null) {
            // At 100 the bar hides; any lower value shows it again and sets the level, so each new
            // load brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and consumed. Other keys get the default key-up handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void back() {
        // Web history comes first. In popup mode with no history, a closable bulletin advances to
        // the next one and a non-closable one ignores back; in list mode, or before the data has
        // loaded, the activity finishes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (bulletinDataEntity != null && bulletinDataEntity.getDisplayStyle() == 2) {
            if (allowCloseBulletin) {
                nextBulletin();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClosePage() {
        // Closes the whole screen regardless of display style or remaining popups.
        finish();
    }

    @Override
    public void onCloseTitleBar() {
        // Only the top bar view is hidden; the back key still works through onKeyUp.
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
        }
    }
}
