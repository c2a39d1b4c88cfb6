package com.mb.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.mb.ciq.helper.BulletinHelper;
import com.mb.ciq.sync.base.SyncTask;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

/**
 * Sync step that fetches bulletins from the network, lets BulletinHelper process the response in
 * onPreSuccess, and reports the outcome to callBack when one is set.
 */
public class BulletinSyncTask extends SyncTask {
    public BulletinSyncTask(Context context) {
        super(context);
        taskName = context.getString(R.string.get_bulletin);
    }

    @Override
    public void sync() {
        BulletinHelper.getBulletinFromNet(context, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return BulletinHelper.handlerBulletinData(context, result);
            }

            @Override
            public void onFailure(int status, String msg) {
                // Failure goes straight to callBack, without the base onFailure handling that
                // other steps run.
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }
        });
    }

    /**
     * Answers false, so unlike the other sync steps shown, this one is not marked for retry.
     */
    @Override
    public boolean ifNeedRetry() {
        return false;
    }
}
