/*
 * Handles the DownloadManager broadcast for the app download. When the id in the intent equals the
 * one ConfigUtil stored, it opens the APK at AppHelper.getDownloadAppPath in an installer
 * activity. Other ids, or a missing file, end without action.
 */
package com.pelrano.ciq.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.file.FileTool;

import java.io.File;

public class DownloadAppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 接受广播消息
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == new ConfigUtil(context).getDownloadAppId()) {
            // 启动安装程序
            File appFile = new File(AppHelper.getDownloadAppPath(context));
            // A matching id whose file is gone ends silently.
            if (!appFile.exists()) {
                return;
            }
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required to start an activity from a receiver's Context.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri downloadFileUri = FileTool.getUriFromFile(context, appFile);
            LogUtil.d("onReceive downloadFileUri:" + downloadFileUri);
            installIntent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N on, the read grant lets the installer open the Uri that FileTool
                // built.
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(installIntent);
        }

    }
}
