/*
 * Runs a list of SyncTask objects one at a time in list order, and starts each one only when the
 * previous one reports back through the callback that sync installs. syncIndex tracks the running
 * task and is shared by next and retryCurrentTask. A failure stops the chain and goes to the
 * SyncHelperCallback only when the task's ifNeedRetry returns true; otherwise the task is skipped
 * as if it had succeeded.
 */
package com.pelrano.ciq.helper.sync.base;

import android.content.Context;

import java.util.ArrayList;

public class SyncHelper {
    public ArrayList<SyncTask> syncTaskArrayList;
    public Context context;
    public SyncHelperCallback syncTaskCallback;
    public int syncIndex = 0;

    public SyncHelper(Context context, ArrayList<SyncTask> syncTaskArrayList, SyncHelperCallback syncTaskCallback) {
        this.context = context;
        this.syncTaskCallback = syncTaskCallback;
        this.syncTaskArrayList = syncTaskArrayList;
    }

    public void startSync() {
        // A null or empty list finishes at once with onAllFinish and sends no onStart. syncIndex
        // is reset so the helper can be started again.
        if (syncTaskArrayList != null && syncTaskArrayList.size() > 0) {
            syncIndex = 0;
            sync(syncTaskArrayList.get(0));
        } else {
            syncTaskCallback.onAllFinish();
        }
    }

    public final void next() {
        // With three tasks and syncIndex 2, the test 3 > 3 fails, so onAllFinish fires instead of
        // stepping past the end.
        if (syncTaskArrayList.size() > syncIndex + 1) {
            syncIndex++;
            sync(syncTaskArrayList.get(syncIndex));
        } else {
            syncTaskCallback.onAllFinish();
        }
    }

    public void retryCurrentTask() {
        try {
            sync(syncTaskArrayList.get(syncIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void sync(final SyncTask syncTask) {
        syncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            @Override
            public void onSuccess() {
                next();
            }

            @Override
            public void onFailed(String message) {
                if (syncTask.ifNeedRetry()) {
                    syncTaskCallback.onFailed(message);
                } else {
                    next();
                }
            }
        });
        // onStart is sent before syncTask.sync() runs, so listeners see the index even if the task
        // calls back straight away.
        syncTaskCallback.onStart(syncTask, syncIndex);
        syncTask.sync();
    }
}
