/*
 * Loads the current user's profile and stores it through ProfileApiParser, then reports success or
 * the failure message to callBack. Unlike the list tasks, it needs no sync-time settings object.
 */
package com.pelrano.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.asynchttpclient.HttpRequestCallback;
import com.pelrano.ciq.webapi.ProfileApi;
import com.pelrano.ciq.webapi.parser.ProfileApiParser;

public class UserInfoSyncTask extends SyncTask {

    public UserInfoSyncTask(Context context) {
        super(context);
        taskName = context.getString(R.string.sync_user_info);
    }

    @Override
    public void sync() {
        ProfileApi.getUserInfo(context, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // The parsed value is returned, but onSuccess reports completion without reading
                // it.
                return ProfileApiParser.handlerCurrentUserInfoResult(context, result);
            }

            @Override
            public void onSuccess(Object entity) {
                if(callBack != null){
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                LogUtil.i("SyncData syncUserInfo fail "+ msg);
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
