/*
 * Receives course download broadcasts and passes each one to a callback set by its owner.
 */
package com.pelrano.ciq.utils.fileDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *  文件下载广播接收者
 *
 */

public class FileDownloadReceiver extends BroadcastReceiver{

    public static final String COURSE_DOWNLOAD_ACTION = "com.pelrano.ciq.courseDownload";

    /**
     * The sender passes this to sendBroadcast, so only apps holding this permission receive the
     * intent.
     */
    public static final String BROADCAST_PERMISSION  = "com.pelrano.ciq.receiver.receivebroadcast";

    /**
     * While null, matching broadcasts are received and dropped.
     */
    public FileDownloadCallBack callBack;

    /**
     * 文件下载回调接口
     *
     */
    public interface FileDownloadCallBack{
        /**
         * 下载成功
         * @param intent
         */
        void onSuccess(Intent intent);

        /**
         * 下载失败
         * @param intent
         */
        void onFailed(Intent intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(COURSE_DOWNLOAD_ACTION)){
            intent.getIntExtra("downloadStatus",0);
            // Each intent with the course action goes to onSuccess, with taskId, status and sizes
            // as extras.
            if(callBack != null){
                callBack.onSuccess(intent);
            }
        }
    }
}
