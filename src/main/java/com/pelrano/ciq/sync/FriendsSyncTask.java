/*
 * Downloads the friend list and stores it via FriendsApiParser. The same SyncDataTimeConfigUtil
 * instance goes to the request and to the parser, so both read and update one set of sync-time
 * settings. The outcome goes to callBack as onSuccess, or as onFailed with the server message.
 */
package com.pelrano.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.asynchttpclient.HttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;
import com.pelrano.ciq.webapi.parser.FriendsApiParser;

public class FriendsSyncTask extends SyncTask {

    /**
     * Built once in the constructor; it must exist before sync() runs, because both calls use it.
     */
    private SyncDataTimeConfigUtil userConfigUtil;

    public FriendsSyncTask(Context context) {
        super(context);
        userConfigUtil = new SyncDataTimeConfigUtil(context);
        taskName = context.getString(R.string.sync_friends);
    }

    @Override
    public void sync() {
        FriendsApi.getFriendList(context, userConfigUtil, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // The friend list is stored as a side effect, and null goes on as the entity.
                FriendsApiParser.handlerFriendListResult(context, userConfigUtil, result);
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                LogUtil.i("syncFriends Success");
                if(callBack != null){
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                // Logged with the same "syncMenuData" text as the category tasks, so searching the
                // log for that text matches all of them.
                LogUtil.i("SyncData syncMenuData fail "+ msg);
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
