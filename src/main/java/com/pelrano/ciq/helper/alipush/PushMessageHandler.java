/*
 * Routes push notifications to app screens. onPushNoticeReceive reacts when a notice arrives and
 * only asks the chat lists to refresh for "im" notices. onPushNoticeClick decides how to open the
 * app: with no tracked activity it launches MainActivity carrying the raw payload; otherwise it
 * sets MainActivity.newPush and calls noticeJumpMethod at once. noticeJumpMethod parses the JSON
 * payload, reports its msgId and dispatches on its type field to a web page, a module page, a chat
 * screen or MainActivity. All three methods catch every exception, so a bad payload ends the
 * handling without reaching the caller.
 */
package com.pelrano.ciq.helper.alipush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.helper.BroadcastHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.MyActivityManager;
import com.pelrano.ciq.webapi.NewMsgApi;
import com.pelrano.ciq.webview.WebOpenPageHelper;

import java.util.Map;

import org.json.JSONObject;

public class PushMessageHandler {

    /**
     *  推送通知接收处理
     */
    public static void onPushNoticeReceive(final Context context, Map<String, String> extraMap) {
        // 推送通知接收广播刷新IM页
        try {
            String type = extraMap.get("type");
            // Any other type, or a missing one, leaves the chat lists untouched; a null map throws
            // here and the exception is only printed.
            if (!TextUtils.isEmpty(type) && type.equals("im")) {
                BroadcastHelper.getInstance().sendEvent(context, "REFRESH_CHAT_LIST_PENDING");
                BroadcastHelper.getInstance().sendEvent(context, "REFRESH_CHAT_LIST_POINT");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 推送通知点击处理
     */
    public static void onPushNoticeClick(final Context context, String title, String summary, String extData) {
        try {
            String extrapush = extData;
            MyActivityManager myActivityManager = MyActivityManager.getInstance();
            if (myActivityManager != null) {
                Activity currentActivity = myActivityManager.getCurrentActivity();
                // With no current activity there is no screen to jump from, so MainActivity is
                // started with the raw payload and left to route it.
                if (currentActivity == null) {
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    // NEW_TASK is required because the launch goes through the application context
                    // rather than an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Notice_Open", "1");
                    intent.putExtra("Push_Data", extData);
                    MBApplication.getInstance().startActivity(intent);
                } else {
                    // The flag is set before routing from the live activity, so it stays set even
                    // if the jump below throws.
                    MainActivity.newPush = true;
                    noticeJumpMethod(currentActivity, extrapush);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 跳转具体页面
     *
     * @param context
     * @param extData
     */
    public static void noticeJumpMethod(final Context context, String extData) {
        try {
            JSONObject jsonObject = new JSONObject(extData);
            String type = JSONUtils.getString(jsonObject, "type");
            String msgId = JSONUtils.getString(jsonObject, "msgId");
            // The msgId is reported through NewMsgApi only when present, regardless of which page
            // the type leads to.
            if (!TextUtils.isEmpty(msgId)) {
                NewMsgApi.update(context, msgId);
            }

            // 跳转到不同页面
            if (type.equals("simple")) {
                // A "simple" notice only brings MainActivity up, and only when the app is in the
                // background; SINGLE_TOP reuses the instance when it is already on top of the
                // task.
                if (!MyActivityManager.getInstance().isForeground()) {
                    Intent pushWindowIntent = new Intent(context, MainActivity.class);
                    pushWindowIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(pushWindowIntent);
                }
            } else if (type.equals("webview")) {
                // The five fields are copied as strings, and ModuleHelper decides how to use them.
                Bundle bundle = new Bundle();
                bundle.putString("url", JSONUtils.getString(jsonObject, "url"));
                bundle.putString("title", JSONUtils.getString(jsonObject, "title"));
                bundle.putString("buttonName", JSONUtils.getString(jsonObject, "buttonName"));
                bundle.putString("buttonClickHandle", JSONUtils.getString(jsonObject, "buttonClickHandle"));
                bundle.putString("actionWhenBack", JSONUtils.getString(jsonObject, "actionWhenBack"));
                ModuleHelper.handleGoWebPageData(context, bundle);
            } else if (type.equals("module")) {
                // moduleParams holds a JSON object encoded as a string, so it is parsed a second
                // time; a malformed value throws and ends in the catch.
                WebOpenPageHelper.openPage(context, JSONUtils.getString(jsonObject, "module"),
                         new JSONObject(JSONUtils.getString(jsonObject, "moduleParams")));
            } else if (type.equals("im")) {
                BroadcastHelper.getInstance().sendEvent(context, "REFRESH_CHAT_LIST_PENDING");
                BroadcastHelper.getInstance().sendEvent(context, "REFRESH_CHAT_LIST_POINT");

                JSONObject jObject = new JSONObject(JSONUtils.getString(jsonObject, "moduleParams"));
                String user_id = JSONUtils.getString(jObject, "userId");
                String userName = JSONUtils.getString(jObject, "username");
                String chatId = JSONUtils.getString(jObject, "chatId");
                int chatType = JSONUtils.getInt(jObject, "chatType");
                // chatType 2 opens the system-message view for chatId, and 1 opens the chat with
                // that user; any other value only refreshes the lists.
                if (chatType == 2) {
                    ModuleHelper.goToUserSystemMessageView(context, chatId);
                } else if (chatType == 1) {
                    ModuleHelper.goToUserChatView(context, chatId, "" + user_id, userName);
                }
            }
        } catch (Exception e) {
            // Any parse or navigation error is logged and the click is dropped.
            LogUtil.d("noticeJumpMethod, JSONException: " + e);
        }
    }

}
