/*
 * Downloads and unpacks a list of package zips one after another on a single background thread,
 * recording each unpacked package through AppPackageDaoHelper. startDownload starts a thread that
 * calls next(). next advances the shared index and downloads that entry with a blocking
 * SyncHttpClient, whose success and failure handlers each call next() again, so the list is walked
 * in order until the index passes its end. The downloading flag keeps a second run from starting
 * while one is active. The finish callback is posted to the UI thread, which requires the context
 * to be an Activity.
 */
package com.mb.ciq.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.db.daohelper.common.AppPackageDaoHelper;
import com.mb.ciq.db.entities.common.AppPackageEntity;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.UpZipUtils;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 课程包数据下载与处理帮助
 */
public class AppPackageDownloadHelper {
    private ArrayList<AppPackageEntity> appPackageEntities;
    /**
     * Position of the entry being handled. It starts at -1, so the first next() moves it to 0, and
     * the response handlers read it to find their entry.
     */
    private int index;
    private AppPackageDaoHelper daoHelper;
    private Context context;
    /**
     * True from startDownload until next() runs past the last entry.
     */
    private boolean downloading;
    private DownloadZipCallback callback;

    public AppPackageDownloadHelper(Context context, AppPackageDaoHelper daoHelper, ArrayList<AppPackageEntity> appPackageEntities, DownloadZipCallback callback) {
        this.context = context;
        this.daoHelper = daoHelper;
        this.appPackageEntities = appPackageEntities;
        this.callback = callback;
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        // A call made while a run is active does nothing.
        if (!downloading) {
            downloading = true;
            index = -1;
            // 开始下载
            new Thread() {

                @Override
                public void run() {
                    next();
                }
            }.start();
        }
    }

    /**
     * 下载资源文件
     *
     * @param context
     * @param needUpdateEntity
     */
    private void downloadPackage(final Context context, final AppPackageEntity needUpdateEntity) {
        if (!TextUtils.isEmpty(needUpdateEntity.getUrl())) {
            // The local file name is the last "/" segment of the URL, e.g. ".../pkg/a.zip" gives
            // "a.zip".
            String[] urlStrings = needUpdateEntity.getUrl().split("/");
            String fileName = urlStrings[urlStrings.length - 1];
            String filePath = AppFileHelper.getAppPackageZipPath(context) + File.separator + fileName;

            SyncHttpClient client = new SyncHttpClient();
            File file = new File(filePath);
            // A leftover file from an earlier attempt is removed before the download writes to
            // this path.
            if (file.exists()) {
                file.delete();
            }
            // SyncHttpClient blocks and runs the handler on this same thread, so index cannot
            // change before the handler reads it.
            client.get(needUpdateEntity.getUrl(), new FileAsyncHttpResponseHandler(file) {

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                    LogUtil.d("下载zip失败！！ NAME ::" + appPackageEntities.get(index).getPackageName());
                    // A failed download is logged and skipped; the remaining entries are still
                    // processed.
                    next();
                }

                @Override
                public void onSuccess(int i, Header[] headers, File file) {
                    LogUtil.d("下载zip成功！！ NAME ::" + appPackageEntities.get(index).getPackageName());
                    String targetPath = AppPackageUrlHelper.getPackagePath(context, appPackageEntities.get(index).getPackageName());
                    try {
                        UpZipUtils.UnZipFolder(file.getAbsolutePath(), targetPath);
                        LogUtil.d("解压zip成功！！ NAME ::" + appPackageEntities.get(index).getPackageName());
                        // The package is recorded only after a successful unzip. An unzip failure
                        // is logged and the walk still continues.
                        daoHelper.addData(appPackageEntities.get(index));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("解压zip失败！！ NAME ::" + appPackageEntities.get(index).getPackageName());
                    }
                    next();
                }
            });
        } else {
            // Entries with an empty URL are skipped without any request.
            next();
        }
    }

    private void next() {
        index++;
        if (appPackageEntities.size() > index) {
            downloadPackage(context, appPackageEntities.get(index));
        } else {
            LogUtil.d("下载zip结束！！ ");
            // The flag is cleared before the callback is posted, so onDownloadFinish can call
            // startDownload and begin a new run.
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
