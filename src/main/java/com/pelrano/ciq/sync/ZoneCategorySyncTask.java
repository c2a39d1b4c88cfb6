/*
 * Syncs zone categories via CategoryApi, sharing one SyncDataTimeConfigUtil between the request
 * and the handler that stores the response. callBack gets onSuccess after the response is handled,
 * or onFailed with the message. The callback methods are written in a different order from the
 * other tasks, which has no effect on when they run.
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

public class ZoneCategorySyncTask extends SyncTask {

    /**
     * Created once per task in the constructor and used by both calls in sync().
     */
    private SyncDataTimeConfigUtil userConfigUtil;

    public ZoneCategorySyncTask(Context context) {
        super(context);
        userConfigUtil = new SyncDataTimeConfigUtil(context);
        taskName = context.getString(R.string.sync_zone_category);
    }

    @Override
    public void sync() {
        CategoryApi.syncZoneCategoryData(context, userConfigUtil, new HttpRequestCallback() {
            @Override
            public void onFailure(int status, String msg) {
                LogUtil.i("SyncData syncMenuData fail " + msg);
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }

            @Override
            public void onSuccess(Object entity) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Stores the zone categories as a side effect and returns null as the entity.
                CategoryApi.handlerZoneCategoryListResult(context, userConfigUtil, result);
                return null;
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
