/*
 * Downloads category data and stores it through CategoryApi. One SyncDataTimeConfigUtil is given
 * to both the request and the result handler, so they work from the same sync-time settings. The
 * listener hears onSuccess after the response is handled, or onFailed with the server message.
 */
package com.pelrano.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.asynchttpclient.HttpRequestCallback;
import com.pelrano.ciq.webapi.CategoryApi;

public class CategorySyncTask extends SyncTask {

    /**
     * Created once per task in the constructor and shared by the request and its result handler.
     */
    private SyncDataTimeConfigUtil userConfigUtil;

    public CategorySyncTask(Context context) {
        super(context);
        userConfigUtil = new SyncDataTimeConfigUtil(context);
        taskName = context.getString(R.string.sync_category);
    }

    @Override
    public void sync() {
        CategoryApi.syncCategoryDataFromNet(context, userConfigUtil, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Stores the list as a side effect. Returning null means onSuccess gets no entity,
                // which it does not read anyway.
                CategoryApi.handlerCategoryListResult(context,  userConfigUtil, result);
                return null;
            }

            @Override
            public void onFailure(int status, String msg) {
                LogUtil.i("SyncData syncMenuData fail " + msg);
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }
        });
    }

    /**
     * true marks every failure of this task retryable.
     */
    @Override
    public boolean ifNeedRetry() {
        return true;
    }
}
