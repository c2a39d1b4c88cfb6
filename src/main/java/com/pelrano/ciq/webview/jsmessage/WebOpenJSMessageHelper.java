/*
 * Handles JS bridge prompts from open H5 pages. handlerOpenJSMessage answers two literal keys. The
 * token request is confirmed at once with the DES-encrypted session id. The config check posts the
 * page's JSON fields to the open API validation URL; on success it tells the WebActivityInterface
 * activity and returns the parsed auth result to the page through WebJSFunctionHelper.
 * handlerJSMessage routes a smaller set of JSMessageKey actions to JSMessageHandler than
 * WebJSMessageHelper does, and cancels every other key.
 */
package com.pelrano.ciq.webview.jsmessage;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.pelrano.ciq.bean.JSAuthResultBean;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.DESUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.okhttp.OpenHttpClient;
import com.pelrano.ciq.webapi.parser.OpenApiParser;
import com.pelrano.ciq.webapi.url.OpenApiInterface;
import com.pelrano.ciq.webview.WebJSFunctionHelper;
import com.pelrano.ciq.webview.interfaces.WebActivityInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 对OPEN JS 通讯相关 H5 WebView原生代码
 */
public class WebOpenJSMessageHelper {
    /**
     * The two keys are literals rather than JSMessageKey constants. Because equals is called on
     * message, a null message throws NullPointerException, and any other key is cancelled.
     */
    public static void handlerOpenJSMessage(Activity activity, String message, String webData,
                                            WebView webView, JsPromptResult result) {
        LogUtil.d("On open Js EMIT ::: message = " + message + ";webData = " + webData);
        if (message.equals("OPEN_JS_BRIDGE_GET_TOKEN")) {
            jsFunctionGetToken(activity, result);
        } else if (message.equals("OPEN_JS_BRIDGE_CHECK_WEBCONFIG")) {
            jsFunctionWebConfig(activity, webData, webView, result);
        } else {
            result.cancel();
        }
    }

    /**
     * 验证JS-Bridge白名单设置
     */
    public static void jsFunctionWebConfig(final Activity activity, String webData,
                                           final WebView webView, JsPromptResult result) {
        // The finally block cancels the prompt on every path, including right after the request is
        // queued. The page's answer therefore arrives later through resultJsAuth, not through this
        // result.
        try {
            // If the activity does not implement WebActivityInterface, no request is sent and the
            // prompt is only cancelled.
            if (activity instanceof WebActivityInterface) {
                final Map<String, Object> map = new HashMap<>();
                // webData must be a JSON object with a signature field; otherwise the
                // JSONException is caught and printed, and nothing is sent.
                JSONObject jsonObject = new JSONObject(webData);
                final String signature = jsonObject.getString("signature");
                Iterator<String> iterator = jsonObject.keys();
                // Every top-level field, the signature included, is copied in its string form; for
                // example {"appId":"a1","signature":"s"} becomes the form map appId=a1,
                // signature=s.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, jsonObject.getString(key));
                }
                OpenHttpClient.getInstance().asyncPost(activity, OpenApiInterface.getValidConfigUrl(), map, new HttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        return OpenApiParser.parserValidConfig(result);
                    }

                    @Override
                    public void onSuccess(final Object entity) {
                        // WebView methods must run on the UI thread, so the page is answered
                        // inside runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The cast requires the object reaching onSuccess to be a
                                // JSAuthResultBean; otherwise ClassCastException is thrown on the
                                // UI thread.
                                JSAuthResultBean jsAuthResultBean = (JSAuthResultBean) entity;
                                // The signature captured from the page's request is put back on
                                // the bean, so the result sent to the page carries it.
                                jsAuthResultBean.setSignature(signature);
                                // The activity receives the current URL through onJsAuth before
                                // the result is handed to the page.
                                String url = webView.getUrl();
                                ((WebActivityInterface) activity).onJsAuth(url);
                                WebJSFunctionHelper.resultJsAuth(webView, jsAuthResultBean);
                            }
                        });
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            result.cancel();
        }
    }

    /**
     * 获取Token信息
     */
    public static void jsFunctionGetToken(Activity activity, JsPromptResult result) {
        // The confirmed value is "token=" plus the session id, DES-encrypted and Base64-encoded.
        // If reading the session or encrypting throws, the prompt is cancelled and the page gets
        // no token.
        try {
            String session = UserHelper.getSessionId(activity);
            String md5String = DESUtil.encodeDESToBase64Str("token=" + session,
                    "YOUR_DES_KEY");
            result.confirm(md5String);
        } catch (Exception e) {
            e.printStackTrace();
            result.cancel();
        }
    }

    /**
     * Open 相关 Open H5 WebView与 JS相关通讯的原生代码
     */
    public static void handlerJSMessage(Activity activity, String message, String webData,
                                        WebView webView, JsPromptResult result) {
        // Only the keys below are served to open pages. GET_USER_INFO, REQUEST and the other keys
        // accepted only by WebJSMessageHelper fall to the default cancel.
        LogUtil.d("WebOpenJSMessageHelper On Js EMIT ::: " + " message = " + message + ";webData = " + webData);
        switch (message) {
            case JSMessageKey.NET_STATE:
                //获取网络状态信息
                JSMessageHandler.jsFunctionGetNetInfo(activity, result);
                break;
            case JSMessageKey.OPEN_MENU:
                //打开菜单
                JSMessageHandler.openMenu(activity, result, webData);
                break;
            case JSMessageKey.OPEN_PAGE:
                //打开新窗口
                JSMessageHandler.openPage(result, activity, webData);
                break;
            case JSMessageKey.OPEN_WEB:
                //打开外部的新窗口
                JSMessageHandler.openWeb(activity, result, webData);
                break;
            case JSMessageKey.OPEN_SCAN:
                //打开扫一扫
                JSMessageHandler.openScan(activity, result, webData);
                break;
            case JSMessageKey.GET_USER_OPEN_INFO:
                //获取用户信息，用于OPen API的用户标识
                JSMessageHandler.jsFunctionGetUserOpenInfo(activity, result);
                break;
            case JSMessageKey.CLOSE_WINDOW:
                // Unlike WebJSMessageHelper, this finishes the activity without calling
                // JSMessageHandler.closeWindow. It still cancels the prompt when the activity is
                // null.
                if (null != activity) {
                    activity.finish();
                }
                result.cancel();
                break;
            case JSMessageKey.SAVE_IMAGE:
                JSMessageHandler.jsFunctionSaveImage(activity, result, webData);
                break;
            case JSMessageKey.UPLOAD_PIC:
                JSMessageHandler.jsFunctionUploadPic(activity, result, webData);
                break;
            case JSMessageKey.SHARE_PLATFORM:
                //分享到各种平台
                JSMessageHandler.jsFunctionSharePlatform(activity, result, webData);
                break;
            case JSMessageKey.OPEN_IMAGE_LIST:
                //查看网络图片列表
                JSMessageHandler.seeImageList(result, activity, webData);
                break;
            case JSMessageKey.OPEN_IMAGE:
                //查看本地大图
                JSMessageHandler.seeImage(result, activity, webData);
                break;
            case JSMessageKey.LOCATION_ASYNC:
                //异步获取当前位置信息
                JSMessageHandler.openLocationAsync(activity, result, webData);
                break;
            default:
                result.cancel();
                break;
        }
    }
}
