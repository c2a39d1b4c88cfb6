/*
 * Reports SyncHelper progress: each task start, a failure that halts the run, and completion.
 */
package com.pelrano.ciq.sync.base;

public interface SyncHelperCallback {
    /**
     * 同步开始（单个任务）
     */
    void onStart(SyncTask syncTask, int syncIndex);

    /**
     * 同步失败
     */
    void onFailed(String msg);

    /**
     * 完成所有同步
     */
    void onAllFinish();
}
