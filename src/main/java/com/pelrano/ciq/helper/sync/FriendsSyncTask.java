/*
 * Fetches the friend list through FriendsApi.getFriendList and stores it with
 * FriendsApiParser.handlerFriendListResult. One SyncDataTimeConfigUtil is shared between the
 * request and the handler. onPreSuccess does the storing and returns null, so the success callback
 * carries no data and only reports. Both outcomes are posted through
 * IHttpRequestCallback.mainHandler.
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
import com.pelrano.ciq.webapi.FriendsApi;
import com.pelrano.ciq.webapi.parser.FriendsApiParser;

public class FriendsSyncTask extends SyncTask {
    /**
     * Created once in the constructor. The same instance goes to both the request and the result
     * parser, so any sync time they use passes through one object.
     */
    public SyncDataTimeConfigUtil userConfigUtil;

    public FriendsSyncTask(Context context) {
        super(context);
        userConfigUtil = new SyncDataTimeConfigUtil(context);
        taskName = context.getString(R.string.sync_friends);
    }

    @Override
    public void sync() {

        FriendsApi.getFriendList(context, userConfigUtil, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult httpResult) {

                FriendsApiParser.handlerFriendListResult(context, userConfigUtil, httpResult);
                return null;
            }

            @Override
            public void onSuccess(final Object data) {

                LogUtil.i("syncFriends Success");
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // callBack is null-checked inside the Runnable, when the post actually
                        // runs.
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int failureCode, final String message) {

                // The message is logged, then handed unchanged to callBack on the posted Runnable.
                LogUtil.i("SyncData syncMenuData fail " + message);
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
