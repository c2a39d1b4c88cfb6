/*
 * Base for one unit of sync work. SyncHelper installs callBack through setCallBack before calling
 * sync, and each subclass must end with callBack.onSuccess or onFailed for the chain to advance.
 * ifNeedRetry decides whether that failure stops the run.
 */
package com.mb.ciq.sync.base;

import android.content.Context;

public abstract class SyncTask {
	
	protected SingleTaskSyncCallBack callBack;
	/**
	 * Shown to listeners through getTaskName; the subclasses here set it from a string resource.
	 */
	public String taskName = "";
	protected Context context;
	public SyncTaskType syncTaskType;
	
	public SyncTask(Context context) {
		this.context = context;
	}
	
	public abstract void sync();
	
	public abstract boolean ifNeedRetry();
	
	public void setCallBack(SingleTaskSyncCallBack callBack) {
		this.callBack = callBack;
	}
	
	public interface SingleTaskSyncCallBack {
		public void onSuccess();
		public void onFailed(String msg);
	}
	
	public String getTaskName() {
		return taskName;
	}
}
