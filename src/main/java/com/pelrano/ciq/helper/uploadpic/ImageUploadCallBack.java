/*
 * Events ImageUploadHelper sends while compressing and uploading a batch of images, ending with
 * all ImageInfo results.
 */
package com.pelrano.ciq.helper.uploadpic;

import com.pelrano.ciq.sdk.qiniu.ImageInfo;

import java.util.ArrayList;

public interface ImageUploadCallBack {
    void onStartUploadPic();

    void onUpload(int uploadIndex, double progress);

    void uploadPicSuccess(ArrayList<ImageInfo> imageInfos);

    void uploadPicFailed(String message);

    void cancel();
}
