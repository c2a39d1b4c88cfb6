/*
 * Routes JavaScript prompt() messages from a hosted web page into native actions, one static
 * method per message. Each method takes the JsPromptResult of the pending prompt, usually parses a
 * JSON argument string, and works through the hosting Activity (by casting it to BaseActivity,
 * BaseWebActivity, WebActivityInterface or WebViewHelper.OnWebViewListener) or through helper
 * classes. Each path completes the prompt in one of two ways: confirm(value) hands a string back
 * to the page, and cancel() makes prompt() return null. Several handlers keep the prompt open and
 * complete it later from a callback or a background thread, so the page's prompt call waits for
 * that answer.
 */
package com.pelrano.ciq.webview.jsmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.WebUploadPicBean;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.LoadingDialog;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.FuncJumpHelper;
import com.pelrano.ciq.helper.HeadersHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.ShareHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.uploadpic.ImageUploadCallBack;
import com.pelrano.ciq.sdk.qiniu.ImageInfo;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.display.ZoomImageShowActivity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.SaveImgUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.TaskApi;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.webview.BaseWebActivity;
import com.pelrano.ciq.webview.WebJSFunctionHelper;
import com.pelrano.ciq.webview.WebOpenPageHelper;
import com.pelrano.ciq.webview.WebViewHelper;
import com.pelrano.ciq.webview.interfaces.ChooseUserCallBack;
import com.pelrano.ciq.webview.interfaces.OnScanResultListener;
import com.pelrano.ciq.webview.interfaces.WebActivityInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so each call depends only on its arguments and the host Activity; the JSON keys
 * read here form the message contract with the page.
 */
public class JSMessageHandler {

    /**
     * 扫描条码
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void openScan(final Activity activity,final JsPromptResult result,final String jsonString) {
        // A parse failure, or any exception from the host calls, lands in the catch below and
        // cancels the prompt so the page is not left waiting.
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            int type = JSONUtils.getInt(jsonObject, "type", 1);
            if (activity instanceof WebActivityInterface) {
                // Mode 1 keeps the prompt open: the listener is registered before the decoder
                // screen is launched, and the prompt is completed only when the host reports a
                // scan result or a failure.
                if (type == 1) {
                    ((WebActivityInterface) activity).setOnScanResultListener(new OnScanResultListener() {
                        @Override
                        public void onScanResult(String scanResult) {
                            // confirm passes the scanned text back as the return value of the
                            // page's prompt call.
                            result.confirm(scanResult);
                        }

                        @Override
                        public void onScanFailed() {
                            result.cancel();
                        }
                    });
                    ModuleHelper.goDecoderActivity(activity);
                } else {
                    ((WebActivityInterface) activity).setOnScanResultListener(null);
                    ModuleHelper.goDecoderActivity(activity);
                    result.cancel();
                }
            } else {
                // A host that does not implement WebActivityInterface cannot scan, so the prompt
                // ends with null.
                result.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.cancel();
        }
    }

    /**
     * 选择通讯录中的联系人
     * @param result
     * @param activity
     * @param jsonString
     */
    public static void selectContact(final JsPromptResult result, final Activity activity,String jsonString) {
        // The prompt stays pending until the host's contact chooser calls back: onSuccess confirms
        // with the string it receives, onFailed cancels; the JSON argument is not read.
        try {
            if (activity instanceof WebActivityInterface) {
                ((WebActivityInterface) activity).startChooseContact(new ChooseUserCallBack() {
                    @Override
                    public void onSuccess(String func) {
                        result.confirm(func);
                    }

                    @Override
                    public void onFailed() {
                        result.cancel();
                    }
                });
            } else {
                result.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.cancel();
        }
    }

    /**
     * 转发
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void jsFunctionShare(final Activity activity, final JsPromptResult result, final String jsonString) {
        // getString throws JSONException for any of the four keys that is missing, which skips the
        // remaining reads and ends in the catch below.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // 分享的标题
            String title = jsonObject.getString("title");
            // 分享的简介
            String desc = jsonObject.getString("desc");
            // 分享的图标url(http/https)
            String image = jsonObject.getString("image");
            // 分享的全链接地址(http/https)
            String url = jsonObject.getString("url");


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after both success and failure, so the page always gets null from this message.
        result.cancel();
    }

    /**
     * 分享到各平台
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void jsFunctionSharePlatform(final Activity activity, final JsPromptResult result, final String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // 分享的标题
            String title = jsonObject.getString("title");
            // 分享的简介
            String desc = jsonObject.getString("desc");
            // 分享的图标url(http/https)
            String image = jsonObject.getString("image");
            // 分享的全链接地址(http/https)
            String url = jsonObject.getString("url");

            // All four keys are required; if any is missing, the exception is thrown before this
            // line and no share dialog is shown.
            ShareHelper.showShareDialog(activity, title, desc, image, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        result.cancel();
    }

    /**
     * 向上个页面传递参数数据
     * @param result
     * @param activity
     * @param jsonString
     */
    public static void setArgumentsForLastWindow(final JsPromptResult result, final Activity activity, final String jsonString) {
        // Only a BaseWebActivity host can take the data; any other host just has the prompt
        // cancelled.
        if (activity instanceof BaseWebActivity) {
            try {
                // The inner catch handles a malformed or keyless JSON string, and the outer catch
                // handles exceptions from the host callback.
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The value under "arguments" is passed as a plain string to
                    // onChangeCallbackData, with no further parsing.
                    String argument = jsonObject.getString("arguments");
                    ((BaseWebActivity) activity).onChangeCallbackData(argument);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        result.cancel();
    }

    /**
     * 关闭 loading 层
     *
     * @param activity
     */
    public static void closeLoadingDialog(final JsPromptResult result, final Activity activity, final String jsonString) {
        // Dismisses the progress dialog shown by openLoadingDialog; hosts that are not
        // BaseActivity do nothing, and the JSON argument is ignored.
        if (activity instanceof BaseActivity) {
            try {
                ((BaseActivity) activity).dismissCommonProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        result.cancel();
    }

    /**
     * 显示 loading 层(可以主动关闭，可以被返回事件终止关闭)
     *
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void openLoadingDialog(final Activity activity, final JsPromptResult result, final String jsonString) {
        // The dialog stays visible after this prompt returns; it is removed only by a later
        // closeLoadingDialog message or by whatever BaseActivity does with it.
        if (activity instanceof BaseActivity) {
            try {
                ((BaseActivity) activity).showCommonProgressDialog(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        result.cancel();
    }

    /**
     * 拦截 window.close() 事件
     *
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void interceptCloseWindowEvent(final JsPromptResult result, final Activity activity, final String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // "func" is required; without it nothing is registered with the host, and the prompt
            // is still cancelled.
            String func = jsonObject.getString("func");
            if (activity instanceof BaseWebActivity) {
                ((BaseWebActivity) activity).setOnCloseWindowInterceptFunc(func);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
    }

    /**
     * 领取任务奖励
     *
     * @param activity
     * @param webView
     * @param jsonString
     */
    public static void receiveTaskRewards(final JsPromptResult result, final Activity activity, final WebView webView, final String jsonString) {
        try {
            // taskId and taskType must both be present and readable as ints, or the request is
            // never sent.
            JSONObject object = new JSONObject(jsonString);
            // The reward request runs asynchronously, and the prompt is cancelled at the end of
            // this method without waiting for it, so the page learns of success only through the
            // refreshTask call.
            TaskApi.getRewards(activity, object.getInt("taskId"), object.getInt("taskType"), new HttpRequestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // Posting to mainHandler runs the toast, the WebView refresh and the
                    // achievement check on the main thread, whatever thread onSuccess is called
                    // on; WebView methods must be called on that thread.
                    IHttpRequestCallback.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PageUtil.DisplayToast(R.string.receive_success);
                            // 成功后，刷新
                            WebJSFunctionHelper.refreshTask(webView);

                            // The Activity may be null here, since it is captured from the caller;
                            // the achievement check is skipped in that case while the toast and
                            // refresh still run.
                            if (activity != null) {
                                AchievementHelper.checkTaskRewardsAchievementDone(activity);
                            }
                        }
                    });
                }

                @Override
                public Object onPreSuccess(HttpResult httpResult) {
                    // Returns null from the pre-success hook; the onSuccess above does not read
                    // its argument.
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.cancel();
    }

    /**
     * 统计事件
     * @param result
     * @param activity
     * @param jsonString
     */
    public static void statisticEvents(final JsPromptResult result, final Activity activity, final String jsonString) {
        // Cancels before parsing, so the page's prompt returns at once and no tracking error can
        // hold it open.
        result.cancel();
        try {
            JSONObject object = new JSONObject(jsonString);
            String eventName = object.getString("eventName");
            // Each flag is on when its key holds an int of 1 or more; an absent key defaults to
            // off for trackCiq and on for the other two. For example,
            // {"trackCiq":2,"trackMixpanel":0} turns on trackCiq and trackUmeng and turns off
            // trackMixpanel.
            boolean trackCiq = object.has("trackCiq") ? object.getInt("trackCiq") >= 1 : false;
            boolean trackUmeng = object.has("trackUmeng") ? object.getInt("trackUmeng") >= 1 : true;
            boolean trackMixpanel = object.has("trackMixpanel") ? object.getInt("trackMixpanel") >= 1 : true;
            // "properties" must be a JSON object; if it is missing, the event is not tracked at
            // all.
            EventsStatisticsHelper.trackWithJsonObject(activity, eventName, object.getJSONObject("properties"), trackCiq, trackUmeng, trackMixpanel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示发布者发布的大图列表
     * @param result
     * @param activity
     * @param jsonString
     */
    public static void seeImageList(JsPromptResult result, Activity activity, String jsonString) {
        try {
            // Both "currImgUrl" and "data" are required; if either is missing, the JSONException
            // skips the viewer but still reaches the cancel below.
            JSONObject jsonObject = new JSONObject(jsonString);
            String currImageUrl = jsonObject.getString("currImgUrl");//需要显示大图的Url
            JSONArray jsonArray = jsonObject.getJSONArray("data");//相关的Url集
            String imageUrl;
            ArrayList<String> urlList = new ArrayList<>();
            int currPos = 0;
            // Entries are filtered as they are copied: empty strings and entries that fail to read
            // are skipped, each in its own try so one bad entry does not stop the loop.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    imageUrl = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        urlList.add(imageUrl);
                        // currPos indexes the filtered list, not the raw array. For data
                        // ["a","","b"] with currImgUrl "b", urlList is [a,b] and currPos is 1. If
                        // there is no match, currPos stays 0; if the URL repeats, the last match
                        // wins.
                        if (imageUrl.equals(currImageUrl)) {
                            // 当前图片位置
                            currPos = urlList.size() - 1;
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // With no usable URLs, the viewer is not opened.
            if (urlList.size() > 0) {
                //跳转到大图显示页
                Intent intent = new Intent(activity, ZoomImageShowActivity.class);
                intent.putExtra("pic_array", urlList);
                intent.putExtra("pic_cur", currPos);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        result.cancel();
    }

    /**
     * 显示发布者发布的大图
     * @param result
     * @param activity
     * @param jsonString
     */
    public static void seeImage(JsPromptResult result, Activity activity, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String imgUrl = jsonObject.getString("imgUrl");//需要显示大图的Url
            // Wraps the single URL in a one-element list under the same "pic_array" extra used by
            // seeImageList; no "pic_cur" extra is set, so the viewer falls back to its own default
            // position.
            ArrayList<String> urlList = new ArrayList<>();
            urlList.add(imgUrl);
            //跳转到大图显示页
            Intent intent = new Intent(activity, ZoomImageShowActivity.class);
            intent.putExtra("pic_array", urlList);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.cancel();
    }

    /**
     * 保存图像到相册
     *
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void jsFunctionSaveImage(final Activity activity, final JsPromptResult result, final String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // 保存图片类型
            String type = jsonObject.optString("type");
            if (type.equals("base64")) {
                // base64图片
                String imgString = jsonObject.optString("base64String");
                SaveImgUtil saveImgUtil = new SaveImgUtil(activity);
                saveImgUtil.saveImageWithString(imgString);
            } else if (type.equals("screenshot")) {
                ((WebViewHelper.OnWebViewListener) activity).onSaveWebviewScreenshot(jsonObject);
            } else {
                PageUtil.DisplayToast(R.string.module_exist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        result.cancel();
    }

    /**
     * 打开评论框
     *
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void openComment(final JsPromptResult result, final Activity activity, final String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The whole parsed object is passed on, so which keys are needed is decided by
            // WebOpenPageHelper; only a parse failure shows the error toast.
            WebOpenPageHelper.openComment(activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            PageUtil.DisplayToast(R.string.handle_data_failed);
        }
        result.cancel();
    }

    /**
     * 打开页面
     *
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void openPage(final JsPromptResult result, final Activity activity, final String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // As with openComment, the helper reads the keys itself, and only a malformed JSON
            // string triggers the handle_data_failed toast.
            WebOpenPageHelper.openPage(activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            PageUtil.DisplayToast(R.string.handle_data_failed);
        }

        result.cancel();
    }

    /**
     * HTTP 请求
     *
     * @param activity
     * @param webView
     * @param jsonString
     */
    public static void request(final JsPromptResult result, final Activity activity, final WebView webView, final String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // 请求url
            String url = MBApiInterface.getApiUrl() + jsonObject.getString("url");

            // GET请求的queryString
            String urlParams = jsonObject.getString("params");

            // 回调的instanceId
            String callbackInstanceId = jsonObject.getString("instance");

            if (!TextUtils.isEmpty(urlParams)) {
                // The query string is joined with "&" when the URL already has a query and with
                // "?" otherwise. For example, a joined URL of /list?page=1 with params size=20
                // becomes /list?page=1&size=20, and /list with the same params becomes
                // /list?size=20.
                if (url.contains("?")) {
                    url = url + "&" + urlParams;
                } else {
                    url = url + "?" + urlParams;
                }
            }

            // The response reaches the page later through getWebData under the given instance id;
            // the prompt itself is cancelled at once and carries no data.
            WebViewHelper.getWebData(activity, webView, callbackInstanceId, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.cancel();
    }

    /**
     * 呼叫手机
     *
     * @param activity
     * @param jsonString
     */
    public static void call(final JsPromptResult result, final Context activity, final String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String callNumber = jsonObject.getString("phoneNum");
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is involved; the number is put into the tel: URI as received.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + callNumber);
            intent.setData(data);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.cancel();
    }

    /**
     * 获取当前网络信息
     * @param activity
     * @param result
     */
    public static void jsFunctionGetNetInfo(final Context activity, final JsPromptResult result) {
        // The reply is JSON built by string concatenation, shaped {"netInfo": "<type>"}, with the
        // value inserted as returned.
        String networkType = "{\"netInfo\": \"" + NetWorkUtil.getCurrentNetworkType() + "\"}";
        LogUtil.d("networkType = " + networkType);
        returnJsPromptResult(result, networkType);
    }

    /**
     * 获取当前位置信息
     * @param result
     * @param latitude
     * @param longitude
     */
    public static void jsFunctionGetLocation(final JsPromptResult result, final double latitude, final double longitude) {
        // Both coordinates are sent as JSON strings, not numbers. For example, latitude 31.2 and
        // longitude 121.5 give {"longitude": "121.5","latitude": "31.2"}; the text comes from
        // Java's double-to-string conversion, so very small values appear in forms such as 1.0E-4.
        String location = "{\"longitude\": \"" + longitude + "\",\"latitude\": \"" + latitude + "\"}";
        LogUtil.d("location = " + location);
        returnJsPromptResult(result, location);
    }

    /**
     * 获取当前登录信息
     *
     * @param activity
     * @param result
     */
    public static void jsFunctionGetUser(final Context activity, final JsPromptResult result) {
        // The session JSON is returned to the page as it is, and the log line records only that it
        // was obtained, not its content.
        String sessionJsonString = HeadersHelper.getAppSessionJsonString(activity, true);
        LogUtil.d("sessionJsonString obtained");
        returnJsPromptResult(result, sessionJsonString);
    }

    /**
     * 获取当前用户公开信息
     *
     * @param activity
     * @param result
     */
    public static void jsFunctionGetUserOpenInfo(final Activity activity, final JsPromptResult result) {

        // 启动新线程,别阻塞JAVASCRIPTEVENT
        Thread getUserThread = new Thread() {
            // The user lookup runs on a new thread, so the thread that delivered the prompt is not
            // blocked; the prompt stays pending until the UI-thread confirm below.
            @Override
            public void run() {
                try {
                    JsonObject userOpenJsonObject = new JsonObject();
                    final UserEntity currentUser = UserHelper.getCurrentUserEntity(activity);
                    // With no current user, the object stays empty and the page receives "{}".
                    if (currentUser != null) {
                        userOpenJsonObject.addProperty("employeeId", currentUser.getEmployeeId());
                        userOpenJsonObject.addProperty("realname", currentUser.getName());
                        userOpenJsonObject.addProperty("avatar", currentUser.getAvatar());
                        userOpenJsonObject.addProperty("gender", currentUser.getGender());
                        userOpenJsonObject.addProperty("birthday", currentUser.getBirthday());

                        // companyCode is added only when it is non-empty, so the page must accept
                        // its absence.
                        String companyCode = new ConfigUtil(activity).getCurrentCompanyCode();
                        if (!TextUtils.isEmpty(companyCode)) { // 如果内容为空就不添加
                            userOpenJsonObject.addProperty("companyCode", companyCode);
                        }
                    }
                    final String json = userOpenJsonObject.toString();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            returnJsPromptResult(result, json);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On any error the prompt is still confirmed, with an empty string,
                            // which the page can tell apart from both "{}" and the null that
                            // cancel would give.
                            returnJsPromptResult(result, "");
                        }
                    });
                }
            }
        };
        // 开始线程
        getUserThread.start();
    }

    /**
     * 隐藏标题
     */
    public static void jsFunctionHideTilteBar(final Activity activity, final JsPromptResult result) {
        // A host that does not implement OnWebViewListener throws ClassCastException, which is
        // caught; the prompt is cancelled either way.
        try {
            ((WebViewHelper.OnWebViewListener) activity).onCloseTitleBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
    }

    /**
     * 设置右上角按钮
     *
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void jsFunctionSetRightButton(final Activity activity, final JsPromptResult result, final String jsonString) {
        try {
            WebViewHelper.OnWebViewListener listener = (WebViewHelper.OnWebViewListener) activity;
            // Both "buttonName" and "buttonClickHandle" are required, and the host stores them as
            // given.
            JSONObject jsonObject = new JSONObject(jsonString);
            listener.onSetRightButton(jsonObject.getString("buttonName"), jsonObject.getString("buttonClickHandle"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
    }

    /**
     * 上传图片(回调)
     *
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void jsFunctionUploadPic(final Activity activity, final JsPromptResult result, final String jsonString) {
        try {
            WebActivityInterface webActivityInterface;
            // A host without image-picking support gets a toast and returns early, so the outer
            // catch cannot cancel the same prompt again.
            try {
                webActivityInterface = (WebActivityInterface) activity;
            } catch (ClassCastException e) {
                result.cancel();
                PageUtil.DisplayToast(R.string.upload_failed_unsupport_page);
                return;
            }
            // type stays null when the JSON is malformed or has no "type" key, and the picker is
            // still started with it.
            String type = null;
            // 如果需要上传指定类型的图片，需要传type
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                type = JSONUtils.getString(jsonObject, "type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The prompt stays pending until one of the callbacks below ends it: success confirms,
            // while failure and cancel both cancel.
            webActivityInterface.startChoosePic(type, new ImageUploadCallBack() {
                // The loading dialog is created by onStartUploadPic and dismissed by each of the
                // three ending callbacks; it stays null when the upload never starts or the
                // Activity was finishing.
                public LoadingDialog loadingDialog = null;

                @Override
                public void uploadPicSuccess(ArrayList<ImageInfo> imageInfo) {
                    LogUtil.d("ImageUploadCallBack", "uploadPicSuccess");
                    // Only the toast is moved to the UI thread; the confirm and dismiss below run
                    // on whatever thread calls this method.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PageUtil.DisplayToast(R.string.upload_success);
                        }
                    });
                    WebUploadPicBean webUploadPicBean = new WebUploadPicBean();
                    // Only the first image's origin URL is returned to the page, so this needs a
                    // non-empty list; extra images are not reported.
                    webUploadPicBean.setImgUrl(imageInfo.get(0).getOriginUrl());
                    result.confirm(webUploadPicBean.toJson());

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void uploadPicFailed(String errorMsg) {
                    LogUtil.d("ImageUploadCallBack", "uploadPicFailed");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PageUtil.DisplayToast(R.string.upload_failed);
                        }
                    });

                    // An upload failure ends with null after the toast, matching a user cancel as
                    // far as the page can tell.
                    result.cancel();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void cancel() {
                    LogUtil.d("ImageUploadCallBack", "cancel");
                    result.cancel();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onStartUploadPic() {
                    LogUtil.d("ImageUploadCallBack", "onStartUploadPic");
                    // The dialog is not shown for a finishing Activity, which is why each ending
                    // callback checks it for null.
                    if (!activity.isFinishing()) {
                        loadingDialog = BaseActivity.getProgressDialog(activity, activity.getString(R.string.uploading), false);
                        loadingDialog.show();
                    }
                }

                // Progress updates are ignored, so the page gets no intermediate notice.
                @Override
                public void onUpload(int totalSize, double currentSize) {

                }
            });

        } catch (Exception e) {
            // Any other failure while setting up the picker cancels the prompt and shows a generic
            // error toast.
            result.cancel();
            PageUtil.DisplayToast(R.string.handle_data_failed);
        }
    }

    /**
     * 获取当前用户信息
     *
     * @param activity
     * @param result
     */
    public static void jsFunctionGetUserInfo(final Activity activity, final JsPromptResult result) {

        // 启动新线程,别阻塞JAVASCRIPTEVENT
        Thread getUserThread = new Thread() {
            // Same threading and result rules as jsFunctionGetUserOpenInfo: the lookup runs off
            // the prompt's thread, the prompt is confirmed on the UI thread, a missing user gives
            // "{}" and an error gives an empty string.
            @Override
            public void run() {
                try {
                    JsonObject userJsonObject = new JsonObject();
                    final UserEntity currentUser = UserHelper.getCurrentUserEntity(activity);

                    if (currentUser != null) {
                        // Every field is added whenever a user exists, and the JSON keys differ
                        // from some getter names, such as golds from getGoldsum and mbIdNumber
                        // from getIdNumber, so the page must use the JSON keys.
                        userJsonObject.addProperty("userId", currentUser.getId());
                        userJsonObject.addProperty("companyId", currentUser.getCompanyId());
                        userJsonObject.addProperty("name", currentUser.getName());
                        userJsonObject.addProperty("avatar", currentUser.getAvatar());
                        userJsonObject.addProperty("level", currentUser.getLevel());
                        userJsonObject.addProperty("golds", currentUser.getGoldsum());
                        userJsonObject.addProperty("stars", currentUser.getStarsum());
                        userJsonObject.addProperty("diamonds", currentUser.getDiamondsum());
                        userJsonObject.addProperty("lifePoint", currentUser.getLifePoint());
                        userJsonObject.addProperty("phone", currentUser.getPhone());
                        userJsonObject.addProperty("gender", currentUser.getGender());
                        userJsonObject.addProperty("birthday", currentUser.getBirthday());
                        userJsonObject.addProperty("isAllowStrangerMsg", currentUser.getIsAllowStrangerMsg());
                        userJsonObject.addProperty("employeeId", currentUser.getEmployeeId());
                        userJsonObject.addProperty("signature", currentUser.getSignature());
                        userJsonObject.addProperty("address", currentUser.getAddress());
                        userJsonObject.addProperty("cityId", currentUser.getCityId());
                        userJsonObject.addProperty("mbIdNumber", currentUser.getIdNumber());
                        userJsonObject.addProperty("email", currentUser.getEmail());
                        userJsonObject.addProperty("qq", currentUser.getQq());
                        userJsonObject.addProperty("wechat", currentUser.getWechat());
                        userJsonObject.addProperty("experience", currentUser.getExperience());
                        userJsonObject.addProperty("studyTime", currentUser.getStudyTime());
                        userJsonObject.addProperty("studyExperience", currentUser.getStudyExperience());
                        userJsonObject.addProperty("courseQuizRightNum", currentUser.getCourseQuizRightNum());
                        userJsonObject.addProperty("courseQuizExperience", currentUser.getCourseQuizExperience());
                        userJsonObject.addProperty("quizMapRightNum", currentUser.getQuizMapRightNum());
                        userJsonObject.addProperty("quizMapExperience", currentUser.getQuizMapExperience());
                        userJsonObject.addProperty("pkNum", currentUser.getPkNum());
                        userJsonObject.addProperty("pkWinNum", currentUser.getPkWinNum());
                        userJsonObject.addProperty("taskAwardNum", currentUser.getTaskAwardNum());
                    }
                    final String json = userJsonObject.toString();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            returnJsPromptResult(result, json);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            returnJsPromptResult(result, "");
                        }
                    });
                }
            }
        };
        // 开始线程
        getUserThread.start();

    }

    /**
     * 给JSPromptResult赋值
     */
    public static void returnJsPromptResult(JsPromptResult result, String res) {
        // The single place where data is handed back to the page; the string is passed to confirm
        // unchanged.
        result.confirm(res);
    }

    /**
     * 打开WebView
     *
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void openWeb(final Activity activity, final JsPromptResult result, final String jsonString) {
        Bundle bundle = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            bundle = new Bundle();
            // "url" is required; if it is missing, the exception skips the launch and the prompt
            // is cancelled.
            bundle.putString("url", jsonObject.getString("url"));
            // A missing title becomes an empty string, so the launched page always finds a "title"
            // entry.
            if (jsonObject.has("title")) {
                bundle.putString("title", jsonObject.getString("title"));
            } else {
                bundle.putString("title", "");
            }
            // 处理添加事件
            if (jsonObject.has("buttonName") && jsonObject.has("buttonClickHandle")) {
                bundle.putString("buttonName", jsonObject.getString("buttonName"));
                bundle.putString("buttonClickHandle", jsonObject.getString("buttonClickHandle"));
            }
            // 处理返回事件
            if (jsonObject.has("actionWhenBack")) {
                bundle.putString("actionWhenBack", jsonObject.getString("actionWhenBack"));
            }

            // 处理开启页面请求
            ModuleHelper.handleGoWebPageData(activity, bundle);
            // 返回成功
            result.confirm("");
        } catch (Exception e) {
            e.printStackTrace();
            // 返回失败
            result.cancel();
        }
    }

    /**
     * 打开一级菜单对应的功能
     *
     * @param activity   当前Activity [必填]
     * @param jsonString 请求参数[必填]
     */
    public static void openMenu(final Activity activity, final JsPromptResult result, final String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // "key" is required, and its value is passed unchanged to FuncJumpHelper; an exception
            // from parsing or from the jump leads to cancel.
            FuncJumpHelper.jump(activity, jsonObject.getString("key"));
            // 返回成功
            result.confirm("");
        } catch (Exception e) {
            e.printStackTrace();
            // 返回失败
            result.cancel();
        }
    }

    /**
     * 关闭当前页面
     *
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void closeWindow(final JsPromptResult result, final Activity activity, final String jsonString) {
        try {
            ((WebViewHelper.OnWebViewListener) activity).onClosePage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        result.cancel();
    }

    /**
     * 设置学习时长计时状态
     *
     * @param activity
     * @param result
     * @param status
     */
    public static void setStudyTimerStatus(final JsPromptResult result, final Activity activity, boolean status) {
        // Unlike most handlers, this one takes an already parsed boolean, so the caller reads it
        // from the message.
        try {
            ((WebViewHelper.OnWebViewListener) activity).onSetStudyTimerStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        result.cancel();

    }

    /**
     * 调用安卓定位
     *
     * @param activity
     * @param result
     * @param jsonString
     */
    public static void openLocationAsync(Activity activity, JsPromptResult result, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // 定位结束后回调的接收函数
            String callback = jsonObject.getString("callback");
            if (activity instanceof WebActivityInterface) {
                WebActivityInterface webActivityInterface = (WebActivityInterface) activity;
                webActivityInterface.startLocation(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The prompt is confirmed with "" in every case, even when parsing fails or the host
        // cannot locate, so the page cannot tell from this reply whether location started.
        result.confirm("");
    }
}
