/*
 * Fetches zone categories through CategoryApi.syncZoneCategoryData and stores them with
 * handlerZoneCategoryListResult. Both calls share one SyncDataTimeConfigUtil, so the request and
 * the handler use the same sync-time store. Success and failure are both posted through
 * IHttpRequestCallback.mainHandler before callBack is reached.
 */
package com.pelrano.ciq.helper.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.CategoryApi;

public class ZoneCategorySyncTask extends SyncTask {
    /**
     * Built once in the constructor and reused by both the request and the list handler.
     */
    public SyncDataTimeConfigUtil userConfigUtil;

    public ZoneCategorySyncTask(Context context) {
        super(context);
        userConfigUtil = new SyncDataTimeConfigUtil(context);

        taskName = context.getString(R.string.sync_zone_category);
    }

    @Override
    public void sync() {

        CategoryApi.syncZoneCategoryData(context, userConfigUtil, new HttpRequestCallback() {

            @Override
            public void onFailure(int failureCode, final String message) {
                LogUtil.i("SyncData syncMenuData fail " + message);
                IHttpRequestCallback.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // callBack is null-checked inside the Runnable, at the time the post runs.
                        if (callBack != null) {
                            callBack.onFailed(message);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {

                // Storing happens here and null is returned, so onSuccess receives no data and
                // only reports.
                CategoryApi.handlerZoneCategoryListResult(context, userConfigUtil, httpResult);
                return null;
            }
        });
    }

    @Override
    public boolean ifNeedRetry() {
        return true;
    }
}
