/*
 * Uploads a local image to Qiniu and returns the result as an ImageInfo through UploadCallBack. A
 * static UploadManager, built on first use, is shared by all instances. An empty path fails at
 * once with -8, and only status 200 counts as success. The response becomes an HttpResult whose
 * Data must hold url, width, height, size and thumbUrl. On success the local path is stored on the
 * ImageInfo before onComplete runs.
 */
package com.pelrano.ciq.sdk.qiniu;

import android.content.Context;
import android.text.TextUtils;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpUtils;
import com.pelrano.ciq.utils.http.MBHttpException;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuUploadPicUtil {

    public static UploadManager uploadManager;

    /**
     * The host is read only once, when the shared manager is first built; changing it later has no
     * effect while uploadManager stays set.
     */
    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder();
            // A host set for the current environment (DomainHelper.HOST_TAG) takes the uploads too.
            String host = new ConfigUtil(MBApplication.getInstance()).get(DomainHelper.HOST_TAG + DomainHelper.getCurrentDomain().name());
            if (!TextUtils.isEmpty(host)) {
                // Uploads then go to that single host over plain HTTP.
                builder.zone(new FixedZone(new String[]{host})).useHttps(false);
            }
            Configuration config = builder.build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    public Context context;

    public QiNiuUploadPicUtil(Context context) {
        this.context = context;
        // Every instance ends up holding the same static manager.
        uploadManager = getUploadManager();
    }

    public void uploadPic(String upLoadToken, final String path,
        final String uploadType, final UploadCallBack callBack) {
        // An empty path reports -8 with the upload_fail text and starts no upload.
        if (TextUtils.isEmpty(path)) {
            if (callBack != null) {
                callBack.onError(-8, context.getString(R.string.upload_fail));
            }
            return;
        }
        // A null key leaves naming to the server; the UploadOptions carry only the progress
        // handler.
        uploadManager.put(path, null, upLoadToken, new UpCompletionHandler() {
            public void complete(String key, ResponseInfo rinfo, JSONObject response) {
                LogUtil.d("key = " + key + "response  =" + response);
                // Only status 200 is success; a 200 with an unparseable body still ends in -8.
                if (rinfo != null && rinfo.statusCode == 200) {
                    ImageInfo imageInfo = handlerUploadResponse(response, uploadType);
                    if (imageInfo != null) {
                        // Attaching the path gives the caller both the local file and the remote
                        // URL.
                        imageInfo.setLocalPath(path);
                        callBack.onComplete(imageInfo);
                    } else {
                        callBack.onError(-8, context.getString(R.string.upload_fail));
                    }
                } else {
                    if(callBack != null) {
                        // For any other status, the ResponseInfo code and error text go to the
                        // caller.
                        callBack.onError(rinfo.statusCode, rinfo.error);
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
                // Progress is forwarded with the SDK's own key and percent.
                callBack.onProgress(key, percent);
            }
        }, null));
    }

    public final ImageInfo handlerUploadResponse(JSONObject uploadResponse, String uploadType) {
        try {
            // A thrown MBHttpException is logged and yields null, as do an error flag or missing
            // Data.
            HttpResult httpResult = HttpUtils.toHttpResult(uploadResponse);
            if (!httpResult.hasError() && httpResult.Data != null) {
                return parserImgInfo(httpResult.Data);
            }
        } catch (MBHttpException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final ImageInfo parserImgInfo(JSONObject jsonData) {
        ImageInfo imageInfo = new ImageInfo();
        try {
            // All five keys are required; a missing or mistyped one makes the result null, which
            // reaches the caller as -8.
            imageInfo.setOriginUrl(jsonData.getString("url"));
            imageInfo.setOriginWidth(jsonData.getInt("width"));
            imageInfo.setOriginHeight(jsonData.getInt("height"));
            imageInfo.setSize(jsonData.getInt("size"));
            // thumbUrl is taken as the server sends it and is not built here.
            imageInfo.setThumbUrl(jsonData.getString("thumbUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return imageInfo;
    }

    public interface UploadCallBack {

        public void onComplete(ImageInfo imageInfo);

        public void onError(int code, String error);

        public void onProgress(String key, double percent);

    }
}
