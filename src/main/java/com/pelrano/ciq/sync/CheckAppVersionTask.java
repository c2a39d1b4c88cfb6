/*
 * Asks the server for the latest app version and, when its versionCode is above the installed one,
 * shows an update dialog instead of finishing at once. Completion then waits on the dialog:
 * confirm starts the download and finishes only for optional updates, and cancel finishes. If the
 * dialog cannot be shown, a forced upgrade fails the task and an optional one succeeds. For
 * example, server 42 against installed 40 opens the dialog, while 40 against 40 or a null entity
 * ends the task with onSuccess.
 */
package com.pelrano.ciq.sync;

import android.app.Activity;
import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.AppVersionEntity;
import com.pelrano.ciq.dialog.UpdateAppDialog;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.asynchttpclient.HttpRequestCallback;
import com.pelrano.ciq.webapi.AppApi;
import com.pelrano.ciq.webapi.parser.AppApiParser;

public class CheckAppVersionTask extends SyncTask {

    public CheckAppVersionTask(Context context) {
        super(context);
        taskName = context.getString(R.string.check_app_version);
    }

    @Override
    public void sync() {
        AppApi.checkVersion(context, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                // Stays false when the entity is null or not newer, so the task completes right
                // here. When it is true, the dialog path reports completion instead.
                boolean needUpdate = false;
                if (entity != null) {
                    final AppVersionEntity versionEntity = (AppVersionEntity) entity;
                    int currentVersionCode = Utils.getVersionCode(context);
                    if (versionEntity.getVersionCode() > currentVersionCode) {
                        showUpdateAppDialog(versionEntity);
                        needUpdate = true;
                    }
                }
                if (!needUpdate) {
                    callBack.onSuccess();
                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Returns the parsed version info, which onSuccess casts to AppVersionEntity.
                return AppApiParser.handlerCheckVersionResult(result);
            }

            @Override
            public void onFailure(int status, String msg) {
                LogUtil.i("SyncData check app version fail " + msg);
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }
        });
    }

    /**
     * The message and force flag come straight from the server's version entity, and the dialog
     * callback refers to the same entity.
     */
    private void showUpdateAppDialog(final AppVersionEntity versionEntity) {
        UpdateAppDialog updateAppDialog = new UpdateAppDialog(context,
                versionEntity.getMessage(),
                versionEntity.isForceUpgrade(), new UpdateAppDialog.UpdateAppDialogCallBack() {
            @Override
            public void confirm() {
                AppHelper.downloadApk(context, versionEntity.getUrl());
                // For a forced upgrade the task is left unfinished after confirming, which holds
                // the sync at this step while the download runs.
                if (!versionEntity.isForceUpgrade()) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void cancel() {
                callBack.onSuccess();
            }
        });
        //需要判断当前activity是否处于可show dialog的状态
        boolean shown = false;
        // Only a live Activity can host the dialog. Any other Context type goes straight to the
        // fallback below.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                // show() may still throw once the window is gone; the error is printed and the
                // dialog counts as not shown.
                updateAppDialog.show();
                shown = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a visible dialog, completion is reported here so the sync does not wait forever.
        if (!shown) {
            if (versionEntity.isForceUpgrade()) {
                // Uses taskName as the failure message, since there is no server error to pass on.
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
