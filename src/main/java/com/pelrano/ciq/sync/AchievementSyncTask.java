/*
 * Syncs achievements with two chained requests. The achievement data is fetched and stored first,
 * and the user's own achievements are requested only after that succeeds. The task's callBack
 * hears onSuccess as soon as the second request has been started, so that request's result never
 * reaches callBack either way. Only a failure of the first request is passed on, as onFailed.
 */
package com.pelrano.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sync.base.SyncTask;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.asynchttpclient.HttpRequestCallback;
import com.pelrano.ciq.webapi.AchievementApi;

public class AchievementSyncTask extends SyncTask {

    public AchievementSyncTask(Context context) {
        super(context);
        taskName = context.getString(R.string.sync_achievement);
    }

    @Override
    public void sync() {
        AchievementApi.syncAchievement(context, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return AchievementApi.handlerAchievementData(context, result);
            }

            @Override
            public void onSuccess(Object entity) {
                AchievementApi.getUserAchievements(context, new HttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        AchievementApi.handlerMineAchievementsData(context, result);
                        return null;
                    }

                    @Override
                    public void onSuccess(Object entity) {

                    }

                    @Override
                    public void onFailure(int status, String msg) {

                    }
                });
                // Runs right after the nested request is issued, not inside its onSuccess, so the
                // task completes without waiting for it.
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                // Keeps HttpRequestCallback's own failure handling before the message goes on to
                // the task's listener.
                super.onFailure(status, msg);
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }
        });
    }

    /**
     * Always answers true, so every failure of this task is marked retryable.
     */
    @Override
    public boolean ifNeedRetry() {
        return true;
    }
}
