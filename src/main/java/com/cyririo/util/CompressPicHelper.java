/*
 * Decodes a local image file into an RGB_565 bitmap without disk or memory caching, then saves it
 * as JPEG or PNG in the upload picture directory under a time-derived name. It returns that path,
 * or null if saving fails. The path overload always delegates to the bitmap overload with JPEG.
 */
package com.cyririo.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelrano.ciq.sdk.qiniu.BitmapUtil;

public class CompressPicHelper {

    public static String compress(Context ctx, String resUrl){

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(false)
                .cacheInMemory(false)   //如果不压缩，想缓存到内存，在这里设置为true
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://"+resUrl, options);

        String compressPicPath = compress(ctx, bitmap, ImageType.JPEG);
        return  compressPicPath;
    }

    public static String compress(Context ctx, Bitmap bitmap, ImageType type){
        // The name is the md5 of the current millisecond. Two calls within the same millisecond
        // get the same name, and the later file overwrites the earlier one.
        String str = System.currentTimeMillis()+"";

        String name = Utils.md5(str);
        // JPEG format is the starting value and changes only for PNG.
        String extension = "";
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        switch (type) {
            case JPEG:
                extension = ".jpg";
                break;
            case PNG:
                extension = ".png";
                format = Bitmap.CompressFormat.PNG;
                break;
            default:
                break;
        }
        // For example, if the upload directory is D and the type is JPEG, the result is
        // D/<name>.jpg.
        String compressPicPath = AppFileHelper.getUploadPicPath(ctx) + "/" + name + extension;

        // Returns null when the bitmap cannot be saved.
        if(BitmapUtil.saveBitmapToImgFile(bitmap,compressPicPath,format)){
            return  compressPicPath;
        }
        return null;
    }
    public enum ImageType {
        JPEG(0), PNG(1);

        ImageType(int ni) {
            nativeInt = ni;
        }

        /**
         * compress switches on the constant itself, not on this number.
         */
        final int nativeInt;
    }

}
