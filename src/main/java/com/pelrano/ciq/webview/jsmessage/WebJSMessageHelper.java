/*
 * Routes each prompt-based JS bridge message from the built-in H5 WebView to native code by
 * matching its key against JSMessageKey. Most keys go to a JSMessageHandler method together with
 * the activity, the JsPromptResult and the page's raw data string. LOG, SESSION_INVALID and
 * unknown keys are handled inline. The page's prompt call waits until its JsPromptResult is
 * confirmed or cancelled, so every branch either passes the result on or cancels it itself.
 */
package com.pelrano.ciq.webview.jsmessage;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;

/**
 * H5 内置WebView与 JS相关通讯的原生代码
 */
public class WebJSMessageHelper {
    /**
     * Logs the raw message and data, then dispatches. A null message makes the String switch throw
     * NullPointerException, and any key not listed here is cancelled rather than left pending.
     */
    public static void handlerJSMessage(Activity activity, String message, String webData, WebView webView, JsPromptResult result) {
        LogUtil.d("WebJSMessageHelper On Js EMIT ::: "+" message = " + message + ";webData = " + webData);
        switch (message) {
            // GET_USER_INFO, GET_USER and GET_USER_OPEN_INFO are three separate keys with separate
            // handlers, and of the three only GET_USER_OPEN_INFO is also accepted by the open
            // dispatcher.
            case JSMessageKey.GET_USER_INFO:
                //获取用户数据
                JSMessageHandler.jsFunctionGetUserInfo(activity, result);
                break;
            case JSMessageKey.SET_RIGHT_BUTTON:
                //设置右部按钮
                JSMessageHandler.jsFunctionSetRightButton(activity, result, webData);
                break;
            case JSMessageKey.NET_STATE:
                //获取网络状态信息
                JSMessageHandler.jsFunctionGetNetInfo(activity, result);
                break;
            // Handlers differ in whether the result or the activity comes first in the argument
            // list, so a new case must follow the target method's own signature.
            case JSMessageKey.CALLBACK_ARGUMENTS:
                //设置回调参数给上一个回调页面
                JSMessageHandler.setArgumentsForLastWindow(result, activity, webData);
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
            case JSMessageKey.INTERCEPT_CLOSE_WINDOW_EVENT:
                //拦截关闭窗口事件
                JSMessageHandler.interceptCloseWindowEvent(result, activity, webData);
                break;
            case JSMessageKey.OPEN_SCAN:
                //打开扫一扫
                JSMessageHandler.openScan(activity, result, webData);
                break;
            case JSMessageKey.OPEN_LOADING:
                //打开加载动画
                JSMessageHandler.openLoadingDialog(activity, result, webData);
                break;
            case JSMessageKey.CLOSE_LOADING:
                //关闭加载动画
                JSMessageHandler.closeLoadingDialog(result, activity, webData);
                break;
            case JSMessageKey.GET_USER_OPEN_INFO:
                //获取用户信息，用于OPen API的用户标识
                JSMessageHandler.jsFunctionGetUserOpenInfo(activity, result);
                break;
            case JSMessageKey.GET_USER:
                //获取用户，详细用户信息
                JSMessageHandler.jsFunctionGetUser(activity, result);
                break;
            // Start passes false and stop passes true to the same handler; keep this pairing when
            // changing either branch.
            case JSMessageKey.STUDY_START_TIMER:
                JSMessageHandler.setStudyTimerStatus(result, activity, false);
                break;
            case JSMessageKey.STUDY_STOP_TIMER:
                JSMessageHandler.setStudyTimerStatus(result, activity, true);
                break;
            case JSMessageKey.SELECT_CONTACT:
                //调用联系人选择
                JSMessageHandler.selectContact(result, activity, webData);
                break;
            case JSMessageKey.SAVE_IMAGE:
                JSMessageHandler.jsFunctionSaveImage(activity, result, webData);
                break;
            case JSMessageKey.UPLOAD_PIC:
                JSMessageHandler.jsFunctionUploadPic(activity, result, webData);
                break;
            case JSMessageKey.CLOSE_WINDOW:
                //关闭窗口
                if (null != activity) {
                    JSMessageHandler.closeWindow(result, activity, webData);
                    activity.finish();
                }
                result.cancel();
                break;
            case JSMessageKey.HIDE_TITLE_BAR:
                //隐藏标题栏
                JSMessageHandler.jsFunctionHideTilteBar(activity, result);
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
            // This branch and REQUEST are the only ones that also pass the WebView to their
            // handler.
            case JSMessageKey.RECEIVE_TASK_REWARDS:
                //领取奖励
                JSMessageHandler.receiveTaskRewards(result, activity, webView, webData);
                break;
            case JSMessageKey.LOG:
                //打印日志
                LogUtil.d("WEB_LOG:::" + webData);
                // Nothing is returned to the page, so the prompt is simply cancelled after
                // logging.
                result.cancel();
                break;
            case JSMessageKey.CALL:
                //拨打电话
                JSMessageHandler.call(result, activity, webData);
                break;
            case JSMessageKey.OPEN_COMMENT:
                //打开评论界面
                JSMessageHandler.openComment(result, activity, webData);
                break;
            case JSMessageKey.REQUEST:
                //Ajax请求
                JSMessageHandler.request(result, activity, webView, webData);
                break;
            case JSMessageKey.EVENTS_STATISTIC:
                //统计事件
                JSMessageHandler.statisticEvents(result, activity, webData);
                break;
            case JSMessageKey.LOCATION_ASYNC:
                //异步获取当前位置信息
                JSMessageHandler.openLocationAsync(activity, result, webData);
                break;
            case JSMessageKey.SESSION_INVALID:
                // This branch dereferences webView directly, so webView must be non-null here. It
                // logs the current and original URLs, shows a re-login toast and leaves the window
                // open.
                LogUtil.d("WEB_LOG:::session dead " + webView.getUrl() + ";getOriginalUrl = " + webView.getOriginalUrl());
                PageUtil.DisplayToast(R.string.need_relogin);
                result.cancel();
                break;
            default:
                // Unknown keys are cancelled so that the page's prompt call returns instead of
                // waiting.
                result.cancel();
                break;
        }
    }
}
