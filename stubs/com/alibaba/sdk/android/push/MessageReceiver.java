// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), which no registry here serves: the receiver that turns the push service's broadcasts into the app's callbacks. A posted notice reaches the app's MessageReceiver subclasses (declared in the manifest for these actions) as a broadcast; so does its tap.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";

    /** Hands a notice to the app's receivers, as the push service does when one arrives; the app's code or a test posts notices this way. */
    public static void postNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        deliver(context, ACTION_RECEIVE, title, summary, extraMap);
    }

    /** Hands the tap on a posted notice to the app's receivers. */
    public static void openNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        deliver(context, ACTION_OPENED, title, summary, extraMap);
    }

    private static void deliver(Context context, String action, String title, String summary, Map<String, String> extraMap) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra("title", title)
                .putExtra("summary", summary).putExtra("extraMap", new HashMap<>(extraMap)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        Map<String, String> extraMap = (Map<String, String>) intent.getSerializableExtra("extraMap");
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), extraMap);
        } else if (ACTION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), new JSONObject(extraMap).toString());
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);
}
