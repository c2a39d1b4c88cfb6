/*
 * Receives SyncHelper progress: each task's start with its index, a failure that halts the chain,
 * and completion of the list.
 */
package com.mb.ciq.sync.base;

public interface SyncHelperCallback {
	public void onStart(SyncTask syncTask, int index);
	public void onFailed(String errorMessage);
	public void onAllFinish();
}
