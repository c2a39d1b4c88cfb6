/*
 * Sync step that asks the server for the latest app version and compares its version code with the
 * installed one. A newer build opens UpdateAppDialog, and the step's completion then depends on
 * the user's choice; otherwise the step completes at once.
 */
package com.mb.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.mb.ciq.dialog.UpdateAppDialog;
import com.mb.ciq.entities.AppVersionEntity;
import com.mb.ciq.helper.AppHelper;
import com.mb.ciq.sync.base.SyncTask;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.Utils;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

public class CheckAppVersionTask extends SyncTask {
    public CheckAppVersionTask(Context context) {
        super(context);
        taskName = context.getString(R.string.check_app_version);
    }

    @Override
    public void sync() {
        AppHelper.checkVersion(context, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                // A null entity, or a server code no greater than the installed one, completes the
                // step. For example, server 12 against installed 11 shows the dialog, while 11
                // against 11 continues.
                if (entity != null) {
                    final AppVersionEntity versionEntity = (AppVersionEntity) entity;
                    int versionCode = Utils.getVersionCode(context);
                    if (versionEntity.getVersionCode() > versionCode) {
                        showUpdateAppDialog(versionEntity);
                        return;
                    }
                }
                callBack.onSuccess();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return AppHelper.handlerCheckVersionResult(result);
            }

            @Override
            public void onFailure(int status, String msg) {
                LogUtil.i("SyncData check app version fail "+msg);
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }
        });
    }

    private void showUpdateAppDialog(final AppVersionEntity versionEntity) {
        UpdateAppDialog dialog = new UpdateAppDialog(context, versionEntity.getMessage(),
                versionEntity.isForceUpgrade(), new UpdateAppDialog.UpdateAppDialogCallBack() {
            @Override
            public void confirm() {
                AppHelper.downloadApk(context, versionEntity.getUrl());
                // For a forced upgrade, confirming only starts the APK download and never reports
                // success, so callBack is not told to continue. An optional upgrade continues
                // right after the download starts.
                if (!versionEntity.isForceUpgrade()) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void cancel() {
                // Declining an optional update still counts as success.
                callBack.onSuccess();
            }
        });
        dialog.show();
    }

    @Override
    public boolean ifNeedRetry() {
        return true;
    }
}
