/*
 * Sync step that keeps local app packages current. On a background thread it copies asset content
 * into the package directory through syncAssetHtmlToLocal when the database has no packages or the
 * directory reports a size of at most 1. It then fetches the server package list on the UI thread.
 * Packages chosen by AppPackageHelper.checkPackageUpdate are downloaded by
 * AppPackageDownloadHelper, and the task reports success when that finishes, or at once when
 * nothing needs updating.
 */
package com.mb.ciq.sync;

import android.app.Activity;
import android.content.Context;

import com.pelrano.ciq.R;
import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.db.daohelper.common.AppPackageDaoHelper;
import com.mb.ciq.db.entities.common.AppPackageEntity;
import com.mb.ciq.helper.AppPackageDownloadHelper;
import com.mb.ciq.helper.AppPackageHelper;
import com.mb.ciq.sync.base.SyncTask;
import com.mb.ciq.utils.file.FileTool;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

/**
 * 同步APP包信息
 */
public class AppPackageSyncTask extends SyncTask {

    /**
     * Created once per task and passed to both the update check and the download helper.
     */
    private AppPackageDaoHelper daoHelper;

    public AppPackageSyncTask(Context context) {
        super(context);
        taskName = context.getString(R.string.sync_app_package);
        daoHelper = new AppPackageDaoHelper(context);
    }

    @Override
    public void sync() {
        syncAsset();
    }

    @Override
    public boolean ifNeedRetry() {
        return true;
    }

    private void syncAsset() {
        // Asset copying runs off the UI thread. The casts below require the context given to this
        // task to be an Activity; otherwise a ClassCastException ends the thread and the network
        // step never runs.
        new Thread() {
            @Override
            public void run() {
                String targetDirPath = AppFileHelper.getAppPackagePath(context);
                int fileSize = FileTool.getFileSizeInDir(targetDirPath);
                // For example, a row count of 0 copies assets first, while a count of 5 with a
                // size of 300 goes straight to the network request. Both branches end by calling
                // syncNetData on the UI thread.
                if (daoHelper.getTotalCount() == 0 || fileSize <= 1) {
                    AppPackageHelper.syncAssetHtmlToLocal(context);
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncNetData();
                        }
                    });
                } else {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncNetData();
                        }
                    });
                }
            }
        }.start();

    }

    private void syncNetData() {
        AppPackageHelper.getNetPackageList(context, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                ArrayList<AppPackageEntity> netPackageEntities = (ArrayList<AppPackageEntity>) entity;
                ArrayList<AppPackageEntity> needUpdatePackageEntities = AppPackageHelper.checkPackageUpdate(daoHelper, netPackageEntities);
                // An empty update list completes the step at once; otherwise success waits for
                // onDownloadFinish.
                if (needUpdatePackageEntities.size() > 0) {
                    AppPackageDownloadHelper downloadHelper = new AppPackageDownloadHelper(
                            context, daoHelper, needUpdatePackageEntities, new AppPackageDownloadHelper.DownloadZipCallback() {
                        @Override
                        public void onDownloadFinish() {
                            if (callBack != null) {
                                callBack.onSuccess();
                            }
                        }
                    });
                    downloadHelper.startDownload();
                } else {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return AppPackageHelper.handlerPackageResult(result);
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }
        });
    }
}
