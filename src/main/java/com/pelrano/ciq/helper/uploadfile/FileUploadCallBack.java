/*
 * Events that FileUploadHelper sends while it fetches a token and uploads one file.
 */
package com.pelrano.ciq.helper.uploadfile;

import com.pelrano.ciq.sdk.qiniu.FileInfo;

public interface FileUploadCallBack {
    void onStartUploadFile();

    void onUpload(int uploadIndex, double progress);

    void uploadFileSuccess(FileInfo fileInfo);

    void uploadFileFailed(String message);

    void cancel();
}
