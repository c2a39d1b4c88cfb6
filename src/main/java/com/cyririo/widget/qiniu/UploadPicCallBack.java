package com.cyririo.widget.qiniu;

import java.util.ArrayList;

/**
 * Batch upload events: start, progress, success with all image infos, failure and cancel.
 */
public interface UploadPicCallBack {
    /**
     * 上传成功
     *
     * @param imageInfoList
     */
    void updatePicSuccess(ArrayList<ImageInfo> imageInfoList);

    /**
     * 上传图片失败
     */
    void updatePicFailed();

    /**
     * 取消
     */
    void cancel();

    /**
     * 开始上传图片的时候回调
     */
    void onStartUploadPic();

    /**
     * 上传进度回调
     *
     * @param isUpload
     * @param progress
     */
    void OnProgress(Boolean isUpload, int progress);
}
