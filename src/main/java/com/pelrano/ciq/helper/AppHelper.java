/*
 * Downloads the app's own APK through the system DownloadManager, recognises the app's URLs and
 * local pages, and estimates whether the app is in the background. startDownloadAppPackage writes
 * to the fixed path from getDownloadAppPath and stores the download id in ConfigUtil. It also
 * registers a DownloadAppBroadcastReceiver for completion once per process, using the static
 * haveReceive flag.
 */
package com.pelrano.ciq.helper;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.permission.SDKVersionUtils;
import com.pelrano.ciq.receiver.DownloadAppBroadcastReceiver;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;

import java.io.File;
import java.util.List;

/**
 * App相关帮助类
 */

public class AppHelper {

    public static int SERVICE_MENU_VERSION = -1;

    /**
     * Set once a completion receiver is registered and never cleared here, so later downloads rely
     * on that first registration.
     */
    public static boolean haveReceive;

    /**
     * 下载APP apk文件
     */
    public static void downloadApk(Context context, String url) {
        startDownloadAppPackage(context, url);
    }

    /***
     * 使用DownloadManager系统下载
     * 
     */

    public static void startDownloadAppPackage(Context mContext, String url) {

        PageUtil.DisplayToast(R.string.start_download);
        try {
            DownloadManager downloadManager = (DownloadManager) mContext
                    .getSystemService(Context.DOWNLOAD_SERVICE);

            // Any earlier APK at the fixed path is deleted, so the new download is written under
            // the same file name.
            File appFile = new File(getDownloadAppPath(mContext));
            if (appFile.exists()) {
                appFile.delete();
            }

            DownloadManager.Request request;
            request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationUri(Uri.fromFile(appFile));

            request.setTitle(mContext.getString(R.string.app_name) + ".apk");
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();
            // The enqueue id is persisted through ConfigUtil, so it outlives this call.
            long id = downloadManager.enqueue(request);
            ConfigUtil configUtil = new ConfigUtil(mContext);
            configUtil.setDownloadAppId(id);
            if (!haveReceive) { // 广播接收标志，只需要监听一个应用的DOWNLOAD_COMPLETE事件
                IntentFilter filter = new IntentFilter();
                filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                DownloadAppBroadcastReceiver receiver = new DownloadAppBroadcastReceiver();
                // On newer SDKs registerReceiver needs an explicit export flag; older versions use
                // the two-argument form.
                if (SDKVersionUtils.isUPSIDEDOWN()) {// Android14以上注册广播必须指定RECEIVER_EXPORTED
                    mContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    mContext.registerReceiver(receiver, filter);
                }
                haveReceive = true;
            }
        } catch (Exception e) {
            // If anything in the DownloadManager path throws, the URL is handed to whichever app
            // handles ACTION_VIEW; a failure there is only logged.
            e.printStackTrace();
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 获取下载的App文件路径
     */
    public static String getDownloadAppPath(Context context) {
        // The name is fixed, so every download targets the same file under the internal base
        // directory.
        String path = AppFileHelper.getBasInternalDir() + File.separator + "ciq3.apk";
        LogUtil.d("getDownloadAppPath:" + path);
        return path;
    }

    public static boolean isOurApp(String url, Context context) {
        // Local file URLs count as ours without a domain check; all other URLs are decided by
        // DomainHelper.
        return url.startsWith("file://") || DomainHelper.isOurAppUrl(url, context);
    }

    public static boolean isLocalHtml(String url) {
        return url.startsWith("file://");
    }

    /**
     * 是否处于后台
     */
    public static boolean isBackground(Context context) {
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // A locked keyguard skips the process scan and falls through to the final return true.
            if (!km.inKeyguardRestrictedInputMode()) {
                ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                        .getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Only an importance equal to IMPORTANCE_BACKGROUND yields true; any other
                    // importance yields false, and so does having no entry for this package.
                    if (appProcess.processName.equals(context.getPackageName())) {
                        /*
                        BACKGROUND=400 EMPTY=500 FOREGROUND=100
                        GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                        */
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
        }
        // Reached when the keyguard is locked or any call above throws, so both cases report
        // background.
        return true;
    }
}
