/*
 * Builds and posts the app's push notifications and sends plain action broadcasts.
 * showNotifiCation wraps the given intent in a broadcast PendingIntent and passes it to
 * showNotification. That method fills a NotificationCompat builder, adds sound and vibration
 * unless do-not-disturb is on, makes sure the push channel exists, and posts under one fixed id.
 * Because the id is fixed, each new push replaces the one shown before it.
 */
package com.pelrano.ciq.helper.xinge;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.NotifacationConfigHelper;
import com.pelrano.ciq.helper.NotifacationHelper;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.webapi.ProfileApi;

public class PushHelper {

    public final static String action_dimission = "dimission";

    private final static String PUSH_CHANNEL_ID = "push-channel";

    /**
     * The intent carries only the action, so receivers can match it only by action.
     */
    public static void sendBroadCastForPush(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * Handles special push actions that need no extra HttpGet; on dimission the user info is requested again.
     *
     * @param context
     * @param data
     * @param actionType
     */
    private static void handleSpecialActionNoNeedHttpGetExtra(Context context, Bundle data, String actionType) {

        // actionType must be non-null. The match ignores case, so "DIMISSION" also triggers the
        // user-info request, and every callback ignores its result.
        if (actionType.toLowerCase().equals(action_dimission.toLowerCase())) {
            ProfileApi.getUserInfo(context, new HttpRequestCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    return null;
                }

                @Override
                public void onSuccess(Object entity) {

                }

                @Override
                public void onFailure(int errorCode, String errorString) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }


    public static void showNotifiCation(Context context, Intent intent, String title, String text) {
        // handeSpeicalShowNotification returns false in the shown code, so this branch always
        // runs.
        if (!handeSpeicalShowNotification()) {
            // With request code 0 and FLAG_UPDATE_CURRENT, a later intent that matches an earlier
            // one replaces its extras in the existing PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            showNotification(context, title, text, pendingIntent);
        }
    }

    private static void showNotification(Context mContext, String contentTitle, String contentText, PendingIntent appIntent) {
        try {
            NotificationCompat.Builder notifOption = new NotificationCompat.Builder(mContext, PUSH_CHANNEL_ID);
            notifOption.setAutoCancel(true).setWhen(System.currentTimeMillis());
            notifOption.setSmallIcon(R.mipmap.icon_notice);

            // The ticker and title are both the app name. The contentTitle argument becomes the
            // body text, and contentText is not placed in the notification.
            String appName = mContext.getResources().getString(R.string.app_name);
            notifOption.setTicker(appName).setContentTitle(appName);
            notifOption.setContentText(contentTitle);
            notifOption.setNumber(0);

            // Sound and vibration defaults are added only when do-not-disturb is off; otherwise
            // the notification is posted silently.
            if (!NotifacationConfigHelper.ifNoDisturbing(mContext)) {
                int defaults = 0;
                defaults = (defaults | Notification.DEFAULT_SOUND);
                defaults = (defaults | Notification.DEFAULT_VIBRATE);
                notifOption.setDefaults(defaults);
            }

            notifOption.setContentIntent(appIntent);
            NotificationManager notifyManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created before notify, because the builder targets PUSH_CHANNEL_ID.
            NotifacationHelper.createPushNotificationChannel(mContext);
            notifyManager.notify("Nothing".hashCode(), notifOption.getNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean handeSpeicalShowNotification() {
        boolean result = false;
        // false: the notification is shown through the PendingIntent
        return result;

    }
}
