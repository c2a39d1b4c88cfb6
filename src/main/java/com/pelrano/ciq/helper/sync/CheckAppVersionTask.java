/*
 * Checks whether a newer app build is published and, if so, asks the user to update before
 * reporting. The reply is parsed into an AppVersionEntity and compared with the installed version
 * code inside a posted Runnable. When no newer build exists, success is reported at once;
 * otherwise showUpdateAppDialog takes over and its buttons make the report. For a forced upgrade,
 * confirming or following the link reports nothing, and a dialog that cannot be shown reports
 * failure with taskName. isDownload is shared across the dialog's buttons so that repeated
 * confirms do not start the APK download again.
 */
package com.pelrano.ciq.helper.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.AppVersionEntity;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.dialog.UpdateAppDialog;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.AppApi;
import com.pelrano.ciq.webapi.parser.AppApiParser;
import com.pelrano.ciq.webapi.url.MBApiInterface;

public class CheckAppVersionTask extends SyncTask {

    /**
     * Set to true after a confirm and cleared by cancel. While it is true, a confirm on a non-Play
     * build skips the download.
     */
    public boolean isDownload;

    public CheckAppVersionTask(Context context) {
        super(context);
        taskName = context.getString(R.string.check_app_version);
        isDownload = false;
    }

    @Override
    public void sync() {
        AppApi.checkVersion(context, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult httpResult) {

                return AppApiParser.handlerCheckVersionResult(httpResult);
            }

            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null entity, meaning nothing was parsed, is treated as "no update" and
                        // falls through to success.
                        if (entity != null) {
                            AppVersionEntity appVersionEntity = (AppVersionEntity) entity;
                            int versionCode = Utils.getVersionCode(context);
                            // Only a strictly higher server version prompts. For example, server
                            // 12 against installed 11 shows the dialog and returns, leaving the
                            // report to the dialog; 11 against 11 falls through to success.
                            if (appVersionEntity.getVersionCode() > versionCode) {
                                showUpdateAppDialog(appVersionEntity);
                                return;
                            }
                        }

                        callBack.onSuccess();

                    }
                });
            }

            @Override
            public void onFailure(int failureCode, final String message) {
                LogUtil.i("SyncData check app version fail " + message);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onFailed(message);
                        }
                    }
                });
            }
        });
    }

    public final void showUpdateAppDialog(final AppVersionEntity versionEntity) {


        UpdateAppDialog dialog = new UpdateAppDialog(context, versionEntity.getMessage(), versionEntity.isForceUpgrade(), new UpdateAppDialog.UpdateAppDialogCallBack() {

            @Override
            public void confirm() {

                // Play builds open the store URL instead of fetching the APK themselves.
                if (Configuration.isGooglePlay(context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(MBApiInterface.WebUrl.getGooglePlayUrl()));
                    context.startActivity(intent);
                } else {
                    if (!isDownload) {
                        AppHelper.downloadApk(context, versionEntity.getUrl());
                    }
                }

                // A forced upgrade reports nothing here, so the task stays pending while the
                // update proceeds. An optional one lets the sync carry on.
                if (!versionEntity.isForceUpgrade()) {
                    callBack.onSuccess();
                }

                isDownload = true;

            }

            @Override
            public void linkUrl() {
                // Same rule as confirm: only an optional upgrade reports success before the
                // download page opens.
                if (!versionEntity.isForceUpgrade()) {
                    callBack.onSuccess();
                }

                Uri uri = Uri.parse(MBApiInterface.WebUrl.getDownloadPageUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }

            @Override
            public void cancel() {
                // Clears the flag so that a later dialog's confirm can start a download again.
                isDownload = false;

                callBack.onSuccess();

            }
        });

        //检查Activity是否存活
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            // The dialog needs a live Activity. Without one, a forced upgrade fails the task under
            // its own name, while an optional upgrade is skipped and counted as success.
            if (versionEntity.isForceUpgrade()) {
                callBack.onFailed(taskName);
            } else {
                callBack.onSuccess();
            }
            return;
        }

        //异常捕捉
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // If show() throws, the outcome is the same as in the dead-Activity case.
            if (versionEntity.isForceUpgrade()) {
                callBack.onFailed(taskName);
            } else {
                callBack.onSuccess();
            }
        }
    }

    @Override
    public boolean ifNeedRetry() {
        return true;
    }
}
