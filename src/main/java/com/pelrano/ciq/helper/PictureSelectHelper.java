/*
 * Launches image capture, gallery selection and square cropping for one Activity, optionally
 * through a Fragment, and hands the chosen media to an OnSelectPictureCallback. The camera path
 * and the pre-Android-13 gallery paths first check a permission through MBPermissionChecker and
 * request it if needed. They then open a PictureSelector screen whose result or cancel is
 * forwarded to the callback. On Android 13 and later the gallery paths fire the system photo
 * picker with request codes 1001 or 1002 instead, so those results come back through the host's
 * onActivityResult and never reach the callback. Cropping, from the picker via ImageFileCropEngine
 * or directly via startPictureCorp, uses the UCrop options from buildOptions.
 */
package com.pelrano.ciq.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.helper.permission.MBPermissionResultCallback;
import com.pelrano.ciq.helper.permission.SDKVersionUtils;
import com.pelrano.ciq.utils.imageselect.ImageLoaderUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionDeniedListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.StyleUtils;
import com.cyririo.util.GlideEngine;
import com.cyririo.util.Utils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Holds the host and callback shared by every launch method; it keeps no per-selection state, so
 * one helper can start several selections in turn.
 */
public class PictureSelectHelper {

    /**
     * Used for permission checks, PictureSelector creation and resources, and as the result target
     * of the Android 13 multi-pick and of startPictureCorp.
     */
    public final Activity context;
    /**
     * Set only by the three-argument constructor; when non-null, the Android 13 single-pick result
     * is delivered to this fragment instead of the activity.
     */
    public Fragment fragment;
    /**
     * May be null; every result listener checks before calling it, so with a null callback results
     * are simply dropped.
     */
    public final OnSelectPictureCallback callBack;


    public PictureSelectHelper(Activity context, OnSelectPictureCallback callBack) {
        this.context = context;
        this.callBack = callBack;
    }


    public PictureSelectHelper(Fragment fragment, Activity context, OnSelectPictureCallback callBack) {
        this.fragment = fragment;
        this.context = context;
        this.callBack = callBack;
    }


    /**
     * Checks permission 901 first. If it is already held the camera opens at once; otherwise it
     * opens only after the request is granted, and a denial shows the takephoto_fail toast without
     * calling the callback. canEdit decides whether the photo goes through the square crop before
     * it is returned.
     */
    public void startTakeSinglePhoto(final boolean canEdit) {
        if (!MBPermissionChecker.getInstance().checkPermission(context,
                901)) {
            MBPermissionChecker.getInstance().requestPermission(context,
                    901,
                    new MBPermissionResultCallback() {
                        @Override
                        public void onGranted() {
                             openSystemCameraView(canEdit);
                        }

                        @Override
                        public void onDenied() {
                            Utils.showToast(context, context.getResources().getString(R.string.takephoto_fail));
                        }
                    });
        } else {
            openSystemCameraView(canEdit);
        }
    }

    /**
     * Opens the PictureSelector camera for images only. A null crop engine skips cropping, so with
     * canEdit false the raw photo is returned. forResultActivity routes the outcome to the
     * listener below, which passes the result list or a cancel on to callBack.
     */
    public final void openSystemCameraView(final boolean canEdit) {
        PictureSelector.create(context)
                .openCamera(SelectMimeType.ofImage())
                .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                .setCropEngine(canEdit ? new ImageFileCropEngine() : null)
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


    /**
     * Chooses a route by SDK level. On Android 13+ the system picker is launched with request code
     * 1001 and canEdit is not applied, because the result arrives in onActivityResult rather than
     * here. Below 13, permission 904 is checked and the PictureSelector gallery opens with
     * cropping as requested.
     */
    public void startSelectSinglePicture(final boolean canEdit ) {

        if (SDKVersionUtils.isTIRAMISU()) {
            Intent  intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            if(fragment != null){
                fragment.startActivityForResult(intent, 1001);
            }else{
                context.startActivityForResult( intent, 1001);
            }
        } else {
            if (!MBPermissionChecker.getInstance().checkPermission(context,
                    904)) {
                MBPermissionChecker.getInstance().requestPermission(context,
                        904,
                        new MBPermissionResultCallback() {
                            @Override
                            public void onGranted() {
                                startSinglePicker(SelectMimeType.ofImage(), canEdit, false);
                            }

                            // On denial nothing is called back, so the caller receives neither a
                            // result nor a cancel.
                            @Override
                            public void onDenied() {
                            }
                        });
            } else {
                startSinglePicker(SelectMimeType.ofImage(), canEdit, false);
            }
        }
    }


    /**
     * Opens a single-selection PictureSelector gallery of the given mime type, with Glide loading
     * thumbnails and the default style. With isDirectReturnSingle and a maximum of one, a tap
     * returns the selection at once. If canEdit is set, the crop engine runs before onResult
     * receives the list.
     */
    public void startSinglePicker(int type, final boolean canEdit, boolean isDisplayCamera){

        PictureSelector.create(context)
                .openGallery(type)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setCropEngine(canEdit ? new ImageFileCropEngine() : null)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDisplayCamera(isDisplayCamera)
                .isPreviewZoomEffect(false)
                .isPreviewImage(true)
                .isDirectReturnSingle(true)
                .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                .setMaxSelectNum(1)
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
     * Multi-selection counterpart of startSelectSinglePicture. Android 13+ launches the system
     * picker capped at 9 images with request code 1002 on the activity, even when a fragment was
     * supplied. Older versions check permission 904 and then open startMultiplePicker. Neither
     * route offers cropping.
     */
    public void startSelectMultiPicture(){
        if (SDKVersionUtils.isTIRAMISU()) {

            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 9);
            context.startActivityForResult(intent, 1002);

        } else {
            if (!MBPermissionChecker.getInstance().checkPermission(context,
                    904)) {
                MBPermissionChecker.getInstance().requestPermission(context,
                        904,
                        new MBPermissionResultCallback() {
                            @Override
                            public void onGranted() {
                                startMultiplePicker();
                            }

                            @Override
                            public void onDenied() {
                            }

                        });
            }else{
                startMultiplePicker();
            }
        }
    }

    /**
     * The limit of 9 matches EXTRA_PICK_IMAGES_MAX on the Android 13 path.
     */
    public void startMultiplePicker( ){

        // No crop engine is set here, so every chosen image is returned uncropped through
        // callBack.
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .isDisplayCamera(false)
                .isPreviewZoomEffect(false)
                .isPreviewImage(true)
                .isDirectReturnSingle(true)
                .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                .setMaxSelectNum(9)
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
     * Receives the outcome of every PictureSelector-based launch: choosePicSuccess with the
     * selected items, or choosePicCancel when the user backs out or the picker reports a denied
     * permission. System-picker launches on Android 13+ never reach it.
     */
    public interface OnSelectPictureCallback {

        void choosePicSuccess(List<LocalMedia> result);

        void choosePicCancel();
    }


    /**
     * Crop engine handed to PictureSelector when canEdit is true. The library calls onStartCrop
     * with the source and destination Uris, and this starts UCrop from the picker's fragment so
     * the crop result returns to that fragment under the given requestCode.
     */
    public class ImageFileCropEngine implements CropFileEngine {

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = buildOptions();
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Stops before Glide if ImageLoaderUtils rejects the context; otherwise the
                    // preview is loaded at a fixed 180 by 180 pixels.
                    if (!ImageLoaderUtils.assertValidRequest(context)) {
                        return;
                    }
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {

                }

            });
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }


    /**
     * Builds the UCrop options shared by both crop paths: a fixed 1:1 aspect, a visible frame
     * without grid lines, hidden bottom controls and a zoom cap of 100 times. Colors come from a
     * default PictureSelectorStyle. A set and valid status bar color colors both the status bar
     * and the toolbar, otherwise grey is used; toolbar widgets take the title text color or fall
     * back to white.
     */
    public final UCrop.Options buildOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setShowCropFrame(true);
        options.setShowCropGrid(false);
        options.setCircleDimmedLayer( false);
        options.withAspectRatio( 1 , 1);
        options.setMaxScaleMultiplier(100);
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();

        SelectMainStyle mainStyle = selectorStyle.getSelectMainStyle();

        // A zero status bar color sends control to the else branch, which applies grey bars and
        // white widgets without consulting the title style.
        if (selectorStyle.getSelectMainStyle().getStatusBarColor() !=0) {
            boolean isDarkStatusBarBlack = mainStyle.isDarkStatusBarBlack();
            int statusColor = mainStyle.getStatusBarColor();

            options.isDarkStatusBarBlack(isDarkStatusBarBlack);
            // Even a non-zero color falls back to grey for both bars when StyleUtils judges it
            // invalid.
            if (StyleUtils.checkStyleValidity(statusColor)) {
                options.setStatusBarColor(statusColor);
                options.setToolbarColor(statusColor);
            } else {
                options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
                options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            }


            TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
            if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                options.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
            } else {
                options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
            }
        } else {
            options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
        }



        return options;
    }

    /**
     * Crops an image that was not chosen through PictureSelector. The Uri must resolve to a file
     * path through getFilePathFromUri, or the method returns silently. The crop itself still reads
     * the original Uri and writes a CROP_-prefixed .jpg into the app's external Pictures
     * directory, and the result returns to the activity's onActivityResult with request code 1003.
     */
    public void startPictureCorp(  Uri uri){

        String realPath = getFilePathFromUri(uri);

        if(TextUtils.isEmpty(realPath)){
            return;
        }

        String destinationFileName = DateUtils.getCreateFileName("CROP_")+".jpg";
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        Uri corpImageUri = Uri.fromFile(new File(externalFilesDir.getAbsolutePath(), destinationFileName));
        UCrop.Options options = buildOptions();
        UCrop uCrop = UCrop.of(uri, corpImageUri );
        uCrop.withOptions(options);
        uCrop.setImageEngine(new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                if (!ImageLoaderUtils.assertValidRequest(context)) {
                    return;
                }
                // Same guard as the picker engine, but previews here load at 200 by 200 pixels.
                Glide.with(context).load(url).override(200, 200).into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {

            }
        });
        uCrop.start(context, 1003);

    }

    /**
     * Reads the MediaStore DATA column of the first row. Returns null for a null Uri or when the
     * resolver gives no cursor, no row or no such column.
     */
    @SuppressLint("Range")
    public String getFilePathFromUri(Uri uri) {
        if (uri != null) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // getColumnIndex gives -1 when the provider has no DATA column, so this check
                    // keeps getString from being called with an invalid column.
                    if (cursor.moveToFirst() && index >= 0) {
                        String filePath = cursor.getString(index);
                        return filePath;
                    }
                } finally {
                    // Runs on both the early return and the fall-through, so the cursor is closed
                    // on every path.
                    cursor.close();
                }
            }
        }
        return null;
    }



    /**
     * Runs when PictureSelector reports a denied permission. It finishes the activity hosting the
     * picker fragment and shows an AppSettingsDialog. The dialog text is the camera remark
     * followed by the tips_permission_all format, filled with the camera and storage tips joined
     * by a slash. It then reports choosePicCancel to the callback.
     */
    public class MeOnPermissionDeniedListener implements OnPermissionDeniedListener {
        @Override
        public void onDenied(Fragment fragment, String[] permissionArray, int requestCode, OnCallbackListener<Boolean> call) {
            fragment.getActivity().finish();
            String isTips = context.getString(R.string.tips_permission_camera) + "/"
                    + context.getString(R.string.tips_permission_storage);
            String permissionAllTips = context.getString(R.string.perm_camera_remark) + "\n"
                    + String.format(context.getString(R.string.tips_permission_all), isTips);
            new AppSettingsDialog.Builder(context)
                    .setTitle(R.string.tips)
                    .setRationale(permissionAllTips)
                    .build().show();

            if (callBack != null) {
                callBack.choosePicCancel();
            }
        }
    }

}
