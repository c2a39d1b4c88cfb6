/*
 * Fetches category data through CategoryApi.syncCategoryDataFromNet and stores it with
 * handlerCategoryListResult. The request and the handler are given the same
 * SyncDataTimeConfigUtil, so both read and write sync times through one object. Both outcomes are
 * posted through IHttpRequestCallback.mainHandler before callBack is touched.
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

public class CategorySyncTask extends SyncTask {


    /**
     * Built once in the constructor and shared by the request and the result handler for the
     * task's lifetime.
     */
    public SyncDataTimeConfigUtil userConfigUtil;

    public CategorySyncTask(Context context) {
        super(context);
        userConfigUtil = new SyncDataTimeConfigUtil(context);

        taskName = context.getString(R.string.sync_category);
    }

    @Override
    public void sync() {
        CategoryApi.syncCategoryDataFromNet(context, userConfigUtil, new HttpRequestCallback() {

            @Override
            public void onFailure(int failureCode, final String message) {
                LogUtil.i("SyncData syncMenuData fail " + message);
                IHttpRequestCallback.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // callBack is null-checked inside the Runnable, so the check applies when
                        // the post runs rather than when it was queued.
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

                // Storing happens here and null is returned, so onSuccess gets no payload and only
                // reports.
                CategoryApi.handlerCategoryListResult(context, userConfigUtil, httpResult);
                return null;
            }
        });
    }

    @Override
    public boolean ifNeedRetry() {
        return true;
    }
}
