/*
 * Fetches the group list through IMHttpApi and stores it. One UserConfigWithCompanyUtil, created
 * in the constructor, is used for both the request and the result handler. Success and failure are
 * passed to callBack, but unlike most other tasks, failures are not logged here.
 */
package com.pelrano.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.asynchttpclient.HttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;

public class GroupSyncTask extends SyncTask {

    /**
     * Company-scoped user settings, shared by getGroupList and handlerGetGroupList.
     */
    private UserConfigWithCompanyUtil userConfigUtil;

    public GroupSyncTask(Context context) {
        super(context);
        userConfigUtil = new UserConfigWithCompanyUtil(context);
        taskName = context.getString(R.string.sync_groups);
    }

    @Override
    public void sync() {
        IMHttpApi.getGroupList(context, userConfigUtil, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // Stores the groups as a side effect and returns null as the entity.
                IMHttpApi.handlerGetGroupList(context, userConfigUtil, result);
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                LogUtil.i("syncGroup Success");
                if(callBack != null){
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                if(callBack != null){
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
