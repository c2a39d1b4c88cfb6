/*
 * Re-encodes images into new files under AppFileHelper.getUploadPicPath() and returns the new
 * path, or null. The path-based overload decodes the file into an RGB_565 bitmap with Universal
 * Image Loader, applies EXIF orientation and skips its caches, then hands the bitmap to the second
 * overload. That overload saves it as JPEG or PNG under a name hashed from the current time.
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

public class ImageCompressHelper {
    public static String compress(Context context, String imagePath) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        File file = new File(imagePath);
        // The existence check only logs. Decoding is still attempted, and a failed decode makes
        // the method return null.
        if (!file.exists()) {
            LogUtil.d("压缩图片不存在");
        } else {
            LogUtil.d("压缩图片：" + imagePath);
            LogUtil.d("If can read:" + file.canRead() + ";if can write:" + file.canWrite() + ";file size:" + file.length());
        }
        Bitmap srcBitmap = ImageLoader.getInstance().loadImageSync("file://" + imagePath, options);
        if (srcBitmap != null) {
            return compress(context, srcBitmap, ImageType.JPEG);
        } else {
            LogUtil.d("压缩图片，bitmap获取失败");
        }

        return null;
    }

    public static String compress(Context context, Bitmap srcBitmap, ImageType imageType) {
        String name = Utils.md5("" + System.currentTimeMillis());
        String path = AppFileHelper.getUploadPicPath() + "/" + name;
        boolean result = false;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // JPEG is the default format. PNG switches both the extension and the CompressFormat, so a
        // name abc becomes abc.png and is saved as PNG.
        switch (imageType) {
            case JPEG:
                path = path + ".jpg";
                break;
            case PNG:
                path = path + ".png";
                format = Bitmap.CompressFormat.PNG;
                break;
        }
        // A failed save returns null rather than the planned path.
        result = BitmapUtil.saveBitmapToImgFile(srcBitmap, path, format);
        if (result) {
            return path;
        }
        return null;
    }

    public enum ImageType {
        JPEG(0),
        PNG(1);

        public final int nativeInt;

        ImageType(int ni) {
            nativeInt = ni;
        }
    }
}
