/*
 * Callbacks a download task raises as it starts, progresses, stops, fails or finishes, each
 * carrying the task's SQLDownLoadInfo record.
 */
package com.pelrano.ciq.utils.fileDownload;

import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;

public interface FileDownLoadListener {
    void onStart(SQLDownLoadInfo sqlDownLoadInfo);

    void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isDownLoading);
    
    void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isStopped);

    void onError(SQLDownLoadInfo sqlDownLoadInfo);

    void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);

}
