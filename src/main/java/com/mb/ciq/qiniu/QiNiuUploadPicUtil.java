/*
 * Uploads a local file to Qiniu storage through UploadManager and turns the service's reply into
 * an image URL. uploadPic sends the file with the given token and no key, and forwards progress to
 * the UploadCallBack. On a 200 response it parses the JSON body, reading a different field for an
 * avatar than for a normal picture. A non-200 response or an empty URL is reported through
 * onError.
 */
package com.mb.ciq.qiniu;

import android.content.Context;
import android.text.TextUtils;

import com.mb.ciq.helper.uploadpic.UploadPicHelper;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.HttpUtils;
import com.mb.ciq.utils.http.MBHttpException;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuUploadPicUtil {

    private Context context;
    private UploadManager uploadManager;
    private UploadCallBack callBack;

    /**
     * Implemented by UploadPicHelper. onComplete and onError are called from the upload's
     * completion handler, and onProgress from its progress handler.
     */
    public interface UploadCallBack{
        void onProgress(String key, double percent);
        void onComplete(String imgUrl);
        void onError(int errorCode,String msg);
    }

    public enum ImageType{
        JPEG(0),
        PNG(1);

        final int nativeInt;

        ImageType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }


    public QiNiuUploadPicUtil(Context context, UploadCallBack callBack){
        this.context = context;
        this.callBack = callBack;
        // One UploadManager per util instance, reused by every uploadPic call.
        uploadManager = new UploadManager();
    }

    public void uploadPic(String token, String path,final UploadPicHelper.UploadType uploadType){
        // The key is null. The options keep the default params and mime type, disable CRC
        // checking, attach only the progress handler and set no cancellation signal.
        uploadManager.put(path, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        System.out.println("key = "+key+"response  ="+ response);
                        // Success needs a non-null info with status 200 and a non-empty URL parsed
                        // from the body. A 200 response whose body yields no URL is reported as
                        // error code -8.
                        if(info != null && info.statusCode == 200){
                            String imgUrl = handlerUnploadResponse(response,uploadType);
                            if(!TextUtils.isEmpty(imgUrl)){
                                callBack.onComplete(imgUrl);
                            }else{
                                callBack.onError(-8,"上传失败");
                            }
                        }else{
                            if(callBack != null){
                                callBack.onError(info.statusCode, info.error);
                            }
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler(){
                            public void progress(String key, double percent){
                                callBack.onProgress(key,percent);
                            }
                        }, null));
    }

    /***
     * 解析七牛上传照片服务器返回结果
     * @param response
     * @param uploadType
     * @return
     */
    private String handlerUnploadResponse(JSONObject response,UploadPicHelper.UploadType uploadType){
        try {
            try {
                // The body is wrapped in an HttpResult. An avatar upload reads Data.avatar and any
                // other upload reads Data.imageUrl. An error result, missing Data, a missing field
                // or either exception gives null, which uploadPic reports as error -8.
                HttpResult result = HttpUtils.toHttpResult(response);
                if(!result.hasError() && result.Data != null){
                    if(uploadType == UploadPicHelper.UploadType.AVATAR){
                        return  result.Data.getString("avatar");
                    }else{
                        return  result.Data.getString("imageUrl");
                    }
                }
            } catch (MBHttpException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }



}
