/*
 * Runs a list of SyncTask objects one at a time, starting each only after the previous one reports
 * back. startSync resets to the first task, or calls onAllFinish at once for a null or empty list.
 * Success moves on; a failure either halts with onFailed, leaving retryCurrentTask to rerun that
 * task, or is skipped.
 */
package com.pelrano.ciq.sync.base;

import android.content.Context;

import java.util.ArrayList;

/**
 * 依次进行同步
 * 
 */
public class SyncHelper {
	private Context context;
	private int syncIndex = 0;
	private ArrayList<SyncTask> syncTaskArrayList;
	private SyncHelperCallback syncTaskCallback;

	public SyncHelper(Context context,
			ArrayList<SyncTask> syncTaskArrayList,
			SyncHelperCallback syncTaskCallback) {
		this.context = context;
		this.syncTaskCallback = syncTaskCallback;
		this.syncTaskArrayList = syncTaskArrayList;
	}

	public void startSync() {
		if (syncTaskArrayList != null && syncTaskArrayList.size() > 0) {
			syncIndex = 0;
			sync(syncTaskArrayList.get(0));
		}else {
			syncTaskCallback.onAllFinish();
		}
	}

	/**
	 * 进行下一步操作
	 */
	private void next() {
		// With three tasks, index 2 gives 3 > 3, which is false, so the run ends with onAllFinish.
		if (syncTaskArrayList.size() > syncIndex + 1) {
			syncIndex++;
			sync(syncTaskArrayList.get(syncIndex));
		} else {
			syncTaskCallback.onAllFinish();
		}
	}

	/**
	 * 重试当前任务
	 */
	public void retryCurrentTask() {
		try {
			SyncTask syncTask = syncTaskArrayList.get(syncIndex);
			sync(syncTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进行同步操作
	 */
	private void sync(final SyncTask syncTask) {
		// The callback is installed before sync() starts, so a task that reports straight away
		// still reaches it.
		syncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {

			@Override
			public void onSuccess() {
				next();
			}

			@Override
			public void onFailed(String msg) {
				// Only a task asking for retry stops the sequence; the index stays put for
				// retryCurrentTask.
				if (syncTask.ifNeedRetry()) {
					syncTaskCallback.onFailed(msg);
				} else {
					next();
				}
			}
		});
		syncTaskCallback.onStart(syncTask, syncIndex);
		syncTask.sync();
	}
}
