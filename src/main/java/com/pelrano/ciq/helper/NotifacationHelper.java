package com.pelrano.ciq.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.fileDownload.FileDownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the app's notification channels and the foreground notification of the download service.
 */
public class NotifacationHelper {

    /**
     * Creates the push, IM and TODO notification channels.
     */
    public static void createPushNotificationChannel(Context context) {

        int importance;
        // channel id to control it
        String channelId;
        // User visible for what the following channel.
        String channelName ;
        // Notification channel's description, or null if none.
        String description;
        List<NotificationChannel> channelList = new ArrayList<>();

        // Channels exist only from API 26 (O); on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            importance = NotificationManager.IMPORTANCE_HIGH;
            // Once a channel exists, creating it again leaves its importance, lights and vibration
            // unchanged; Android only updates name and description. Different behavior needs a new
            // channel id.
            channelId = "push-channel";
            channelName = context.getString(R.string.notification_channel_title);
            description = context.getString(R.string.notification_channel_Content);
            // Create the channel with the notification importance.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            // open the light
            channel.enableLights(true);
            // set the lights color
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            // Alternating wait and vibrate durations in ms, starting with a wait: wait 100,
            // vibrate 200, wait 300, and so on. The nine entries total 2800 ms.
            channel.setVibrationPattern(new long[]{
                100,200,300,400,500,400,300,200,400                //震动的形式
            });
            channelList.add(channel);

            importance = NotificationManager.IMPORTANCE_HIGH;
            channelId = "IM";
            channelName ="聊天消息";
            description = "IM Notice (Online Channel)";
            // Create the channel with the notification importance.
            channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            // open the light
            channel.enableLights(true);
            // set the lights color
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{
                100,200,300,400,500,400,300,200,400                //震动的形式
            });
            channelList.add(channel);


            importance = NotificationManager.IMPORTANCE_HIGH;
            channelId = "TODO";
            channelName ="日程提醒";
            description = "Content Notice (Online Channel)";
            // Create the channel with the notification importance.
            channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            // open the light
            channel.enableLights(true);
            // set the lights color
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{
                100,200,300,400,500,400,300,200,400                //震动的形式
            });
            channelList.add(channel);

            mNotificationManager.createNotificationChannels(channelList );
        }
    }

    public static void createForegroundDownloadNotificationChannel(Context context){
        int importance;
        // channel id to control it
        String channelId;
        // User visible for what the following channel.
        String channelName;
        // Notification channel's description, or null if none.
        String description;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // MIN importance keeps the ongoing download notification silent. The id
            // "foreground-channel" must equal the one in createForegroundDownloadNotification, and
            // this must run first on API 26+.
            importance = NotificationManager.IMPORTANCE_MIN;
            // channel id to control it
            channelId = "foreground-channel";
            // User visible for what the following channel.
            channelName = context.getString(R.string.other_channel_title);
            description = context.getString(R.string.other_channel_Content);
            // Create the channel with the notification importance.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            // close the light
            channel.enableLights(false);
            // set the lights color to background color
            channel.setLightColor(Color.TRANSPARENT);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{
                100,200,300,400,500,400,300,200,400                //震动的形式
            });
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    public static void createForegroundDownloadNotification(FileDownloadService context) {
        // Below API 26 no notification is posted and startForeground is never called.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            // channel id to control it
            String channelId = "foreground-channel";
            // User visible for what the following channel.
            String notificationTitle = context.getString(R.string.app_name) + " " +
                                    context.getString(R.string.notification_service_running);
            PendingIntent pendingIntent ;
            // From API 31 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // required there.
            if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.S){
                pendingIntent = PendingIntent.getActivity(context, 0, new Intent(),
                    PendingIntent.FLAG_IMMUTABLE);
            }else{
                pendingIntent = PendingIntent.getActivity(context, 0, new Intent(),
                    0);
            }
            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.notification_small_icon)
                    .setContentTitle(notificationTitle)
                    .setContentIntent(pendingIntent)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE) //  CATEGORY_SERVICE
                    .build();

            // Assignment replaces any flags the builder set.
            notification.flags = Notification.FLAG_AUTO_CANCEL |
                                        Notification.FLAG_FOREGROUND_SERVICE;
            // Notification id 1; startForeground rejects 0, and a later call with id 1 replaces
            // the same notification.
            context.startForeground(1, notification);

        }
    }

    public static void stopForegroundDownloadNotification(FileDownloadService context) {
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            // true also removes the notification. It runs only on API 26+, matching where the
            // notification was started.
            context.stopForeground(true);
        }
    }

}
