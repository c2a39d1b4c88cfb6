/*
 * Starts photo capture or gallery picking from an Activity and routes the outcome to an
 * OnSelectPictureCallback. The camera path, and the gallery path below API 33, go through
 * PictureSelector, which hands a LocalMedia list to choosePicSuccess or signals choosePicCancel.
 * On API 33 and above, the system photo picker is launched with startActivityForResult under
 * REQUEST_CODE_PICK_MULTI; the host Activity must then handle onActivityResult itself and can turn
 * the returned uris into paths with getFilePathFromUri. Permission requests use codes 10001 and
 * 10002, and their results arrive in the Activity's onRequestPermissionsResult.
 */
package com.cyririo.help;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.cyririo.util.GlideEngine;

import java.util.ArrayList;
import java.util.List;

public class CommentPictureSelectHelper {

    /**
     * This Activity is used for permission checks, for launching the pickers and for content
     * queries, and it receives the activity and permission results.
     */
    private Activity context;

    /**
     * May be null; every PictureSelector result path checks it before calling.
     */
    private OnSelectPictureCallback callBack;

    public CommentPictureSelectHelper(Activity context, OnSelectPictureCallback callBack) {

        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Request code the host Activity compares in onActivityResult to recognize the system picker's
     * result.
     */
    public static final int REQUEST_CODE_PICK_MULTI = 1004;

    //拍照
    public void startTakeSinglePhoto(boolean takeTpassword) {
        // The camera opens only when permission is already granted; otherwise the call just
        // requests it with code 10001 and returns, and the Activity has to start capture again
        // once permission is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //相机权限已经被授权 直接打开相机
            openSystemCameraView(false);
        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 10001);
        }
    }

    private void openSystemCameraView(boolean isTakePsswword) {
        PictureSelector.create(context)
                .openCamera(SelectMimeType.ofImage())
                .forResultActivity(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (callBack != null) {
                            callBack.choosePicSuccess(result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callBack != null) {
                            callBack.choosePicCancel();
                        }
                    }
                });
    }

    //===================================本地图库多图选择=========
    //选择多张图片
    public void startSelectMutilPictures(int pictureCount) {

        // API 33 is Android 13, where MediaStore.ACTION_PICK_IMAGES is available and the picker
        // needs no storage permission.
        if (Build.VERSION.SDK_INT >= 33) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            // The max-count and multiple extras are set only for counts above 1; with a count of 1
            // the picker returns a single image.
            if (pictureCount > 1) {
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, pictureCount);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            context.startActivityForResult(intent, REQUEST_CODE_PICK_MULTI);
        } else {
            // The permission request is asynchronous, so the gallery below opens in this same call
            // whether or not the user grants it.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请WRITE_EXTERNAL_STORAGE权限
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10002);
            }
            openMultiPickerView(SelectMimeType.ofImage(), pictureCount);
        }

    }

    /**
     * The mime type is a parameter, so callers can open the gallery for other media types;
     * selection is multiple, with preview enabled and pictureCount as the maximum number of picks.
     */
    public void openMultiPickerView(int pictureSystemMediaType, int pictureCount) {
        PictureSelector.create(context)
                .openGallery(pictureSystemMediaType)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .isPreviewZoomEffect(false)
                .isPreviewImage(true)
                .isDirectReturnSingle(true)
                .setMaxSelectNum(pictureCount)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (callBack != null) {
                            callBack.choosePicSuccess(result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callBack != null) {
                            callBack.choosePicCancel();
                        }
                    }
                });
    }


    /**
     * Range is suppressed because getColumnIndex can return -1. Returns the DATA column of the
     * first row, or null when uri is null, the query returns no cursor, no row or no such column;
     * the cursor is closed before returning.
     */
    @SuppressLint("Range")
    public String getFilePathFromUri(Uri uri) {
        if (uri != null) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst() && index >= 0) {
                        String imagePath = cursor.getString(index);
                        return imagePath;
                    }
                } finally {
                    cursor.close();
                }
            }
        }


        return null;
    }

    /**
     * Implemented by the caller to receive results from the camera path and the PictureSelector
     * gallery path; the API 33+ system picker reports through onActivityResult instead.
     */
    public interface OnSelectPictureCallback {
        void choosePicSuccess(List<LocalMedia> localMedia);

        void choosePicCancel();
    }
}
