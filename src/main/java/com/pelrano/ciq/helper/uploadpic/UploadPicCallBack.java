/*
 * Receives the stages of UploadPicHelper's pick, compress and upload sequence: start, compression,
 * per-image progress, and success, failure or cancel.
 */
package com.pelrano.ciq.helper.uploadpic;

import com.pelrano.ciq.sdk.qiniu.ImageInfo;

import java.util.ArrayList;

public interface UploadPicCallBack {

    void onStartUploadPic();

    void onCompress();

    void onUpload(int index, double percent);

    void updatePicSuccess(ArrayList<ImageInfo> imageInfos);

    void updatePicFailed(String message);

    void cancel();
}
