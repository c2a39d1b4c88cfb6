/*
 * Callbacks for a picture upload: start, success with the uploaded ImageInfo, failure, and cancel.
 */
package com.pelrano.ciq.helper.uploadpic;

import com.pelrano.ciq.sdk.qiniu.ImageInfo;

public interface ChoosePicCallBack {
    public void onStartUploadPic();

    public void updatePicSuccess(ImageInfo imageInfo);

    public void updatePicFailed();

    public void cancel();
}
