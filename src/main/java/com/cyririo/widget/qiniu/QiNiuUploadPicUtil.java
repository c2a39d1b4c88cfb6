/*
 * Uploads a local image file to cloud storage with a token supplied by the caller and reports back
 * through UploadCallBack. The constructor builds the UploadManager and can point it at a
 * configured host. uploadPic passes progress straight through and, on HTTP 200, parses the
 * server's JSON reply into an ImageInfo. A failed parse becomes onError with code -8 and the
 * upload-failed string.
 */
package com.cyririo.widget.qiniu;

import android.content.Context;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.pelrano.ciq.R;
import com.cyririo.entity.HttpResult;
import com.cyririo.util.ConfigUtil;
import com.cyririo.util.Utils;

import org.json.JSONObject;

public class QiNiuUploadPicUtil {

    private UploadManager uploadManager;
    private Context context;

    /**
     * percent is passed through unchanged from the SDK's progress handler.
     */
    public interface UploadCallBack {
        void onComplete(ImageInfo imageInfo);
        void onError(int statusCode, String message);
        void onProgress(String key, double percent);
    }

    public QiNiuUploadPicUtil(Context c) {
        context = c;
        Configuration.Builder builder = new Configuration.Builder();
        // An "uploadHost" in the module's settings takes the uploads instead of the storage
        // service's own hosts, such as a test server.
        String host = new ConfigUtil(c).get("uploadHost");
        // An empty value keeps the SDK's default zone; a configured host is used over plain HTTP.
        if (!host.isEmpty()) {
            builder.zone(new FixedZone(new String[]{host})).useHttps(false);
        }
        Configuration config = builder.build();
        uploadManager = new UploadManager(config);
    }

    public void uploadPic(String token, final String picPath,final UploadCallBack uploadCallBack) {
        // The key argument is null, so no file name is chosen here.
        uploadManager.put(picPath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Utils.showLogs("key = " + key + "response  =" + response);
                // 表示上传成功
                if (info != null && info.statusCode == 200) {
                    // An HTTP 200 upload can still fail in the reply: a status other than 200,
                    // missing fields or bad data give null, which is reported as error -8.
                    ImageInfo imageInfo = handlerUploadResponse(response);
                    if (imageInfo != null) {
                        uploadCallBack.onComplete(imageInfo);
                    } else{
                        uploadCallBack.onError(-8, context.getResources().getString(R.string.upload_fail));
                    }
                } else {
                    if (uploadCallBack != null) {
                        uploadCallBack.onError(info.statusCode, info.error);
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                uploadCallBack.onProgress(key, percent);
            }
        }, null));
    }


    /**
     * Reads status, time, data and message with strict getters, so any missing one throws and
     * yields null; data is itself a JSON string whose "url" becomes the origin URL.
     */
    private ImageInfo handlerUploadResponse(JSONObject response) {
        try {
            HttpResult httpResult = new HttpResult();
            httpResult.setStatus(response.getInt("status"));
            httpResult.setTime(response.getLong("time"));
            httpResult.setData(response.getString("data"));
            httpResult.setMessage(response.getString("message"));

            if (httpResult.getStatus() == 200 && httpResult.getData() != null) {
                JSONObject jsonObject = new JSONObject(httpResult.getData());
                return parserReplyImgInfo(jsonObject,jsonObject.getString("url"));
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 解析回复图片时的图片信息
     *
     * @param data 原始数据
     * @return ImageInfo  图片信息
     */
    private ImageInfo parserReplyImgInfo(JSONObject data, String url) {
        // Width, height, thumbUrl and size are all required; if any is absent or can't be
        // converted, the whole result is null.
        try {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setOriginUrl(url);
            imageInfo.setOriginWidth(data.getInt("width"));
            imageInfo.setOriginHeight(data.getInt("height"));
            imageInfo.setThumbUrl(data.getString("thumbUrl"));
            imageInfo.setSize(data.getInt("size"));
            return imageInfo;
        } catch (Exception e) {
            return null;
        }
    }

}
