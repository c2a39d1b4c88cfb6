/*
 * Wraps the shared ImagePicker singleton so the user can pick gallery images or take a photo,
 * optionally cropping it, and reports the outcome through ChoosePicCallback. Each picker or
 * takePhoto call first reconfigures the singleton (selection mode, crop, style, camera tile, focus
 * box and output size). It then starts an activity with request code 100 or 1001. The host must
 * forward results to onActivityResult, which turns them into choosePicSuccess or choosePicCancel.
 * A taken photo that needs cropping goes through one more round with request code 1002.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.pelrano.ciq.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChoosePicUtil {

    private Activity mActivity;
    private Fragment fragment;
    private ImagePicker imagePicker;
    private int cropRadius = 100;
    private final int DEFAULT_CROP_RADIUS = 100;
    private int cropWidth = 280;
    private final int DEFAULT_CROP_WIDTH = 280;
    private int cropHeight = 280;
    private final int DEFAULT_CROP_HEIGHT = 280;
    /**
     * Screen size in pixels, captured in the constructor; initCropSize caps each axis at 720
     * before handing it to the picker as the saved image size.
     */
    private int outPutX, outPutY;
    private final int maxOutPutX = 720;
    private final int maxOutPutY = 720;
    private ChoosePicCallback callBack;
    private String cameraPath;

    public ChoosePicUtil(Activity activity, ChoosePicCallback choosePicCallback) {
        this(activity, null, choosePicCallback);
    }

    public ChoosePicUtil(final Activity activity, final Fragment fragment, ChoosePicCallback choosePicCallback) {
        mActivity = activity;
        this.fragment = fragment;
        callBack = choosePicCallback;
        // ImagePicker is a process-wide singleton, so these settings and the ones made by the
        // picker methods persist between calls and are shared with any other code using it.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setShowCamera(true);
        imagePicker.setImageLoader(new MyImageLoader());
        //单选模式
        imagePicker.setMultiMode(false);

        //设置适配屏幕宽高为outPut宽高
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        outPutX = dm.widthPixels;
        outPutY = dm.heightPixels;
    }

    public void picker() {
        // Plain gallery pick: no crop, no style, single selection, camera tile shown.
        picker(false, null, false, true);
    }

    public void picker(boolean isCrop, CropImageView.Style style, boolean isMultiMode) {
        picker(isCrop, style, isMultiMode, true);
    }

    public void pickerForQrcode(CropImageView.Style style) {
        // Forced crop of a single image with no camera tile; crop tips are turned off on the
        // shared picker.
        imagePicker.setShowCropTips(false);
        picker(true, style, false, false);
    }

    public void picker(boolean isCrop, CropImageView.Style style, boolean isMultiMode, boolean isShowCamera) {
        imagePicker.setMultiMode(isMultiMode);
        //设置是否裁剪
        imagePicker.setCrop(isCrop);
        imagePicker.setStyle(style);
        imagePicker.setShowCamera(isShowCamera);
        // Runs after setStyle; with a null style it changes nothing, so focus and output sizes
        // keep whatever the picker already held.
        initCropSize(style);

        Intent intent = new Intent(mActivity, ImageGridActivity.class);
        // Starting from the fragment when one was given routes the result to the fragment; either
        // way the result must be passed to this class's onActivityResult with request code 100.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 100);
        } else {
            mActivity.startActivityForResult(intent, 100);
        }
    }

    /**
     * 初始化剪裁的尺寸
     */
    private void initCropSize(CropImageView.Style style) {
        if (style != null) {
            if (style == CropImageView.Style.CIRCLE) {
                // 100 dp converted to pixels; at density 3.0 the radius is 300 px and the focus
                // box is 600 x 600.
                cropRadius = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CROP_RADIUS,
                        mActivity.getResources()
                                .getDisplayMetrics()));
                //设置焦点框的大小
                imagePicker.setFocusWidth(cropRadius * 2);
                imagePicker.setFocusHeight(cropRadius * 2);
            } else {
                // Any style other than CIRCLE uses a 280 dp square, for example 560 x 560 px at
                // density 2.0.
                cropWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CROP_WIDTH,
                        mActivity.getResources()
                                .getDisplayMetrics()));
                cropHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CROP_HEIGHT,
                        mActivity.getResources()
                                .getDisplayMetrics()));
                //设置焦点框的大小
                imagePicker.setFocusWidth(cropWidth);
                imagePicker.setFocusHeight(cropHeight);
            }

            //保存文件的宽和高
            if (outPutX > maxOutPutX) imagePicker.setOutPutX(maxOutPutX);
            else imagePicker.setOutPutX(outPutX);

            // Each axis is capped separately: a 1080 x 1920 screen saves 720 x 720, a 480 x 800
            // screen saves 480 x 720.
            if (outPutY > maxOutPutY) imagePicker.setOutPutY(maxOutPutY);
            else imagePicker.setOutPutY(outPutY);
        }
    }

    /**
     * 照相
     */
    public void takePhoto(boolean isCrop, CropImageView.Style style) {
        //设置是否裁剪
        imagePicker.setCrop(isCrop);
        imagePicker.setStyle(style);
        initCropSize(style);

        // The camera is started with the activity even when a fragment was supplied, with request
        // code 1001; onActivityResult then passes an OK result to handlerTakePhotoResult.
        imagePicker.takePicture(mActivity, 1001);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            //添加图片返回
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                // Success needs the picker's result code, non-null data and a non-empty list under
                // extra_result_items; every other outcome, including backing out, is reported as a
                // cancel.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>)
                        data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    if (callBack != null) {
                        callBack.choosePicSuccess(images);
                    }
                } else {
                    if (callBack != null) {
                        callBack.choosePicCancel();
                    }
                }
            } else {
                if (callBack != null) {
                    callBack.choosePicCancel();
                }
            }
        } else if (requestCode == 1001) {
            //照相的请求码
            if (resultCode == Activity.RESULT_OK) {
                // A camera result other than RESULT_OK produces no callback at all.
                handlerTakePhotoResult();
            }
        } else if (requestCode == 1002 && data != null) {
            //裁剪的回调
            ArrayList<ImageItem> imageList = (ArrayList<ImageItem>)
                    data.getSerializableExtra("extra_result_items");
            // Crop result: a null intent produces no callback, while a missing or empty list is
            // reported as a cancel.
            if (imageList != null && imageList.size() > 0) {
                if (callBack != null) {
                    callBack.choosePicSuccess(imageList);
                }
            } else {
                if (callBack != null) {
                    callBack.choosePicCancel();
                }
            }
        }
    }

    /**
     * Registers the captured file with the gallery, then makes it the only selected item. Without
     * crop, that one-item list goes straight to choosePicSuccess. With crop, the crop screen is
     * started and its result returns as request 1002.
     */
    private void handlerTakePhotoResult() {
        //将图片添加到图库
        ImagePicker.galleryAddPic(mActivity, imagePicker.getTakeImageFile());
        ImageItem imageItem = new ImageItem();
        imageItem.path = imagePicker.getTakeImageFile().getAbsolutePath();
        imagePicker.clearSelectedImages();
        imagePicker.addSelectedImageItem(0, imageItem, true);
        if (imagePicker.isCrop()) {
            Intent intent = new Intent(mActivity, ImageCropActivity.class);
            mActivity.startActivityForResult(intent, 1002); //单选需要裁剪，进入裁剪界面
        } else {
            ArrayList<ImageItem> imageList = imagePicker.getSelectedImages();
            if (imageList != null && imageList.size() > 0) {
                if (callBack != null) {
                    callBack.choosePicSuccess(imageList);
                }
            } else {
                if (callBack != null) {
                    callBack.choosePicCancel();
                }
            }
        }
    }

    /**
     * Implemented by UploadPicHelper; its onActivityResult lets a host forward results through the
     * implementer into this class.
     */
    public interface ChoosePicCallback {
        void choosePicSuccess(ArrayList<ImageItem> lists);

        void choosePicFailed();

        void choosePicCancel();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public class MyImageLoader implements com.lzy.imagepicker.loader.ImageLoader {
        @Override
        public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
            DisplayImageOptions options = ImageLoaderHelper
                    .generateDisplayImageOptions(R.mipmap.img_picker_default_image);
            ImageLoader.getInstance()
                    .displayImage("file://" + path, imageView, options);

        }

        @Override
        public void clearMemoryCache() {

        }
    }
}
