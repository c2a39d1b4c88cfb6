/*
 * Forwards Alibaba push callbacks to PushMessageHandler, adding no logic of its own; the arriving
 * and opened callbacks pass different arguments on.
 */
package com.pelrano.ciq.receiver;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.pelrano.ciq.helper.alipush.PushMessageHandler;

import java.util.Map;

/**
 * 阿里推送广播接收者
 */
public class AliPushMessageReceiver extends MessageReceiver {

    // 通知接收
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Only the extras map is passed on for an arriving notice; title and summary are dropped
        // here.
        PushMessageHandler.onPushNoticeReceive(context, extraMap);
    }

    // 通知点击
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // For an opened notice the extras arrive as a single string, and title and summary go
        // along with them.
        PushMessageHandler.onPushNoticeClick(context, title, summary, extraMap);
    }
}
