/*
 * Syncs achievements in two chained requests. The achievement catalogue is fetched first and
 * handed to AchievementApi.handlerAchievementData. Only after that succeeds is the user's own list
 * requested and stored through handlerMineAchievementsData. Both callbacks reach callBack directly
 * rather than being posted through a handler.
 */
package com.pelrano.ciq.helper.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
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
            public Object onPreSuccess(HttpResult httpResult) {

                return AchievementApi.handlerAchievementData(context, httpResult);
            }

            @Override
            public void onSuccess(Object data) {

                // Started from onSuccess, so it runs after the catalogue is handled. Its empty
                // onSuccess and onFailure mean this second request's outcome never reaches
                // callBack.
                AchievementApi.getUserAchievements(context, new HttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult httpResult) {

                        AchievementApi.handlerMineAchievementsData(context, httpResult);
                        return null;
                    }

                    @Override
                    public void onFailure(int failureCode, String message) {

                    }

                    @Override
                    public void onSuccess(Object data) {

                    }
                });

                // Success is reported as soon as the second request has been started, without
                // waiting for its reply.
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            public void onFailure(int failureCode, String message) {
                // Runs the base HttpRequestCallback failure handling before the message is passed
                // on to callBack.
                super.onFailure(failureCode, message);

                if (callBack != null) {
                    callBack.onFailed(message);
                }
            }
        });
    }

    @Override
    public boolean ifNeedRetry() {
        return true;
    }
}
