/*
 * Loads the function page list through FuncApi.getFuncList and parses httpResult.Data with
 * FuncApiParser.parserFuncPageData. The request is made at most once per five minutes unless
 * syncNow forces it. The last fetch time is read from and written to SyncDataTimeConfigUtil rather
 * than kept in this object. Outcomes are posted through IHttpRequestCallback.mainHandler to
 * callBack. Unlike the named tasks, the constructor sets no taskName.
 */
package com.pelrano.ciq.helper.sync;

import android.content.Context;

import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FuncApi;
import com.pelrano.ciq.webapi.parser.FuncApiParser;

public class FuncSyncTask extends SyncTask {

    public SyncDataTimeConfigUtil userConfigUtil;
    public boolean syncNow;

    public FuncSyncTask(Context context, boolean syncNow) {
        super(context);
        userConfigUtil = new SyncDataTimeConfigUtil(context);
        this.syncNow = syncNow;
    }


    @Override
    public void sync() {


        // 5 * 60 * 1000 is 300,000 ms. A fetch 200,000 ms ago with syncNow false skips the
        // request, and then neither onSuccess nor onFailed is called. A fetch 400,000 ms ago
        // passes.
        if ((System.currentTimeMillis() - userConfigUtil.getLastGetFuncDataTime()) > 5 * 60 * 1000 || syncNow) {

            FuncApi.getFuncList(context, new HttpRequestCallback() {

                @Override
                public Object onPreSuccess(HttpResult httpResult) {

                    // Stamped before parsing, so the five-minute window starts from when the
                    // response arrived.
                    userConfigUtil.setLastGetFuncDataTime(System.currentTimeMillis());

                    // The parsed page data is returned here, but onSuccess does not use it.
                    return FuncApiParser.parserFuncPageData(context, httpResult.Data);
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
                public void onFailure(int failureCode, final String message) {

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
    }

    @Override
    public boolean ifNeedRetry() {
        return false;
    }
}
