/*
 * Builds Universal Image Loader display options and loads images with them. Every option set
 * caches in memory and on disk, scales with EXACTLY, follows EXIF orientation, and decodes as
 * RGB_565, which uses two bytes per pixel and has no alpha. The variants differ only in their
 * placeholders and displayer.
 */
package com.pelrano.ciq.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelrano.ciq.customviews.GrayBitmapDisplayer;
import com.pelrano.ciq.customviews.RoundedCenterBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoaderHelper {
    
    /**
     * Builds a new options object on each call and hands loading to the shared ImageLoader
     * instance.
     */
    public static void displayImage(String url, ImageView imageView, int defaultImage) {
        ImageLoader.getInstance().displayImage(url, imageView, generateDisplayImageOptions(defaultImage));
    }
    
    /**
     * defaultImage is used while loading, on failure and for an empty URI, so all three states
     * show the same drawable.
     */
    public static DisplayImageOptions generateDisplayImageOptions(int defaultImage) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
                .showImageOnFail(defaultImage).showImageForEmptyUri(defaultImage).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }
    
    /**
     * Same settings as above, but the bitmap is drawn through RoundedCenterBitmapDisplayer with
     * arguments 10 and 2f.
     */
    public static DisplayImageOptions generateBorderCornerDisplayImageOptions(int defaultImage) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
        .showImageOnFail(defaultImage).showImageForEmptyUri(defaultImage).cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedCenterBitmapDisplayer(10, 2f)).bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        return options;
    }
    
    /**
     * Same placeholders and caching, but the bitmap is drawn through GrayBitmapDisplayer.
     */
    public static DisplayImageOptions generateGrayDisplayImageOptions(int defaultImage) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
        .showImageOnFail(defaultImage).showImageForEmptyUri(defaultImage).cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new GrayBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        return options;
    }
    
    /**
     * No placeholders. Instead the view is cleared before each load, so a reused ImageView does
     * not keep its previous bitmap while the new one loads.
     */
    public static DisplayImageOptions generateDisplayImageOptions() {
        return new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
    }
}
