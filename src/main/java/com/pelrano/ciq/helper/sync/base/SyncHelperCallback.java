/*
 * Receives progress events from SyncHelper and offers a shared Handler on the application's main
 * looper.
 */
package com.pelrano.ciq.helper.sync.base;

import android.os.Handler;

import com.pelrano.ciq.MBApplication;

public interface SyncHelperCallback {
    Handler mainHandler = new Handler(MBApplication.getInstance().getBaseContext().getMainLooper());

    void onStart(SyncTask syncTask, int syncIndex);

    void onFailed(String message);

    void onAllFinish();
}
