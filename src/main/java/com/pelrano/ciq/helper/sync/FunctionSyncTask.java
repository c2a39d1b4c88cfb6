/*
 * Loads the function theme list through FuncApi.getFunctionThemeList and parses httpResult.Data
 * with FunctionApiParser.parserFunctionPageData. The request is throttled to once per five minutes
 * unless syncNow is set. Its timestamp is getLastGetFunctionDataTime, a separate value from the
 * one FuncSyncTask uses, so the two lists throttle independently. Results reach callBack through
 * IHttpRequestCallback.mainHandler.
 */
package com.pelrano.ciq.helper.sync;

import android.content.Context;

import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FuncApi;
import com.pelrano.ciq.webapi.parser.FunctionApiParser;

public class FunctionSyncTask extends SyncTask {

    public SyncDataTimeConfigUtil userConfigUtil;
    public boolean syncNow;

    public FunctionSyncTask(Context context, boolean syncNow) {
        super(context);
        userConfigUtil = new SyncDataTimeConfigUtil(context);
        this.syncNow = syncNow;
    }


    @Override
    public void sync() {
        // 300,000 ms window. A fetch 60,000 ms ago with syncNow false does nothing and calls no
        // callback, while syncNow true fetches regardless of the time.
        if ((System.currentTimeMillis() - userConfigUtil.getLastGetFunctionDataTime()) > 5 * 60 * 1000 || syncNow) {
            FuncApi.getFunctionThemeList(context, new HttpRequestCallback() {

                @Override
                public Object onPreSuccess(HttpResult httpResult) {

                    // Written before parsing, so the window restarts as soon as a response is
                    // received.
                    userConfigUtil.setLastGetFunctionDataTime(System.currentTimeMillis());

                    // The parsed value is returned, but onSuccess ignores its argument.
                    return FunctionApiParser.parserFunctionPageData(context, httpResult.Data);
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
