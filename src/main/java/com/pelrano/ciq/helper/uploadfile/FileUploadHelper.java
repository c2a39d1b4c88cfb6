/*
 * Uploads a single file in two asynchronous steps. It first asks QiNiuTokenApi for an upload token
 * for the given upload type, then passes that token and the file path to QiNiuUploadFileUtil.
 * Progress, the resulting FileInfo or an error message all go to the FileUploadCallBack given at
 * construction. The uploadType field holds the type of the latest request.
 */
package com.pelrano.ciq.helper.uploadfile;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sdk.qiniu.FileInfo;
import com.pelrano.ciq.sdk.qiniu.QiNiuUploadFileUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.QiNiuTokenApi;

public class FileUploadHelper {
    public Activity context;
    public Fragment fragment;
    public FileUploadCallBack callBack;
    public String uploadType;
    public QiNiuUploadFileUtil uploadFileUtil;
    public String handlerPicFailedStr;

    public FileUploadHelper(Activity context, FileUploadCallBack callBack) {
        this(context, null, callBack);
    }

    public FileUploadHelper(Activity context, Fragment fragment, FileUploadCallBack callBack) {
        this.context = context;
        this.fragment = fragment;
        this.callBack = callBack;

        uploadFileUtil = new QiNiuUploadFileUtil(context);
        // This message is used when the token response yields no token.
        handlerPicFailedStr = context.getString(R.string.handle_data_failed);
    }

    public void uploadFile(String uploadType, final String filePath) {
        this.uploadType = uploadType;
        // A null or empty type falls back to "common", so the token request always carries a type.
        if (TextUtils.isEmpty(uploadType)) {
            this.uploadType = "common";
        }
        getQiNiuToken(this.uploadType, filePath);
    }

    public final void getQiNiuToken(String uploadType, final String filePath) {
        callBack.onStartUploadFile();
        QiNiuTokenApi.getQiNiuToken(context, uploadType, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return QiNiuTokenApi.handlerQiniuToken(result);
            }

            @Override
            public void onSuccess(Object result) {
                // A null from handlerQiniuToken is reported with the generic handlerPicFailedStr
                // text, because there is no server message to pass on.
                if (result != null) {
                    qiNiuUpload((String) result, filePath);
                } else {
                    callBack.uploadFileFailed(handlerPicFailedStr);
                }
            }

            @Override
            public void onFailure(int error, String message) {
                callBack.uploadFileFailed(message);
            }
        });
    }

    public final void qiNiuUpload(final String token, final String filePath) {
        uploadFileUtil.uploadFile(token, filePath, new QiNiuUploadFileUtil.UploadCallBack() {
            @Override
            public void onProgress(String key, double percent) {
                // Only one file is uploaded, so the index passed to onUpload is always 0.
                callBack.onUpload(0, percent);
            }

            @Override
            public void onComplete(FileInfo info) {
                callBack.uploadFileSuccess(info);
            }

            @Override
            public void onError(int responseCode, String error) {
                callBack.uploadFileFailed(error);
            }
        });
    }

}
