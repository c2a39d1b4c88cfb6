/*
 * Uploads a batch of local images. It fetches an upload token for the chosen type, compresses
 * every image on an io thread, then uploads the compressed files one after another from the main
 * thread. The imageInfos list collects each finished ImageInfo; its size doubles as the index of
 * the next file to upload, and it is reset each time a token arrives. The ImageUploadCallBack
 * receives start, progress, the full result list, or the first error message, after which no
 * further images are sent.
 */
package com.pelrano.ciq.helper.uploadpic;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sdk.qiniu.ImageInfo;
import com.pelrano.ciq.sdk.qiniu.QiNiuUploadPicUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.QiNiuTokenApi;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageUploadHelper {
    //存放头像    im     album
    public static final String TYPE_AVATAR = "avatar";
    public static final String TYPE_IM = "im";
    public static final String TYPE_ALBUM = "album";
    /**
     * uploadPic uses this type when the caller passes no type.
     */
    public static final String TYPE_COMMON = "common";

    public Activity context;
    public Fragment fragment;
    public ImageUploadCallBack callBack;
    public String uploadType;
    public QiNiuUploadPicUtil uploadPicUtil;
    /**
     * Holds the results of the current batch in upload order. qiNiuUpload reads its size to pick
     * the next path, so only the upload chain should add to it.
     */
    public ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    public String handlerPicFailedStr;

    public ImageUploadHelper(Activity context, ImageUploadCallBack callBack) {
        this(context, null, callBack);
    }

    public ImageUploadHelper(Activity context, Fragment fragment, ImageUploadCallBack callBack) {
        this.context = context;
        this.fragment = fragment;
        this.callBack = callBack;

        uploadPicUtil = new QiNiuUploadPicUtil(context);
        handlerPicFailedStr = context.getString(R.string.handle_pic_failed);
    }

    public void uploadPic(String uploadType, final ArrayList<String> imagePaths) {
        this.uploadType = uploadType;
        if (TextUtils.isEmpty(uploadType)) {
            this.uploadType = ImageUploadHelper.TYPE_COMMON;
        }
        getQiNiuToken(this.uploadType, imagePaths);
    }

    public final void getQiNiuToken(String uploadType, final ArrayList<String> imagePaths) {
        callBack.onStartUploadPic();
        QiNiuTokenApi.getQiNiuToken(context, uploadType, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return QiNiuTokenApi.handlerQiniuToken(result);
            }

            @Override
            public void onSuccess(Object result) {
                // A fresh list is made for each token, so a helper reused for a second batch
                // starts again at index 0 instead of appending to earlier results.
                imageInfos = new ArrayList<>();
                if (result != null) {
                    preUpload((String) result, imagePaths);
                } else {
                    callBack.uploadPicFailed(handlerPicFailedStr);
                }
            }

            @Override
            public void onFailure(int error, String message) {
                callBack.uploadPicFailed(message);
            }
        });
    }

    public void preUpload(final String token, final ArrayList<String> imagePaths) {
        // Holds the compressed output paths in emission order. The list is read only after the
        // stream completes.
        final ArrayList<String> paths = new ArrayList<>();

        // Compression runs on Schedulers.io(). observeOn moves onNext, onError and onCompleted to
        // the main thread, so paths is only touched there.
        Observable.from(imagePaths).subscribeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return ImageCompressHelper.compress(context, s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // Uploading waits until every image has been compressed. With an empty
                        // input list, onCompleted comes at once and qiNiuUpload reports success
                        // with an empty list.
                        qiNiuUpload(token, paths);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception from any compression ends the stream, so nothing is
                        // uploaded.
                        callBack.uploadPicFailed(handlerPicFailedStr);
                    }

                    @Override
                    public void onNext(String s) {
                        paths.add(s);
                    }
                });
    }

    public final void qiNiuUpload(final String token, final ArrayList<String> imagePaths) {
        // Each onComplete calls this method again. With three paths, sizes 0, 1 and 2 upload paths
        // 0, 1 and 2, and at size 3 the else branch reports success.
        if (imageInfos.size() < imagePaths.size()) {
            uploadPicUtil.uploadPic(token, imagePaths.get(imageInfos.size()), uploadType, new QiNiuUploadPicUtil.UploadCallBack() {
                @Override
                public void onProgress(String key, double percent) {
                    // The progress index is the position of the file being uploaded, because
                    // imageInfos.size() only grows after that file completes.
                    callBack.onUpload(imageInfos.size(), percent);
                }

                @Override
                public void onComplete(ImageInfo info) {
                    imageInfos.add(info);
                    qiNiuUpload(token, imagePaths);
                }

                @Override
                public void onError(int responseCode, String error) {
                    // An error stops the chain. Images already uploaded stay in imageInfos but are
                    // not reported through uploadPicSuccess.
                    callBack.uploadPicFailed(error);
                }
            });
        } else {
            callBack.uploadPicSuccess(imageInfos);
        }
    }

}
