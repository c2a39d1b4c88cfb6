/*
 * Base for one sync step. Subclasses implement sync() and report the result through callBack,
 * which SyncHelper installs before each run. ifNeedRetry decides whether a failure halts the
 * sequence or is skipped.
 */
package com.pelrano.ciq.sync.base;

import android.content.Context;

public abstract class SyncTask {
    public String taskName = "";
    protected Context context;
    protected SingleTaskSyncCallBack callBack;
    public SyncTaskType syncTaskType;

    public SyncTask(Context context) {
        this.context = context;
    }

    /**
     * 同步
     */
    public abstract void sync();

    public void setCallBack(SingleTaskSyncCallBack callBack) {
        this.callBack = callBack;
    }

    public interface SingleTaskSyncCallBack {
        void onSuccess();

        void onFailed(String msg);
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * 是否需要重试
     */
    public abstract boolean ifNeedRetry();
}
