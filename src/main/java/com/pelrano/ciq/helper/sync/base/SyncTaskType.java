/*
 * Labels the kind of a SyncTask, which stores it in syncTaskType.
 */
package com.pelrano.ciq.helper.sync.base;

public enum SyncTaskType {
    CHECK_UPDATE,
    NORMAL_SYNC
}
