/*
 * Drives choosing, clipping and uploading a single photo from an Activity. showChoosePhotoDialog
 * starts the camera or the album. The host Activity must pass its onActivityResult calls to
 * onActivityResultAction, which routes the results through ClipPictureActivity and then uploads
 * the handled photo file. The upload first requests a token over HTTP: GetTokenRequestCallback
 * turns the response into a token string and hands it to QiNiuUploadPicUtil. Because the helper is
 * that util's UploadCallBack, upload outcomes come back to onComplete and onError and are passed
 * on to the ChoosePicCallBack given to the constructor.
 */
package com.mb.ciq.helper.uploadpic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.pelrano.ciq.R;
import com.loopj.android.http.RequestHandle;
import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.dialog.ChooseItemDialog;
import com.mb.ciq.helper.ProfileHelper;
import com.mb.ciq.qiniu.QiNiuUploadPicUtil;
import com.mb.ciq.ui.user.ClipPictureActivity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.io.File;
import java.io.IOException;

public class UploadPicHelper implements QiNiuUploadPicUtil.UploadCallBack {

    /***
     * 用户头像
     */
    public static final int IMG_TYPE_AVATAR = -99;
    /***
     * 用户背景(个人中心背景）
     */
    public static final int IMG_TYPE_USER_BG = -98;


    /*** 拍照 */
    public final static int REQUEST_CODE_PICK_PHOTO_FROM_CAMERA = 70;
    /*** 相册 */
    public final static int REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS = 71;
    /** 处理上传的图片 */
    public final static int REQUEST_CODE_PICK_PHOTO_FINISH = 72;

    /**
     * The Activity that shows the dialog, launches the pickers with startActivityForResult and
     * resolves the photo paths.
     */
    private Activity context;
    private QiNiuUploadPicUtil uploadPicUtil;
    /**
     * Receives the start, success, failure and cancel notifications for the whole flow.
     */
    private ChoosePicCallBack callBack;
    /**
     * The type fixed at construction; it is the one uploaded when the clip step returns OK.
     */
    private UploadType uploadType;

    /**
     * Picks both the token request and the response field that holds the final URL.
     */
    public enum UploadType {
        AVATAR,//用户头像
        NORMAL_PIC//普通服务器存储的图片
    }

    public UploadPicHelper(Activity context, UploadType uploadType, ChoosePicCallBack callBack) {
        this.context = context;
        this.uploadType = uploadType;
        this.callBack = callBack;
        // Built with this helper as its callback, so upload results return through onComplete and
        // onError.
        uploadPicUtil = new QiNiuUploadPicUtil(context, this);
    }

    /***
     * 选择照片(拍照或者相册)
     */
    public void showChoosePhotoDialog() {
        ChooseItemDialog dialog = new ChooseItemDialog(context, "拍照", "从相册中选择", 0, false, new ChooseItemDialog.ChooseItemDialogCallBack() {
            @Override
            public void confirm(int whichItem) {
                // Item 0 is the camera; any other item opens the album.
                if (whichItem == 0) {
                    // The camera is given this file's Uri as its output, so the file is created
                    // first. A failed create is only printed and the flow continues.
                    String path = AppFileHelper.getUnhandledUserPhotoPath(context);
                    File newfile = new File(path);
                    try {
                        newfile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Without camera permission, only the permission request is made. The camera
                    // is not started and no ChoosePicCallBack method is called from here.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(context,
                                new String[]{Manifest.permission.CAMERA},
                                1);

                    } else {
                        // If launching the camera throws, the caller gets cancel() rather than
                        // updatePicFailed().
                        try {
                            Uri outputFileUri = Uri.fromFile(newfile);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            context.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_FROM_CAMERA);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(callBack != null){
                                callBack.cancel();
                            }
                        }
                    }
                } else {
                    // Lets the user pick an existing image from external storage; the result comes
                    // back with REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    context.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS);
                }
            }

            @Override
            public void cancel() {
                if(callBack != null){
                    callBack.cancel();
                }
            }
        });
        dialog.show();
    }

    /***
     * 处理用户选择照片回调onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResultAction(int requestCode, int resultCode, Intent data) {
        // Request codes other than the three pick codes match no branch and are ignored, so the
        // host can forward every result here. A non-OK result at any step ends in
        // callBack.cancel().
        if (requestCode == REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS) {
            if (resultCode == context.RESULT_OK) {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // The chosen content Uri is resolved to a file path by querying its DATA column.
                // That path goes to ClipPictureActivity as the img_path extra.
                Cursor cursor = context.managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    try {// 有些系统是拿不到的
                        int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String img_path = cursor.getString(actual_image_column_index);
                        Intent i = new Intent();
                        i.putExtra("img_path", img_path);
                        i.setClass(context, ClipPictureActivity.class);
                        context.startActivityForResult(i, REQUEST_CODE_PICK_PHOTO_FINISH);
                    } catch (Exception e) {
                        // A missing cursor, column or value gives a toast and updatePicFailed(),
                        // not cancel().
                        PageUtil.DisplayToast(R.string.please_choose_system_album_pic);
                        callBack.updatePicFailed();
                    }
                } else {
                    PageUtil.DisplayToast(R.string.please_choose_system_album_pic);
                    callBack.updatePicFailed();
                }
            } else {
                callBack.cancel();
            }
        } else if (requestCode == REQUEST_CODE_PICK_PHOTO_FROM_CAMERA) {
            if (resultCode == context.RESULT_OK) {
                // The camera wrote to the unhandled photo path, so the clip screen is started
                // without an img_path extra.
                Intent i = new Intent();
                i.setClass(context, ClipPictureActivity.class);
                context.startActivityForResult(i, REQUEST_CODE_PICK_PHOTO_FINISH);
            } else {
                callBack.cancel();
            }
        } else if (requestCode == REQUEST_CODE_PICK_PHOTO_FINISH) {
            if (resultCode == context.RESULT_OK) {
                uploadPic(uploadType);
            }else{
                callBack.cancel();
            }
        }
    }

    public void uploadPic(UploadType uploadType) {
        // Whatever the source, the file sent is the one at the handled photo path, not the path
        // picked from the album or the camera.
        String picPath = AppFileHelper.getHandledUserPhotoPath(context);
        // Avatars get their token through ProfileHelper; any other type uses getUploadPicToken.
        if (uploadType == UploadType.AVATAR) {
            uploadAvatar(picPath, uploadType);
        } else {
            uploadNormalPic(picPath, uploadType);
        }
    }

    private void uploadAvatar(String picPath, UploadType uploadType) {
        ProfileHelper.getUploadAvatarToken(context, new GetTokenRequestCallback(picPath, uploadType));
    }

    private void uploadNormalPic(String picPath, UploadType uploadType) {
        getUploadPicToken(context, new GetTokenRequestCallback(picPath, uploadType));
    }

    @Override
    public void onProgress(String key, double percent) {

    }

    @Override
    public void onComplete(String imgUrl) {
        callBack.updatePicSuccess(imgUrl);
    }

    @Override
    public void onError(int errorCode, String msg) {
        callBack.updatePicFailed();
    }


    /**
     * Carries the file path and type from the token request to the upload. onPreSuccess parses the
     * token, onSuccess casts it to String and starts the upload, and onFailure reports
     * updatePicFailed().
     */
    class GetTokenRequestCallback extends HttpRequestCallback {
        String picPath;
        UploadType uploadType;

        GetTokenRequestCallback(String picPath, UploadType uploadType) {
            this.picPath = picPath;
            this.uploadType = uploadType;
        }

        @Override
        public void onStart() {
            super.onStart();
            // onStartUploadPic fires when the token request starts, before any file bytes are
            // sent.
            callBack.onStartUploadPic();
        }

        @Override
        public void onSuccess(Object entity) {
            String token = (String) entity;
            uploadPicUtil.uploadPic(token, picPath, uploadType);
        }

        @Override
        public Object onPreSuccess(HttpResult result) {
            // The parser is chosen by the type stored in this callback, which matches the endpoint
            // that uploadPic called.
            return uploadType == UploadType.AVATAR ? ProfileHelper.handlerUploadAvatarToken(result) : UploadPicHelper.handlerUploadPicToken(result);
        }

        @Override
        public void onFailure(int status, String msg) {
            super.onFailure(status, msg);
            callBack.updatePicFailed();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    /***
     * 获取上传token
     */
    public static RequestHandle getUploadPicToken(Context context, IHttpRequestCallback requestCallback) {
        // Posts without parameters to the upload-token endpoint. The returned loopj handle can
        // cancel the request.
        return MBAsyncHttpClient.getInstance().post(context, WebApi.System.getUploadPicToken(), null, requestCallback);
    }

    public static String handlerUploadPicToken(HttpResult httpResult) {
        // Returns Data's newsToken field, or null when the result has no Data.
        return httpResult.Data != null ? JSONUtils.getString(httpResult.Data, "newsToken") : null;
    }
}
