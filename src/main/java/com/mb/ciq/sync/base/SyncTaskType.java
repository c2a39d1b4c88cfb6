/*
 * Tags a sync task as either an update check or, per the note below, an ordinary sync.
 */
package com.mb.ciq.sync.base;

public enum SyncTaskType {
	CHECK_UPDATE,
	/**
	 * 	非检测更新同步任务
	 */
	NORMAL_SYNC;
}
