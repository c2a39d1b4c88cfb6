package com.pelrano.ciq.common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelrano.ciq.helper.ImageLoaderHelper;

/**
 * Image loading options: those of ImageLoaderHelper, plus one without the disc cache.
 */
public class ImageLoadingConfig extends ImageLoaderHelper {

    /** Caches in memory only, for pictures read once (e.g. a photo being cropped). */
    public static DisplayImageOptions generateDisplayImageOptionsNoCatchDisc() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
