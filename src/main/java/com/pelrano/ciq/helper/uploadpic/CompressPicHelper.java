/*
 * Re-encodes a local image for upload. It decodes the file through Universal Image Loader, then
 * writes the bitmap as a new JPEG or PNG under the upload directory. It returns the new path, or
 * null when decoding or saving fails.
 */
package com.pelrano.ciq.helper.uploadpic;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.sdk.qiniu.BitmapUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class CompressPicHelper {

    public enum ImageType {//枚举类用于指出原生接口的图像格式，值与原生接口一致
        JPEG(0),
        PNG(1);
        public final int nativeInt;

        ImageType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    /**
     * Decodes with no memory or disk cache, as RGB_565 and honouring EXIF rotation; this path
     * always writes JPEG.
     */
    public static String compress(Context context, final String filePath) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
                .cacheOnDisk(false)//不缓存到硬盘
                .cacheInMemory(false)//不缓存到内存
                .imageScaleType(ImageScaleType.EXACTLY)//图片等比缩放
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();
        File file = new File(filePath);
        // A missing file is only logged; the load below is still attempted.
        if (!file.exists()) {
            LogUtil.d("压缩图片不存在");
        } else {
            LogUtil.d("压缩图片：" + filePath);
            LogUtil.d("If can read:" + file.canRead() + ";if can write:" + file.canWrite() + ";file size:" + file.length());

        }
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + filePath, options);
        // A null bitmap means decoding failed, and null is returned without writing anything.
        if (bitmap != null) {
            //压缩
            return compress(context, bitmap, ImageType.JPEG);
        } else {
            LogUtil.d("压缩图片，bitmap获取失败");
            return null;
        }
    }

    public static String compress(Context context, Bitmap bitmap, ImageType type) {

        //path 本地路径
        String path = Utils.md5(System.currentTimeMillis() + "");
        String localPath = AppFileHelper.getUploadPicPath() +"/"+ path;

        //格式，jpeg
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        // The switch picks both the encoder and the matching extension, so PNG gives a name ending
        // in .png and JPEG one ending in .jpg.
        switch (type) {
            case JPEG:
                compressFormat = Bitmap.CompressFormat.JPEG;
                localPath += ".jpg";
                break;
            case PNG:
                compressFormat = Bitmap.CompressFormat.PNG;
                localPath += ".png";
                break;
        }
        boolean saveBitmapToImgFile = BitmapUtil.saveBitmapToImgFile(bitmap, localPath, compressFormat);
        // The caller gets null instead of a path whenever the save reports failure.
        if (saveBitmapToImgFile) {
            return localPath;
        } else {
            return null;
        }
    }
}
