/*
 * Configures a WebView for the app: its settings, a JavaScript object named "mobile", download and
 * URL handling, and a chrome client that routes alerts, confirms and prompts to app dialogs or the
 * JS bridge. Page events such as progress, title, finish, errors, video playback and study page
 * jumps go to the OnWebViewListener given at construction. The helper should be built on the UI
 * thread, because its Handler binds to the constructing thread's looper. initWebView is then
 * called on each view before it loads content. Static helpers resolve relative video paths against
 * the page URL and fetch data over HTTP, returning the result to the page through
 * WebJSFunctionHelper.loadJs.
 */
package com.mb.ciq.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.AppHelper;
import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.customviews.webview.MyWebView;
import com.mb.ciq.dialog.MyAlertDialog;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.NetWorkUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WebViewHelper {
    // Bound to the looper of the thread that ran the constructor; playVideo posts its Wi-Fi check
    // and navigation onto it.
    private Handler handler;
    // Request code handed to ModuleHelper.goToAppPlayer when the video player is started.
    public static final int REQUEST_CODE_FOR_PLAY_VIDEO = 2345;
    // Activity used to show dialogs, start intents and run JavaScript callbacks on the UI thread.
    private Activity context;
    // Receives every page event and is never null-checked, so a null listener throws on the first
    // callback.
    private OnWebViewListener onWebViewListener;

    public WebViewHelper(Activity context, OnWebViewListener listener) {
        this.context = context;
        this.handler = new Handler();
        this.onWebViewListener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(MyWebView webView) {

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportZoom(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setBuiltInZoomControls(true);
        ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        try {
            // Catching the error lets the remaining settings still be applied on runtimes where
            // this method does not exist.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } catch (NoSuchMethodError e) {
            // not available on older platform versions
        }
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        String appCachePath = AppFileHelper.getBaseDir(context);
        ws.setAppCachePath(appCachePath);
        // Both file-URL access setters exist only from API 16, so they are skipped on older
        // runtimes.
        if (Build.VERSION.SDK_INT >= 16) {
            ws.setAllowUniversalAccessFromFileURLs(false);
            ws.setAllowFileAccessFromFileURLs(true);
        }
        ws.setAllowFileAccess(true); // 设置允许访问文件数据
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // The strict comparison means API 17 and above, which is where
        // setMediaPlaybackRequiresUserGesture appears.
        if (Build.VERSION.SDK_INT > 16) {
            ws.setMediaPlaybackRequiresUserGesture(false);
        }
        // below API 19 images are loaded only after the page has finished
        if (Build.VERSION.SDK_INT >= 19) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            // Once onPageFinished turns image loading back on, the flag stays true, so only the
            // first page on these versions loads images late.
            ws.setLoadsImagesAutomatically(false);
        }

        ws.setJavaScriptEnabled(true);
        // Every page loaded in this view can call window.mobile; each exposed method checks
        // AppHelper.isOurApp on the current URL before acting.
        webView.addJavascriptInterface(new MobileJavaScriptInterface(webView),
                "mobile");

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL;
                // startActivity throws ActivityNotFoundException if none does.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        webView.setWebViewClient(new MyWebClient());

        initChromeClient(webView);
        webView.setBackgroundColor(context.getResources().getColor(
                R.color.common_bg_color));
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
    }

    private void initChromeClient(MyWebView webView) {
        MyWebChromeClient chromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(chromeClient);
    }

    public class MyWebClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            onWebViewListener.onWebViewReceivedError();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onWebViewListener.onPageFinish();
            // Re-enables image loading that was turned off below API 19, so images on the finished
            // page are then fetched.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These schemes are opened by an external app, and returning true stops the WebView
            // from loading them itself.
            if (url.startsWith("tel:") || url.startsWith("etel:")
                    || url.startsWith("wtai:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            } else {
                // For every other URL the default result, false, lets the WebView load the URL in
                // place.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    public interface OnWebViewListener {
        public void onWebViewProgressChanged(WebView view, int newProgress);

        public void onReceivedTitle(String title);

        public void onPlayVideo();

        public void onPageFinish();

        public void onWebViewReceivedError();

        void goStudyPage(int pagePosition);
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Null or empty titles are not forwarded, so the listener keeps the last non-empty
            // title.
            if (!TextUtils.isEmpty(title)) {
                onWebViewListener.onReceivedTitle(title);
            }
        }

        public void onProgressChanged(WebView view, int newProgress) {
            onWebViewListener.onWebViewProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

        public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result) {
            // Returning true takes over the alert; the page's alert() call stays blocked until
            // result.confirm() runs from the dialog callback.
            MyAlertDialog dialog = new MyAlertDialog(context, message,
                    new MyAlertDialog.MyAlertDialogCallBack() {

                        @Override
                        public void confirm() {
                            result.confirm();
                        }
                    });
            dialog.show();
            return true;
        }

        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            // The dialog's confirm and cancel map to true and false for the page's confirm() call.
            MyConfirmDialog dialog = new MyConfirmDialog(context, "提示",
                    message, new MyConfirmDialog.ConfirmDialogCallBack() {

                        @Override
                        public void confirm() {
                            result.confirm();
                        }

                        @Override
                        public void cancel() {
                            result.cancel();
                        }
                    });
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            LogUtil.d("OnJsPrompt message = " + message);
            // Prompts whose message contains JS_BRIDGE are bridge calls. For pages that
            // AppHelper.isOurApp accepts, WebJSMessageHelper handles them and answers result; for
            // other pages they are cancelled, so prompt() returns null. Returning true in both
            // cases suppresses the default prompt dialog.
            if (message.contains("JS_BRIDGE")) {
                // handled as a JS bridge message, for the app's own pages only
                if (AppHelper.isOurApp(view.getUrl(), context)) {
                    WebJSMessageHelper.handlerJSMessage(context, message,
                            defaultValue, view, result);
                } else {
                    result.cancel();
                }
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue,
                        result);
            }
        }
    }

    class MobileJavaScriptInterface {
        /**
         * Kept so every bridge call can check the view's current URL.
         */
        WebView webView;

        MobileJavaScriptInterface(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void goPage(final int pageIndex) {
            // JavascriptInterface methods are called off the UI thread, so the work, including
            // webView.getUrl(), is moved onto it.
            context.runOnUiThread(new Runnable() {
                public void run() {
                    if (!AppHelper.isOurApp(webView.getUrl(), context)) {
                        return;
                    }
                    // The page sends a 1-based number and the listener receives a 0-based index;
                    // for example goPage(3) becomes goStudyPage(2).
                    onWebViewListener.goStudyPage(pageIndex - 1);
                }
            });
        }

        @JavascriptInterface
        public void openWeb(final String url) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    if (!AppHelper.isOurApp(webView.getUrl(), context)) {
                        return;
                    }
                    // The web activity is opened with an empty title.
                    ModuleHelper.goToWebActivity(context, url, "");
                }
            });
        }

        @JavascriptInterface
        public void playVideo(final String videoPath) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(videoPath)
                            && AppHelper.isOurApp(webView.getUrl(), context)) {
                        // Posting again through handler runs the Wi-Fi check and navigation in a
                        // later message on the handler's thread.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // On Wi-Fi the video starts at once; otherwise the user must
                                // confirm first, and cancelling does nothing.
                                if (NetWorkUtil.isWifiAvailable(context)) {
                                    goToSystemPlayVideo(videoPath);
                                } else {
                                    showNoWifiDialog(videoPath);
                                }
                            }
                        });
                    }
                }
            });
        }

        private void showNoWifiDialog(final String videoPath) {
            MyConfirmDialog confirmDialog = new MyConfirmDialog(context,
                    "提示", "亲，您正在使用非Wifi网络哦，是否继续播放?",
                    new MyConfirmDialog.ConfirmDialogCallBack() {

                        @Override
                        public void confirm() {
                            goToSystemPlayVideo(videoPath);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
            confirmDialog.show();
        }

        private void goToSystemPlayVideo(String videoPath) {
            String videoUrl = getVideoUrl(webView.getUrl(), videoPath);
            ModuleHelper.goToAppPlayer(context, videoUrl,
                    REQUEST_CODE_FOR_PLAY_VIDEO);
            // The listener is told only after the player has been started.
            onWebViewListener.onPlayVideo();
        }

    }

    public static String getVideoUrl(String pageUrl, String videoPath) {
        String url = null;
        URI uri;
        try {
            uri = new URI(pageUrl);
            URI videoUri = uri.resolve(videoPath);
            url = videoUri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return url;
    }

    // Issues a GET to url with no parameters. The outcome is delivered to the page by calling
    // request_success or request_failed through WebJSFunctionHelper.loadJs, with instance passed
    // along each time.
    public static void getWebData(final Context context,
            final WebView webView, final String instance, String url) {

        MBAsyncHttpClient.getInstance().get(context, url, null,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object entity) {
                        WebJSFunctionHelper.loadJs(webView, "request_success",
                                instance, (String) entity);
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        // Wraps the HttpResult in JSON with keys status, time, message and data;
                        // DataList is used for data whenever it is non-null, otherwise Data.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", result.Status);
                            jsonObject.put("time", result.ServerTime);
                            jsonObject.put("message", result.Message);
                            if (result.DataList != null) {
                                jsonObject.put("data", result.DataList);
                            } else {
                                jsonObject.put("data", result.Data);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return jsonObject.toString();
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        // The failure message is passed to the page as given, without the JSON
                        // wrapping used on success.
                        WebJSFunctionHelper.loadJs(webView, "request_failed",
                                instance, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

}
