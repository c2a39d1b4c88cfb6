/*
 * Connects image picking to uploading. Chosen images arrive from ChoosePicUtil, and a token is
 * fetched for the current upload type. Every image is then compressed off the main thread, and the
 * compressed files are uploaded one at a time through QiNiuUploadPicUtil, with each stage reported
 * to UploadPicCallBack. The upload type lives in a field set by whichever entry method ran last.
 * imageInfos both collects results and counts which file to upload next.
 */
package com.pelrano.ciq.helper.uploadpic;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.ChoosePicUtil;
import com.pelrano.ciq.sdk.qiniu.ImageInfo;
import com.pelrano.ciq.sdk.qiniu.QiNiuUploadPicUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.QiNiuTokenApi;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadPicHelper implements ChoosePicUtil.ChoosePicCallback {

    public static final String TYPE_COMMON = "common";//通用类型
    public static final String TYPE_AVATAR = "avatar";//头像类
    public static final String TYPE_ALBUM = "album";//相册

    public static final String TYPE_VIDEO = "video";

    private Activity context;
    private Fragment fragment;
    private ChoosePicUtil choosePicUtil;
    private UploadPicCallBack callBack;
    private QiNiuUploadPicUtil uploadPicUtil;
    private String uploadType;//上传的类型(七牛的一些处理)
    private String choosePicFailedStr;//选择图片失败字符串
    private String handlerPicFailedStr;//处理图片失败字符串
    /**
     * Replaced with an empty list when a token arrives; its size is the index of the next path to
     * upload.
     */
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();//图片信息集合

    public UploadPicHelper(Activity context, UploadPicCallBack callBack) {
        this(context, null, callBack);
    }

    public UploadPicHelper(Activity context, Fragment fragment, UploadPicCallBack callBack) {
        this.context = context;
        this.fragment = fragment;
        this.callBack = callBack;
        choosePicUtil = new ChoosePicUtil(context, fragment, this);
        uploadPicUtil = new QiNiuUploadPicUtil(context);
        choosePicFailedStr = context.getString(R.string.choose_pic_failed);
        handlerPicFailedStr = context.getString(R.string.handle_pic_failed);
    }

    /**
     * The type is assigned after the picker starts, but it is only read once the choice comes back
     * through onActivityResult.
     */
    public void choosePic(String uploadType, boolean isCrop, CropImageView.Style style, boolean isMultiMode) {
        choosePicUtil.picker(isCrop, style, isMultiMode);
        this.uploadType = uploadType;
    }

    public void choosePic(String uploadType) {
        this.uploadType = uploadType;
        choosePicUtil.picker();
    }

    public void takePhoto(String uploadType) {
        this.uploadType = uploadType;
        // Shortcut for a camera photo with rectangular crop.
        choosePicUtil.takePhoto(true, CropImageView.Style.RECTANGLE);
    }

    public void takePhoto(String uploadType, boolean isCrop, CropImageView.Style style) {
        this.uploadType = uploadType;
        choosePicUtil.takePhoto(isCrop, style);
    }

    @Override
    public void choosePicSuccess(ArrayList<ImageItem> lists) {
        uploadPic(lists);
    }

    @Override
    public void choosePicFailed() {
        callBack.updatePicFailed(choosePicFailedStr);
    }

    @Override
    public void choosePicCancel() {
        callBack.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        choosePicUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads items chosen elsewhere, skipping the picker, under the given type.
     */
    public void uploadPic(String uploadType, ArrayList<ImageItem> imageItems) {
        this.uploadType = uploadType;
        uploadPic(imageItems);
    }

    private void uploadPic(ArrayList<ImageItem> imageItems) {
        getQiNiuToken(uploadType, imageItems);
    }

    private void getQiNiuToken(final String type, final ArrayList<ImageItem> imageItems) {
        // Reported before the token request, so the UI can show progress even if the request later
        // fails.
        callBack.onStartUploadPic();
        QiNiuTokenApi.getQiNiuToken(context, type, new HttpRequestCallback() {

            @Override
            public Object onPreSuccess(HttpResult result) {
                return QiNiuTokenApi.handlerQiniuToken(result);
            }

            @Override
            public void onSuccess(Object object) {
                imageInfos = new ArrayList<>();
                // A non-null object is used as the token string; null is reported with the generic
                // handling-failure text.
                if (object != null) {
                    preUpload((String) object, null, imageItems);
                } else {
                    callBack.updatePicFailed(handlerPicFailedStr);
                }

            }

            @Override
            public void onFailure(int errorNo, String message) {
                callBack.updatePicFailed(message);
            }
        });
    }

    /**
     * 上传图片之前处理：压缩
     */
    public void preUpload(final String token, String uploadType, final ArrayList<ImageItem> images) {
        // A null type keeps the one already stored, which is how getQiNiuToken calls it.
        if (uploadType != null) {
            this.uploadType = uploadType;
        }
        final ArrayList<String> paths = new ArrayList<>();
        // Compression runs on the io scheduler and results are delivered on the main thread in the
        // same order as images, so paths line up with the chosen images.
        Observable.from(images)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ImageItem, String>() {
                    @Override
                    public String call(ImageItem imageItem) {
                        String path = CompressPicHelper.compress(context, imageItem.path);
                        return path;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        //压缩完成，上传
                        qiNiuUpload(token, paths);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception during compression aborts the whole batch: nothing is
                        // uploaded and only the failure callback fires.
                        callBack.updatePicFailed(handlerPicFailedStr);
                    }

                    @Override
                    public void onNext(String s) {
                        paths.add(s);
                    }
                });
    }

    /**
     * Uploads one file per call and recurses from onComplete, so files go up strictly in order.
     * With three paths, sizes 0, 1 and 2 pick paths 0, 1 and 2, and at size 3 the else branch
     * reports all three results. An empty list reports success at once with no results.
     */
    private void qiNiuUpload(final String token, final ArrayList<String> paths) {
        if (imageInfos.size() < paths.size()) {
            uploadPicUtil.uploadPic(token, paths.get(imageInfos.size()), uploadType, new QiNiuUploadPicUtil.UploadCallBack() {
                @Override
                public void onProgress(String localPath, double percent) {
                    // The index passed on is the number already uploaded, which is the zero-based
                    // index of the file in flight.
                    callBack.onUpload(imageInfos.size(), percent);
                }

                @Override
                public void onComplete(ImageInfo imageInfo) {
                    imageInfos.add(imageInfo);
                    qiNiuUpload(token, paths);
                }

                @Override
                public void onError(int errorNo, String message) {
                    // An error stops the chain, and later files are not attempted.
                    callBack.updatePicFailed(message);
                }
            });
        } else {//图片上传完成
            callBack.updatePicSuccess(imageInfos);
        }
    }
}
