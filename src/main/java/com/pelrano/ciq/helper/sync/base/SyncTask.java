/*
 * Base class for one step run by SyncHelper. Subclasses do the work in sync() and report through
 * callBack, which SyncHelper sets before each run, and ifNeedRetry decides whether a failure halts
 * the chain.
 */
package com.pelrano.ciq.helper.sync.base;

import android.content.Context;

public abstract class SyncTask {
    public Context context;
    public SingleTaskSyncCallBack callBack;
    public String taskName = "";
    public SyncTaskType syncTaskType;

    public SyncTask(Context context) {
        this.context = context;
    }

    public void setCallBack(SingleTaskSyncCallBack callBack) {
        this.callBack = callBack;
    }

    public abstract void sync();

    public String getTaskName() {
        return taskName;
    }

    public abstract boolean ifNeedRetry();

    public interface SingleTaskSyncCallBack {
        void onSuccess();

        void onFailed(String message);
    }
}
