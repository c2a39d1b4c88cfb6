/*
 * Keeps locally stored app packages in step with the server as a retryable SyncTask. sync starts a
 * worker thread. If the package table is empty or the folder size is 1 or less, that thread first
 * copies the bundled asset packages to local storage. It then moves to the UI thread to fetch the
 * server package list. Packages that checkPackageUpdate reports are downloaded. callBack hears
 * success only when the download helper finishes, or at once if nothing needs updating.
 */
package com.pelrano.ciq.sync;

import android.app.Activity;
import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.db.daohelper.common.AppPackageDaoHelper;
import com.pelrano.ciq.db.entities.common.AppPackageEntity;
import com.pelrano.ciq.helper.AppPackageDownloadHelper;
import com.pelrano.ciq.helper.AppPackageHelper;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.file.FileTool;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.AppPackageApi;

import java.util.ArrayList;

public class AppPackageSyncTask extends SyncTask {


	/**
	 * Shared by the local-state check and the update comparison against the server list.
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


	/**
	 * 同步assets到本地
	 *
	 */
	private void syncAsset() {
		// The file and database checks and the asset copy run off the UI thread. context must be
		// an Activity, because both branches cast it to post syncNetData back to the UI thread.
		new Thread() {
			@Override
			public void run() {

				String targetDirPath = AppFileHelper.getAppPackagePath(context);
				// Both conditions must hold to skip the asset copy. A fresh install with 0 rows
				// copies the assets first, even if the folder already has content.
				int folderSize = FileTool.getFolderSizeInDir(targetDirPath);
				// 当已安装的包存在，并且已经同步到本地了，立即同步网络最新的包列表
				if (daoHelper.getTotalCount() != 0 && folderSize > 1) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							syncNetData();
						}
					});
				} else {
					// 同步asset
					AppPackageHelper.syncAssetHtmlToLocal(context);
					((Activity) context).runOnUiThread(new Runnable() {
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
		// 将网络包和本地数据进行比较
		AppPackageApi.getNetPackageList(context, new HttpRequestCallback() {
			@Override
			public void onSuccess(Object entity) {
				ArrayList<AppPackageEntity> netPackageEntities = (ArrayList<AppPackageEntity>) entity;
				// 检测是否需要更新
				ArrayList<AppPackageEntity> needUpdatePackageEntities = AppPackageHelper
						.checkPackageUpdate(daoHelper, netPackageEntities);
				// 需要更新
				if (needUpdatePackageEntities.size() > 0) {
					// 下载
					AppPackageDownloadHelper downloadHelper = new AppPackageDownloadHelper(
							context, daoHelper, needUpdatePackageEntities,
							new AppPackageDownloadHelper.DownloadZipCallback() {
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
				// Parses the raw result into the package list that onSuccess then casts to
				// ArrayList<AppPackageEntity>.
				return AppPackageApi.handlerPackageResult(result);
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
