/*
 * Sends the "may know" friends check to the server and only relays the outcome: success, or
 * failure with the server message. Nothing from the response is parsed or stored here.
 */
package com.pelrano.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.asynchttpclient.HttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;

public class CheckMayKnownTask extends SyncTask {

    public CheckMayKnownTask(Context context) {
        super(context);
        taskName = "";
    }

    @Override
    public void sync() {
        FriendsApi.checkMayKnown(context, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // The response body is ignored, and null goes on as the entity.
                return null;
            }

            @Override
            public void onFailure(int status, String msg) {
                LogUtil.i("SyncData check may known fail " + msg);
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
