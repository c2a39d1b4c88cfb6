/*
 * Downloads company parameters, stores them through AppApiParser.handlerCompanyParameters and
 * records the sync time, then reports to callBack. A parse exception caught in onPreSuccess is
 * kept and turned into a failure in onSuccess. So a bad payload is not reported as success even
 * though the HTTP request itself succeeded. Network failures are posted through
 * IHttpRequestCallback.mainHandler, while the success path calls callBack directly.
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

            // Per-request state of this anonymous callback, written in onPreSuccess and read in
            // onSuccess. Volatile keeps the write visible if the two run on different threads.
            // Null means parsing completed without an exception.
            private volatile String parseError;

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // The timestamp is written only after parsing returns without throwing. Any
                // exception is recorded, so onSuccess reports a failure instead.
                try {
                    AppApiParser.handlerCompanyParameters(context, httpResult);
                    new SyncDataTimeConfigUtil(context).setLastSyncCompanyParametersDataTime(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError = e.toString();
                }
                return null;
            }

            public void onSuccess(Object data) {
                if (callBack != null) {
                    if (parseError != null) {
                        // The exception's toString text becomes the failure message passed to
                        // callBack.
                        callBack.onFailed(parseError);
                    } else {
                        callBack.onSuccess();
                    }
                }
            }

            @Override
            public void onFailure(int failureCode, final String message) {
                // The failure message is logged before being forwarded unchanged.
                LogUtil.i("SyncData syncCompanyInfo fail " + message);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onFailed(message);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean ifNeedRetry() {
        return true;
    }
}
