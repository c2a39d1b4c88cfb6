package com.pelrano.ciq.helper.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;

/**
 * 群列表同步
 */
public class GroupSyncTask extends SyncTask {

    private UserConfigWithCompanyUtil userConfigUtil;

    public GroupSyncTask(Context context) {
        super(context);
        // Built once per task so sync() and the response handler share the same company-scoped
        // config.
        userConfigUtil = new UserConfigWithCompanyUtil(context);
        // The localized label becomes taskName, which the base SyncTask reads.
        this.taskName = context.getString(R.string.sync_groups);
    }

    @Override
    public void sync() {
        IMHttpApi.getGroupList(context, userConfigUtil, new HttpRequestCallback(){

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Parsing and storing happen here. Returning null means onSuccess always receives
                // null data.
                IMHttpApi.handlerGetGroupList(context, userConfigUtil, result);
                return null;
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.i("syncGroup Success");
                // Success reaches callBack on the main thread through the shared handler.
                // onFailure below calls callBack directly on whatever thread invokes it.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack!=null)
                        callBack.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(int code, String reason) {
                if (callBack!=null)
                callBack.onFailed(reason);
            }
        });
    }

    @Override
    public boolean ifNeedRetry() {
        // Always asks for a retry, whatever the failure was.
        return true;
    }
}
