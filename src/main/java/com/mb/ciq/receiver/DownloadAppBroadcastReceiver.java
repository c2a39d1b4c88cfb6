/*
 * Reacts to a finished download by opening the package installer, but only when the download id
 * matches the app download id stored by ConfigUtil and the target file exists.
 */
package com.mb.ciq.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mb.ciq.helper.AppHelper;
import com.mb.ciq.utils.ConfigUtil;

import java.io.File;

public class DownloadAppBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1, and any other finished download is ignored here.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long myDownloadId = new ConfigUtil(context).getDownloadAppId();
        if (downloadId == myDownloadId) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            File file = new File(AppHelper.getDownloadAppPath(context));
            if (file.exists()) {
                Uri downloadFileUri = Uri.fromFile(file);
                install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // Starting an activity from a receiver's context needs NEW_TASK, since that
                // context is not an Activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        }
    }
}
