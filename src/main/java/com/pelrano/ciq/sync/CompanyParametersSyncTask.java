/*
 * Fetches company parameters, stores them through AppApiParser and records the time of this sync
 * in SyncDataTimeConfigUtil. The listener gets onSuccess once the response has been handled, or
 * onFailed with the message when the request fails.
 */
package com.pelrano.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.asynchttpclient.HttpRequestCallback;
import com.pelrano.ciq.webapi.AppApi;
import com.pelrano.ciq.webapi.parser.AppApiParser;

public class CompanyParametersSyncTask extends SyncTask {

    public CompanyParametersSyncTask(Context context) {
        super(context);
        taskName = context.getString(R.string.sync_company_parameters);
    }

    @Override
    public void sync() {
        AppApi.getCompanyParameters(context, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Any exception while storing is printed and swallowed, so a bad response still
                // ends in onSuccess. The sync time is written only if handlerCompanyParameters
                // returns normally.
                try {
                    AppApiParser.handlerCompanyParameters(context, result);
                    SyncDataTimeConfigUtil syncDataTimeConfigUtil = new SyncDataTimeConfigUtil(context);
                    // Stores the wall-clock milliseconds of this completed sync.
                    syncDataTimeConfigUtil.setLastSyncCompanyParametersDataTime(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFailure(int status, String msg) {
                LogUtil.i("SyncData syncCompanyInfo fail " + msg);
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
