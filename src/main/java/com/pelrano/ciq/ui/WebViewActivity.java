/*
 * Hosts a web page in an Android activity and wires a native top bar and page callbacks around it.
 * onCreate reads the page URL and top-bar settings from the launching intent, builds the top bar,
 * creates a web view in code and loads the URL. Request headers are added only for URLs that
 * AppHelper.isOurApp accepts. Callbacks from BaseWebActivity then update shared fields and views:
 * the title, the progress bar, the right button and its JavaScript, error overlays and screenshot
 * saving. Tapping the title several times opens a password prompt; once the server accepts the
 * password, a dialog offers to copy the current page URL.
 */
package com.pelrano.ciq.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.SlidingLayout.SlidingLayout;
import com.pelrano.ciq.customviews.webview.MyWebView;
import com.pelrano.ciq.dialog.InputPasswordConfirmDialog;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.helper.HeadersHelper;
import com.pelrano.ciq.helper.MultiClickHelper;
import com.pelrano.ciq.utils.ImageUtil;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.SaveImgUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.SettingApi;
import com.pelrano.ciq.webview.BaseWebActivity;
import com.pelrano.ciq.webview.WebJSFunctionHelper;
import com.pelrano.ciq.webview.WebViewHelper;

import org.json.JSONObject;

public class WebViewActivity extends BaseWebActivity implements View.OnClickListener {

    public ViewGroup topBar;

    public MyWebView webView;

    public String title;

    public TextView titleTextView;

    public TextView rightBtn;

    public ImageView topCloseBtn;

    public ImageView backBtn;

    public String url;

    /**
     * JavaScript run by the right top-bar button; it comes from the "buttonClickHandle" extra or
     * from onSetRightButton.
     */
    public String topBtnJs;

    public String topBtnName;

    public ProgressBar progressBar;

    /**
     * desc and image start empty and are only overwritten by onReceivedDesc and onReceivedImage;
     * this class never reads them.
     */
    public String desc = "";

    public String image = "";

    public SlidingLayout mSlidingLayout;

    public TextView webviewBgTextView;

    public RelativeLayout webContainer;

    public TextView shareBtn;
    /**
     * Comes from the "SCROLL_BAR_ENABLE" extra, with a default of true, and sets both scroll bars
     * in initWebView.
     */
    public boolean scrollBarEnable;

    /**
     * Created lazily on the first title tap and then reused, so its click counting carries across
     * taps.
     */
    public MultiClickHelper multiClickHelper;

    public WebViewHelper webViewHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Must run first, because the empty-URL check and the title and right-button setup below
        // read the fields it fills.
        handlerIntent();

        // Finishing here skips initWebView, so webView stays null; that is why onResume, onPause
        // and onDestroy check it for null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Read before initWebView, which applies it to the new web view.
        scrollBarEnable = getIntent().getBooleanExtra("SCROLL_BAR_ENABLE", true);

        initTopBar();

        initWebView();

        // 初始化数据
        initData();

        // 通过intent传过来的url是否跟service里面一致
        if (AppHelper.isOurApp(url, this)) {
            webView.loadUrl(url, HeadersHelper.getHeaderData(this));
        } else {
            webView.loadUrl(url);
        }

        // The network check comes after the load has started; the dialog only informs the user and
        // does not stop the load.
        if (!NetWorkUtil.IsNetWorkEnable(this)) {
            showNetErrorDialog();
        }

    }

    public final void showNetErrorDialog() {
        String msg = getString(R.string.network_unavailable);
        MyAlertDialog alertDialog = new MyAlertDialog(this, msg, null);
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onClosePage() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public MyWebView getWebView() {
        return webView;
    }

    @Override
    public void onDestroy() {
        // The web view is detached from its container before destroy(). Any exception during
        // teardown is printed and swallowed.
        super.onDestroy();
        try {
            if (webView != null) {
                if (webContainer != null)
                    webContainer.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL is looked up in order: the "URL" extra, then the "url" extra, then the intent's data
     * URI, and finally "". For example, an intent that carries only a data URI yields that URI's
     * string.
     */
    public final void handlerIntent() {
        Intent intent = getIntent();

        title = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");
        topBtnName = intent.getStringExtra("buttonName");
        topBtnJs = intent.getStringExtra("buttonClickHandle");
        if (url == null) {
            url = intent.getStringExtra("url");
        }
        if (url == null) {
            Uri scheme = intent.getData();
            if (scheme != null) {
                url = scheme.toString();
            } else {
                url = "";
            }
        }


    }

    private void initTopBar() {
        topBar = (ViewGroup) findViewById(R.id.top_bar);
        backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        titleTextView = (TextView) findViewById(R.id.title_top_bar);
        rightBtn = (TextView) findViewById(R.id.right_btn_top_bar);
        topCloseBtn = (ImageView) findViewById(R.id.close_btn_top_bar);
        shareBtn = (TextView) findViewById(R.id.share_btn_top_bar);
        shareBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        topCloseBtn.setOnClickListener(this);

        // A missing title clears the text instead of keeping the layout's default.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        } else {
            titleTextView.setText("");
        }


        // The right button is shown only when a name is given; otherwise it keeps whatever
        // visibility the layout declares.
        if (!TextUtils.isEmpty(topBtnName)) {
            rightBtn.setText(topBtnName);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(this);
        }

        titleTextView.setOnClickListener(this);
    }

    public final void initWebView() {
        webView = new MyWebView(this);
        WebView.enableSlowWholeDocumentDraw();
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webViewHelper =  new WebViewHelper(this,this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webContainer = (RelativeLayout) findViewById(R.id.web_container);

        // Index 0 places the web view beneath the container's other children, so views declared in
        // the layout and error views added later draw on top of it.
        webContainer.addView(webView, 0);
        webViewHelper.initWebView(webView);
        webView.setVerticalScrollBarEnabled(scrollBarEnable);
        webView.setHorizontalScrollBarEnabled(scrollBarEnable);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                back();
                break;
            case R.id.close_btn_top_bar:
                // When the page has set onCloseWindowInterceptFunc, the close button runs that
                // JavaScript instead of finishing, so the page decides whether to close.
                if (!TextUtils.isEmpty(onCloseWindowInterceptFunc)) {
                    WebJSFunctionHelper.loadJsFunction(getWebView(), onCloseWindowInterceptFunc);
                } else {
                    finish();
                }
                break;
            case R.id.right_btn_top_bar:
                topRightBtnClick();
                break;
            case R.id.title_top_bar:
                clickTitle();
                break;

        }

    }

    public final void topRightBtnClick() {
        // Does nothing when no JavaScript is set or the web view does not exist.
        if (!TextUtils.isEmpty(topBtnJs)) {
            if (webView != null) {
                WebJSFunctionHelper.loadJsFunction(webView, topBtnJs);
            }
        }
    }

    @Override
    public void onReceivedTitle(String pageTitle, String uri) {
        // Replaces the intent title with the page title; the uri argument is unused.
        this.title = pageTitle;
        titleTextView.setText(title);
    }

    @Override
    public void onReceivedDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public void onReceivedImage(String imageUri) {
        this.image = imageUri;
    }


    @Override
    public void onPageFinish() {
        super.onPageFinish();
    }

    @Override
    public void onWebViewReceivedError() {
        super.onWebViewReceivedError();

        // Adds a white blank view over the web view at the end of the container. Each error adds
        // another one, and nothing in this class removes it.
        View layout = View.inflate(this, R.layout.common_blank_view, null);
        layout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        webContainer.addView(layout);
    }

    @Override
    public void onWebViewProgressChanged(WebView view, int newProgress) {
        super.onWebViewProgressChanged(view, newProgress);
        if (progressBar != null) {
            // A value of 100 hides the bar, and any lower value shows it again. For example,
            // progress 30 shows the bar at 30, 100 hides it, and a later load reporting 10 makes
            // it visible again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public void onCloseTitleBar() {
        // Hides the whole top bar; nothing in this class shows it again.
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSetStudyTimerStatus(boolean enable) {

    }

    @Override
    public void onSetRightButton(String title, String js) {
        // Both fields are always replaced. With an empty title, the new JavaScript is still stored
        // but the button's text and visibility stay as they were.
        this.topBtnName = title;
        this.topBtnJs = js;
        if (!TextUtils.isEmpty(topBtnName)) {
            rightBtn.setText(topBtnName);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(this);
        }
    }


    @Override
    public void onSaveWebviewScreenshot(JSONObject object) {
        try {
            // A null or empty object saves nothing. With no "startPoint", the whole-page long
            // screenshot is saved.
            if(object!=null&& object.length() != 0){
                SaveImgUtil util = new SaveImgUtil(this);
                String startPoint  = object.optString("startPoint");
                // 为空时保存整个webView的长图，否则按指定区域裁剪
                if (startPoint.isEmpty()) {
                    Bitmap bitmap = webViewHelper.getWebviewLongScreenshot(webView);
                    util.saveImageWithBitmap(bitmap);
                } else {
                    String width = object.optString("width");
                    String height = object.optString("height");
                    // "startPoint" is expected as "x,y"; fewer than two parts returns without
                    // saving anything.
                    String[] pointValue =  startPoint.split(",");
                    if(pointValue.length <=1) return;

                    // Each value is parsed as a double and rounded. For example, startPoint
                    // "10.4,250.6" with width "300" and height "400" gives x 10, y 251, width 300
                    // and height 400. A parse failure falls to the catch below and nothing is
                    // saved.
                    int startX = (int) Math.round(Double.parseDouble(pointValue[0]));
                    int startY = (int) Math.round(Double.parseDouble(pointValue[1]));
                    int n_width = (int) Math.round(Double.parseDouble(width));
                    int n_height = (int) Math.round(Double.parseDouble(height));

                    Bitmap bitmap;

                    //裁剪区域超出屏幕高度时取整长度的webview截图，否则取当前窗口的截图
                    if((startY+n_height)> Utils.getScreenHeight(this)){
                        bitmap =  webViewHelper.getWebviewLongScreenshot(webView);
                    }else{
                        bitmap =  webViewHelper.getWebviewScreenshot(webView);
                    }

                    Bitmap crop_Img = ImageUtil.getCropImage(bitmap,startX,startY,n_width,n_height);
                    util.saveImageWithBitmap(crop_Img);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }


    public void back() {

        // After stepping back in history, the back button is hidden and the close button shown.
        // Further history steps then come only from the system back key, which also calls back().
        if (webView.canGoBack()) {
            webView.goBack();
            topCloseBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
        } else {
            // With no history left, this follows the same intercept-or-finish rule as the close
            // button.
            if (!TextUtils.isEmpty(onCloseWindowInterceptFunc)) {
                WebJSFunctionHelper.loadJsFunction(getWebView(), onCloseWindowInterceptFunc);
            } else {
                finish();
            }
        }
    }


    private void clickTitle() {
        if (multiClickHelper == null) {
            multiClickHelper = new MultiClickHelper(new MultiClickHelper.OnMultiClickListener() {
                @Override
                public void finalClickDone() {
                    showHidePagePwdDialog();
                }
            });
        }

        // Every tap is passed to the helper; the password dialog opens only when the helper calls
        // finalClickDone.
        multiClickHelper.click();

    }


    private void showHidePagePwdDialog() {
        String msg = getString(R.string.please_input_password);

        InputPasswordConfirmDialog confirmDialog = new InputPasswordConfirmDialog(this, msg, new InputPasswordConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void confirm(String pwd) {
                checkTrapDoorPwd(pwd);
            }

            @Override
            public void cancel() {
            }
        });

        if (!isFinishing()) {
            confirmDialog.show();
        }

    }


    private void checkTrapDoorPwd(String pwd) {
        // An empty password shows a toast and sends no request.
        if (TextUtils.isEmpty(pwd)) {
            PageUtil.DisplayToast(R.string.please_input_password);
            return;
        }
        SettingApi.trapdoorCheck(this, pwd, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed in onFinish.
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object result) {
                // showUrlDialog is posted through IHttpRequestCallback.mainHandler rather than
                // called directly inside the callback.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUrlDialog();
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }
        });
    }


    /**
     * Shows the web view's current URL, which after navigation can differ from the url field. The
     * local variable hides that field.
     */
    public final void showUrlDialog() {
        if (webView != null) {
            String url = webView.getUrl();
            MyConfirmDialog myConfirmDialog = new MyConfirmDialog(this, "点确定复制", url, new MyConfirmDialog.ConfirmDialogCallBack() {
                @Override
                public void confirm() {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The URL is read again when confirm is tapped, so it is the page shown at
                    // that moment.
                    cmb.setText(webView.getUrl());
                    PageUtil.DisplayToast(getResources().getString(R.string.copied));
                }

                @Override
                public void cancel() {

                }
            });

            if (!isFinishing()) {
                myConfirmDialog.show();
            }
        }
    }


    private void initData(){


    }


}
