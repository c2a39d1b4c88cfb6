// Stand-in for the XinGe push SDK (com.tencent.android.tpush), which no registry here serves: registers this device locally and hands results and messages to the app's XGPushBaseReceiver subclasses.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    /** Registers the device and answers every receiver's onRegisterResult with this device's token. */
    public static void registerPush(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_REGISTER);
        intent.putExtra("errorCode", XGPushBaseReceiver.SUCCESS);
        intent.putExtra("accessId", XGPushConfig.accessId);
        intent.putExtra("token", token);
        deliver(context, intent);
    }

    public static void setTag(Context context, String tagName) {
        deliver(context, new Intent(XGPushBaseReceiver.ACTION_SET_TAG).putExtra("tagName", tagName));
    }

    public static void deleteTag(Context context, String tagName) {
        deliver(context, new Intent(XGPushBaseReceiver.ACTION_DELETE_TAG).putExtra("tagName", tagName));
    }

    /**
     * Hands a pass-through message to the app's receivers, as the push service does when one
     * arrives; the app's code or a test posts messages this way.
     */
    public static void postTextMessage(Context context, String title, String content, String customContent) {
        deliver(context, new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE).putExtra("title", title)
                .putExtra("content", content).putExtra("customContent", customContent));
    }

    /** Runs each XGPushBaseReceiver declared in the app's manifest on the main thread, like a broadcast. */
    private static void deliver(final Context context, final Intent intent) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ActivityInfo[] receivers;
        try {
            receivers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (receivers == null) {
            return;
        }
        for (ActivityInfo info : receivers) {
            final Class<?> cls;
            try {
                cls = Class.forName(info.name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!XGPushBaseReceiver.class.isAssignableFrom(cls)) {
                continue;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((XGPushBaseReceiver) cls.newInstance()).onReceive(app, new Intent(intent));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }
}
