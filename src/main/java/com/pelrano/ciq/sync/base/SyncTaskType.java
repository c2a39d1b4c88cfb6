/*
 * Tells update-check tasks apart from ordinary sync tasks.
 */
package com.pelrano.ciq.sync.base;

public enum SyncTaskType {
    /**
     * 检查更新
     */
    CHECK_UPDATE,
    /**
     * 普通同步
     */
    NORMAL_SYNC
}
