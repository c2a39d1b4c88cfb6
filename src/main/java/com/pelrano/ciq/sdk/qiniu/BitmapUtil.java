/*
 * Writes Bitmaps to files as compressed images and makes upload copies of local pictures. Three
 * save overloads lead into the six-argument saveBitmapToFile, which shrinks the bitmap with
 * resizeBitmap (to fit 720x1080 by default) and then compresses it. The three-argument variant
 * instead deletes any old file and writes at quality 100 without resizing. compressPic decodes a
 * local file through Universal Image Loader and writes a JPEG under
 * AppFileHelper.getUploadPicPath(). Every writer closes its FileOutputStream in finally through
 * closeQuietly.
 */
package com.pelrano.ciq.sdk.qiniu;

import android.graphics.Bitmap;

import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Checks width first. If too wide, width becomes maxW and height keeps the ratio; otherwise,
     * if too tall, height becomes maxH. Example: 2000x1000 with 720x1080 gives 720x360. Only the
     * first matching branch runs, and the input bitmap is recycled whenever a new one is made.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxW, int maxH) {
        if (bitmap != null) {
            int oldWidth = bitmap.getWidth();
            int oldHeight = bitmap.getHeight();
            if (oldWidth > maxW) {
                // Multiplying before dividing keeps integer precision; the result is truncated.
                int maxHeight = oldHeight * maxW / oldWidth;
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, maxW, maxHeight, false);
                bitmap.recycle();
                return newBitmap;
            }
            if (oldHeight > maxH) {
                int maxWidth = oldWidth * maxH / oldHeight;
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxH, false);
                bitmap.recycle();
                return newBitmap;
            }
        }
        // Null and already-fitting bitmaps come back unchanged and are not recycled.
        return bitmap;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        // Defaults to JPEG at quality 75.
        return saveBitmapToFile(bitmap, path, 75, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmapToImgFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // Quality 85, in the caller's format.
        return saveBitmapToFile(bitmap, path, 85, format);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path, int quality,
        Bitmap.CompressFormat format) {
        return saveBitmapToFile(bitmap, path, quality, 720, 1080, format);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path, int quality,
        int maxWidth, int maxHeight, Bitmap.CompressFormat format) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // The caller's bitmap is recycled if this returns a new one.
            bitmap = resizeBitmap(bitmap, maxWidth, maxHeight);
            bitmap.compress(format, quality, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            // Any failure gives false, including a null bitmap, since compress is then called on
            // null.
            return false;
        } finally {
            // On success bos.close() has already closed fos; on failure this is what closes it.
            closeQuietly(fos);
        }
        return true;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Quality 100, with no resizing in this overload.
            bitmap.compress(format, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(fos);
        }
        return true;
    }

    public static String compressPic(String orignPicUri) {
        // With no disk or memory cache the decoded image is not kept; RGB_565 uses 2 bytes per
        // pixel, and considerExifParams applies the EXIF orientation.
        DisplayImageOptions options =
            new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + orignPicUri, options);
        if (bitmap == null) {
            return null;
        }
        // The file name is Utils.md5 of the current time in milliseconds, with no extension.
        String file = Utils.md5("" + System.currentTimeMillis());
        String path = AppFileHelper.getUploadPicPath() + "/" + file;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            bos.flush();
            bos.close();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
        return null;
    }

    private static void closeQuietly(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
    }

}
