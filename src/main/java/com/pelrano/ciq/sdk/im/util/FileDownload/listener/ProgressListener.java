package com.pelrano.ciq.sdk.im.util.FileDownload.listener;

/**
 * Callback for download or upload progress, counted in bytes.
 */
public interface ProgressListener {

    /**
     * ProgressListener 下载、上传进度回调接口
     * @param progress 已经下载或上传字节数
     * @param total 总字节数
     * @param done true表示完成,false表示未完成
     */
    void onProgress(long progress, long total, boolean done);
}
