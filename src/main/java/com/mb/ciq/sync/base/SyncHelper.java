/*
 * Runs a list of SyncTask objects one at a time in list order; the next task starts only when the
 * current one reports success through the callback attached in sync. syncIndex marks the task in
 * progress. A failing task that asks for a retry stops the chain and goes to
 * SyncHelperCallback.onFailed, and retryCurrentTask reruns that same task and continues from it.
 */
package com.mb.ciq.sync.base;

import android.content.Context;

import java.util.ArrayList;

public class SyncHelper {
	private ArrayList<SyncTask> syncTaskArrayList;
	private int syncIndex = 0;
	private SyncHelperCallback syncTaskCallback;
	private Context context;
	
	public SyncHelper(Context context, ArrayList<SyncTask> syncTaskArrayList, SyncHelperCallback callback) {
		this.context = context;
		syncTaskCallback = callback;
		this.syncTaskArrayList = syncTaskArrayList;
	}
	
	public void startSync() {
		// A null or empty list completes at once without any onStart.
		if(this.syncTaskArrayList == null || this.syncTaskArrayList.size() <= 0) {
			syncTaskCallback.onAllFinish();
			return;
		}
		syncIndex = 0;
		sync(this.syncTaskArrayList.get(0));
	}
	
	private void next() {
		// With 3 tasks and syncIndex 2, 3 > 3 is false, so onAllFinish fires.
		if(syncTaskArrayList.size() > syncIndex + 1) {
			syncIndex ++;
			sync(syncTaskArrayList.get(syncIndex));
		} else {
			syncTaskCallback.onAllFinish();
		}
	}
	
	public void retryCurrentTask() {
		// Any exception, for example from a null or empty list, is printed and the retry does
		// nothing.
		try {
			SyncTask syncTask = syncTaskArrayList.get(syncIndex);
			sync(syncTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sync(final SyncTask syncTask) {
		// A fresh callback is set on every run, so a retried task reports to this helper again.
		syncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
			
			@Override
			public void onSuccess() {
				next();
			}
			
			@Override
			public void onFailed(String msg) {
				// A task that doesn't need retrying is skipped past on failure, and the chain goes
				// on.
				if(syncTask.ifNeedRetry()) {
					syncTaskCallback.onFailed(msg);
				} else {
					next();
				}
			}
		});
		// onStart is reported before sync() so listeners see the task even if it completes at
		// once.
		syncTaskCallback.onStart(syncTask, syncIndex);
		syncTask.sync();
	}
}
