/*
 * Downloads and unpacks a list of package zips one after another on a background thread, then
 * reports completion on the UI thread. startDownload seeds index at -1 and calls next, which
 * advances index and hands that entry to downloadPackage. Every outcome of downloadPackage (empty
 * URL, failed request, finished unzip) calls next again, so the list is walked strictly in order.
 * SyncHttpClient runs the request and its callbacks on the calling thread, so the handlers can
 * read the shared index and it still points at the entry being downloaded. The context must be an
 * Activity, because the final step casts it to post the callback.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.db.daohelper.common.AppPackageDaoHelper;
import com.pelrano.ciq.db.entities.common.AppPackageEntity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.UpZipUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class AppPackageDownloadHelper {

    private Context context;
    private AppPackageDaoHelper daoHelper;
    private ArrayList<AppPackageEntity> appPackageEntities;
    private DownloadZipCallback callback;

    /**
     * Set by startDownload and cleared only after the last entry, so calling startDownload again
     * while a run is active does nothing.
     */
    private boolean downloading;
    private int index;

    public AppPackageDownloadHelper(Context context, AppPackageDaoHelper daoHelper, ArrayList<AppPackageEntity> appPackageEntities, DownloadZipCallback callback) {
        this.context = context;
        this.daoHelper = daoHelper;
        this.appPackageEntities = appPackageEntities;
        this.callback = callback;
    }

    public void startDownload() {
        if (!downloading) {
            downloading = true;
            // Starts at -1 so that the first next() moves to entry 0.
            index = -1;
            new Thread() {
                @Override
                public void run() {
                    next();
                }
            }.start();
        }
    }

    private void downloadPackage(final Context context, AppPackageEntity needUpdateEntity) {
        if (!TextUtils.isEmpty(needUpdateEntity.getUrl())) {
            // The zip is saved under the last URL segment: a URL ending in /pkg/news.zip is stored
            // as news.zip in the package zip directory. Any leftover file with that name is
            // deleted first, so the download starts from an empty file.
            String[] urlStrings = needUpdateEntity.getUrl().split("/");
            final String fileName = urlStrings[urlStrings.length - 1];
            String filePath = AppFileHelper.getAppPackageZipPath(context) + File.separator + fileName;

            SyncHttpClient client = new SyncHttpClient();
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            client.get(needUpdateEntity.getUrl(), new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                    LogUtil.d("下载zip失败！！ NAME ::" + appPackageEntities.get(index).getPackageName());
                    next();
                }

                @Override
                public void onSuccess(int i, Header[] headers, File file) {
                    LogUtil.d("下载zip成功！！ NAME ::" + appPackageEntities.get(index).getPackageName());
                    String targetPath = AppPackageUrlHelper.getPackagePath(context, appPackageEntities.get(index).getPackageName());
                    try {
                        UpZipUtils.UnZipFolder(file.getAbsolutePath(), targetPath);
                        LogUtil.d("解压zip成功！！ NAME ::" + appPackageEntities.get(index).getPackageName());
                        // The entity is recorded only after a successful unzip, so a failed unzip
                        // keeps the old stored version and checkPackageUpdate will list the
                        // package again.
                        daoHelper.addData(appPackageEntities.get(index));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("解压zip失败！！ NAME ::" + appPackageEntities.get(index).getPackageName());
                    }
                    next();
                }
            });
        } else {
            // Entries without a URL are skipped without making any request.
            next();
        }
    }

    private void next() {
        index++;
        if (appPackageEntities.size() > index) {
            downloadPackage(context, appPackageEntities.get(index));
        } else {
            LogUtil.d("下载zip结束！！ ");
            downloading = false;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onDownloadFinish();
                }
            });
        }
    }

    public interface DownloadZipCallback {
        void onDownloadFinish();
    }
}
