/*
 * Sync step that downloads achievement data and then starts a request for the user's earned
 * achievements. AchievementHelper processes each response in onPreSuccess, and the outcome of the
 * first request goes to callBack.
 */
package com.mb.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.mb.ciq.helper.AchievementHelper;
import com.mb.ciq.sync.base.SyncTask;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

public class AchievementSyncTask extends SyncTask {
    public AchievementSyncTask(Context context) {
        super(context);
        taskName = context.getString(R.string.sync_achievement);
    }

    @Override
    public void sync() {
        AchievementHelper.syncAchievement(context, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return AchievementHelper.handlerAchievementData(context, result);
            }

            @Override
            public void onSuccess(Object entity) {
                // 获取成就值的同时获取用户已获取的成就列表
                AchievementHelper.getUserAchievements(context, new HttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        AchievementHelper.handlerUserAchievementsData(context, result);
                        return null;
                    }

                    @Override
                    public void onSuccess(Object entity) {
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                    }
                });
                // Success is reported right after the user-achievement request starts. The task
                // therefore completes without waiting for that request, and its outcome never
                // reaches callBack.
                callBack.onSuccess();
            }

            @Override
            public void onFailure(int status, String msg) {
                // Runs the base HttpRequestCallback failure handling, then passes the message to
                // callBack.
                super.onFailure(status, msg);
                callBack.onFailed(msg);
            }
        });
    }

    /**
     * Answers true, marking this step for retry.
     */
    @Override
    public boolean ifNeedRetry() {
        return true;
    }
}
