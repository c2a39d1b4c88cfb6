/*
 * Uploads a local file to Qiniu with a token the caller supplies, and reports progress, success or
 * failure through UploadCallBack. On completion the handler checks the HTTP status, turns the JSON
 * reply into an HttpResult via HttpUtils and reads its Data object. AVATAR uploads keep only the
 * "avatar" URL; other upload types read "imageUrl" along with width, height, key, size and name.
 * Progress events are forwarded unchanged to onProgress.
 */
package com.pelrano.ciq.qiniu;

import android.content.Context;

import com.pelrano.ciq.helper.uploadpic.UploadPicHelper;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpUtils;
import com.pelrano.ciq.utils.http.MBHttpException;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛上传的工具
 */
public class QiNiuUploadPicUtil {

    private Context context;
    private UploadManager uploadManager;
    private UploadCallBack callBack;

    /**
     * Each instance creates its own UploadManager and keeps the one callback for every upload it
     * starts.
     */
    public QiNiuUploadPicUtil(Context context, UploadCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        uploadManager = new UploadManager();
    }

    public void uploadPic(String token, String path, final UploadPicHelper.UploadType uploadType) {

        uploadManager.put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                LogUtil.d("key = " + key + "response  =" + response);
                // Only HTTP 200 counts as success; any other status is passed on with the SDK's
                // error text.
                if (info != null && info.statusCode == 200) {
                    ImageInfo imgInfo = handlerUploadResponse(response, uploadType);
                    if (imgInfo != null) {
                        callBack.onComplete(imgInfo);
                    } else {
                        // -8 marks a 200 reply whose body could not be turned into an ImageInfo.
                        callBack.onError(-8, "上传失败");
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(info.statusCode, info.error);
                    }
                }
            }
        },
                new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        callBack.onProgress(key, percent);
                    }
                }, null));
    }

    /**
     * Returns null when the result reports an error, Data is absent, or a needed field is missing;
     * MBHttpException and JSONException are only logged.
     */
    private ImageInfo handlerUploadResponse(JSONObject response, UploadPicHelper.UploadType uploadType) {
        try {
            HttpResult result = HttpUtils.toHttpResult(response);
            if (!result.hasError()) {
                if (result.Data != null) {
                    if (uploadType == UploadPicHelper.UploadType.AVATAR) {
                        String imgUrl = result.Data.getString("avatar");
                        return parserAvatarInfo(result.Data, imgUrl);
                    } else {
                        String imgUrl = result.Data.getString("imageUrl");
                        return parserImgInfo(result.Data, imgUrl);
                    }
                }
            }
        } catch (MBHttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing w, h, key, size or name field discards the whole ImageInfo, so the upload is
     * reported as failed.
     */
    private ImageInfo parserImgInfo(JSONObject response, String imgUrl) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setOriginUrl(imgUrl);
        try {
            imageInfo.setOriginWidth(Integer.parseInt(response.getString("w")));
            imageInfo.setOriginHeight(Integer.parseInt(response.getString("h")));
            imageInfo.setKey(response.getString("key"));
            imageInfo.setSize(Integer.parseInt(response.getString("size")));
            imageInfo.setName(response.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
            imageInfo = null;
        }
        return imageInfo;
    }

    /**
     * Avatar replies fill only the origin URL; sizes, key and name stay unset.
     */
    private ImageInfo parserAvatarInfo(JSONObject data, String imgUrl) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setOriginUrl(imgUrl);
        return imageInfo;
    }

    public interface UploadCallBack {
        void onComplete(ImageInfo imageInfo);

        void onProgress(String path, double percent);

        void onError(int errType, String errMsg);
    }
}
