/*
 * Shows icons through the Universal Image Loader singleton and can also fetch an icon ahead of
 * time so it lands in the loader's caches. Both paths cache in memory and on disk, honour EXIF
 * orientation, scale to the exact target size and decode as RGB_565. The display path also shows
 * one placeholder resource while loading, on failure and for an empty URL.
 */
package com.pelrano.ciq.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pelrano.ciq.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图标加载
 */
public class IconLoaderHelper {
    public static void showIcon(int resId, String imgUrl, ImageView iconView) {
        // Loading runs asynchronously and a new options object is built on each call.
        ImageLoader.getInstance().displayImage(imgUrl, iconView, generateDisplayIconOptions(resId));
    }

    public static void preCacheIcon(String imgUrl) {
        // No view is passed, so the bitmap only fills the caches. The listener just logs each
        // stage, and no caller learns the outcome.
        ImageLoader.getInstance().loadImage(imgUrl, generateCacheIconOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtil.d("icon_开始缓存:" + imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.d("icon_缓存失败:" + imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtil.d("icon_缓存成功:" + imageUri);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                LogUtil.d("icon_取消缓存:" + imageUri);
            }
        });
    }

    public static DisplayImageOptions generateCacheIconOptions() {
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, so bitmaps take
        // half the memory but lose their alpha channel.
        DisplayImageOptions cacheImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return cacheImageOptions;
    }

    public static DisplayImageOptions generateDisplayIconOptions(int resId) {
        // The same resId covers loading, failure and an empty URL, so a failed icon keeps showing
        // its placeholder.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageOnFail(resId)
                .showImageForEmptyUri(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return displayImageOptions;
    }
}
