/*
 * Opens PictureSelector camera and gallery screens from an Activity and hands the picked
 * LocalMedia list, or a cancel, to an OnChoosePicCallback. The single camera and single picker
 * flows can add ImageFileCropEngine, which opens UCrop on a square frame with colours taken from a
 * default PictureSelectorStyle through buildOptions. Only the single picker installs
 * MeOnPermissionsInterceptListener, which routes camera requests through MBPermissionChecker and
 * all other requests through the library's PermissionChecker. All three flows share
 * MeOnPermissionDeniedListener, which finishes the activity of the fragment the selector passes
 * in, shows a settings dialog and reports a cancel.
 */
package com.pelrano.ciq.utils.imageselect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.cyririo.util.GlideEngine;
import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.helper.permission.MBPermissionResultCallback;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionDeniedListener;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.permissions.PermissionResultCallback;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.StyleUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;

public class ChoosePicHelper {

    /**
     * Used to start every selector and to look up colours and strings for the crop options and the
     * denial dialog.
     */
    public Activity context;

    public OnChoosePicCallback callBack;

    /**
     * Set only by the Fragment constructor.
     */
    public Fragment fragment;

    public ChoosePicHelper(Activity context, OnChoosePicCallback callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public ChoosePicHelper(Fragment fragment, OnChoosePicCallback callback) {
        // Reads the fragment's activity at construction, so the fragment must already be attached
        // for context to be non-null.
        this(fragment.getActivity(), callback);
        this.fragment = fragment;
    }


    public void startSingleCamera(boolean needCrop) {
        startSingleCamera(SelectMimeType.ofImage(), needCrop);
    }

    /**
     * 对外统一调用的拍照接口
     */
    public void startSingleCamera(int type, boolean isNeedCrop) {
        // Uses forResultActivity and sets no image engine or permission intercept listener, unlike
        // the gallery flows; a null crop engine means no crop step.
        PictureSelector.create(context)
                .openCamera(type)
                .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                .setCropEngine(isNeedCrop ? new ImageFileCropEngine() : null)
                .forResultActivity(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Results and cancels are dropped when no callback was given.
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

    public void startSinglePicker(boolean needCrop, boolean displayCamera) {
        startSinglePicker(SelectMimeType.ofImage(), needCrop, displayCamera);
    }


    /**
     * 对外统一调用的单选接口
     */
    public void startSinglePicker(int chooseModel, boolean needCrop, boolean displayCamera) {
        // Single choice with at most one item; chooseModel selects the media type, and the camera
        // tile appears in the grid only when displayCamera is true.
        PictureSelector.create(context)
                .openGallery(chooseModel)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setCropEngine(needCrop ? new ImageFileCropEngine() : null)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDisplayCamera(displayCamera)
                .isPreviewZoomEffect(false)
                .isPreviewImage(true)
                .isDirectReturnSingle(true)
                .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                .setPermissionsInterceptListener(new MeOnPermissionsInterceptListener())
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
     * 多选图片接口
     */
    public void startMultiplePicker() {
        // Images only, up to 9, with no camera tile and no crop engine; with no intercept listener
        // set, the library handles permission requests itself.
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
     * Builds a fresh set of UCrop options on each call: 1:1 aspect, crop frame shown without grid,
     * bottom controls hidden, a non-circular dimmed layer and a maximum scale multiplier of 100.
     */
    public final UCrop.Options buildOptions() {
        // 下面是更个性化的配置
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);//隐藏底部
        options.setShowCropFrame(true);//是否显示裁剪边框
        options.setShowCropGrid(false);//是否显示裁剪网格线
        options.setCircleDimmedLayer(false);  //设置是否显示为圆形
        options.withAspectRatio(1, 1);  //比例
        options.setMaxScaleMultiplier(100);  //裁剪原图的最大缩放度

        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        // The style is a new default PictureSelectorStyle, so these colours come from its
        // defaults; a status bar colour of 0 means none is set, and the else branch then uses grey
        // bars with white toolbar widgets.
        if (selectorStyle.getSelectMainStyle().getStatusBarColor() != 0) {
            SelectMainStyle mainStyle = selectorStyle.getSelectMainStyle();
            boolean isDarkStatusBarBlack = mainStyle.isDarkStatusBarBlack();
            int statusBarColor = mainStyle.getStatusBarColor();
            options.isDarkStatusBarBlack(isDarkStatusBarBlack);
            // When the style check rejects the colour, the status bar and toolbar both fall back
            // to grey, matching the else branch below.
            if (StyleUtils.checkStyleValidity(statusBarColor)) {
                options.setStatusBarColor(statusBarColor);
                options.setToolbarColor(statusBarColor);
            } else {
                options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
                options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            }
            TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
            // The title text colour, if it passes the same check, also colours the toolbar
            // widgets; otherwise they are white.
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
     * Called by the selector when cropping is enabled; it receives the source and destination URIs
     * and the selection list and opens UCrop with buildOptions.
     */
    public class ImageFileCropEngine implements CropFileEngine {

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {

            UCrop.Options options = buildOptions();

            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);

            //建造者模式配置参数
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Skips loading when ImageLoaderUtils.assertValidRequest rejects the context.
                    boolean available = ImageLoaderUtils.assertValidRequest(context);
                    if (!available) return;
                    // Thumbnails are loaded at a fixed 180 by 180 pixels.
                    Glide.with(context).load(url).
                            override(180, 180).into(imageView);

                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {
                    // 裁剪上下文监听回调
                }
            });

            // Started from the selector's fragment with its request code, so the crop result
            // returns to that fragment.
            uCrop.start(fragment.getActivity(), fragment, requestCode);
        }
    }

    /**
     * Installed only by the single picker.
     */
    public class MeOnPermissionsInterceptListener implements OnPermissionsInterceptListener {
        @Override
        public void requestPermission(Fragment fragment, String[] permissionArray, OnRequestPermissionListener call) {
            // 只处理包含相机权限的请求
            for (String permission : permissionArray) {
                if (permission.equals(Manifest.permission.CAMERA)) {
                    // 901 is the request code passed to MBPermissionChecker for the camera; if the
                    // permission is already granted, the selector is told at once without a
                    // prompt.
                    if (!MBPermissionChecker.getInstance().checkPermission(fragment.getActivity(), 901)) {
                        MBPermissionChecker.getInstance().requestPermission(fragment.getActivity(), 901, new MBPermissionResultCallback() {
                            @Override
                            public void onGranted() {
                                call.onCall(permissionArray, true);
                            }

                            @Override
                            public void onDenied() {
                                call.onCall(permissionArray, false);
                            }
                        });
                    } else {
                        call.onCall(permissionArray, true);
                    }
                    // Returns after the first CAMERA entry, so the whole array is reported as
                    // granted or denied on the camera result alone.
                    return;
                }
            }
            // Reached only when no entry is CAMERA.
            PermissionChecker.getInstance().requestPermissions(fragment, permissionArray, new PermissionResultCallback() {
                @Override
                public void onGranted() {
                    call.onCall(permissionArray, true);
                }

                @Override
                public void onDenied() {
                    call.onCall(permissionArray, false);
                }
            });
        }

        @Override
        public boolean hasPermissions(Fragment fragment, String[] permissionArray) {
            // Returns false for every array.
            return false;
        }
    }

    public class MeOnPermissionDeniedListener implements OnPermissionDeniedListener {
        @Override
        public void onDenied(Fragment fragment, String[] permissionArray, int requestCode, OnCallbackListener<Boolean> call) {
            // The fragment's activity is finished before the dialog is built; the dialog uses the
            // helper's own context.
            fragment.getActivity().finish();

            String permissionTip = context.getString(R.string.tips_permission_camera);
            permissionTip += "/" + context.getString(R.string.tips_permission_storage);
            String tip = context.getString(R.string.perm_camera_remark) + "\n" +
                    String.format(context.getString(R.string.tips_permission_all), permissionTip);
            // AppSettingsDialog from EasyPermissions offers to open the app's system settings.
            AppSettingsDialog rationaleDialog = new AppSettingsDialog.Builder(context)
                    .setTitle(R.string.tips)
                    .setRationale(tip)
                    .build();
            rationaleDialog.show();
            // A denial reaches the caller as a cancel, the same as when the user backs out of the
            // selector.
            if (callBack != null) {
                callBack.choosePicCancel();
            }
        }
    }

    /**
     * choosePicSuccess receives the selector's result list; choosePicCancel covers both a user
     * cancel and a permission denial.
     */
    public interface OnChoosePicCallback {
        void choosePicSuccess(List<LocalMedia> result);

        void choosePicCancel();
    }

}
