/*
 * Uploads a local file to Qiniu with a token from the caller, and reports progress, failure or the
 * parsed result through UploadCallBack. The UploadManager is built on first use into a static
 * field, so every instance shares it. Only a status of 200 counts as success. The response is then
 * turned into an HttpResult, and the url and size in its Data become a FileInfo; any other outcome
 * ends in onError.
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

public class QiNiuUploadFileUtil {

    public static UploadManager uploadManager;

    /**
     * The host is read only when the manager is built, so a host saved later has no effect until
     * uploadManager is null again.
     */
    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder();
            // A host set for the current environment (DomainHelper.HOST_TAG) takes the uploads too.
            String host = new ConfigUtil(MBApplication.getInstance()).get(DomainHelper.HOST_TAG + DomainHelper.getCurrentDomain().name());
            if (!TextUtils.isEmpty(host)) {
                // Uploads then go to that one host over plain HTTP.
                builder.zone(new FixedZone(new String[]{host})).useHttps(false);
            }
            Configuration config = builder.build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    public Context context;

    public QiNiuUploadFileUtil(Context context) {
        this.context = context;
        // Re-reads the shared manager, so all instances use the same one.
        uploadManager = getUploadManager();
    }

    public void uploadFile(String upLoadToken, final String path, final UploadCallBack callBack) {
        // An empty path fails at once with code -8 and the upload_fail text, without contacting
        // Qiniu.
        if (TextUtils.isEmpty(path)) {
            if (callBack != null) {
                callBack.onError(-8, context.getString(R.string.upload_fail));
            }
            return;
        }
        // A null key leaves the stored object's name to the server side; the UploadOptions only
        // carry the progress handler.
        uploadManager.put(path, null, upLoadToken, new UpCompletionHandler() {
            public void complete(String key, ResponseInfo rinfo, JSONObject response) {
                LogUtil.d("key = " + key + "response  =" + response);
                // A 200 whose body does not parse into a FileInfo still reports -8.
                if (rinfo != null && rinfo.statusCode == 200) {

                    FileInfo fileInfo = handlerUploadResponse(response);
                    if (fileInfo != null) {
                        callBack.onComplete(fileInfo);
                    } else {
                        callBack.onError(-8, context.getString(R.string.upload_fail));
                    }
                } else {
                    if(callBack != null) {
                        // For a non-200 result, the ResponseInfo status code and error text are
                        // passed through.
                        callBack.onError(rinfo.statusCode, rinfo.error);
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
                // The SDK's key and percent are forwarded unchanged.
                callBack.onProgress(key, percent);
            }
        }, null));
    }

    public final FileInfo handlerUploadResponse(JSONObject uploadResponse) {
        try {
            // toHttpResult can throw MBHttpException, which is logged and yields null.
            HttpResult httpResult = HttpUtils.toHttpResult(uploadResponse);
            // Both an error flag and a missing Data yield null.
            if (!httpResult.hasError() && httpResult.Data != null) {
                return parserFileInfo(httpResult.Data);
            }
        } catch (MBHttpException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final FileInfo parserFileInfo(JSONObject jsonData) {
        FileInfo fileInfo = new FileInfo();
        try {
            fileInfo.setOriginUrl(jsonData.getString("url"));
            // getString and getInt throw JSONException when "url" or "size" is missing or not
            // convertible, and the result is then null.
            fileInfo.setSize(jsonData.getInt("size"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return fileInfo;
    }

    public interface UploadCallBack {

        public void onComplete(FileInfo fileInfo);

        public void onError(int code, String error);

        public void onProgress(String key, double percent);

    }
}
