/*
 * Scales bitmaps down to fit a bound and writes them to files in a compressed format. The shorter
 * saveBitmapToFile overloads fill in quality 75 or 85 and a 720x1080 bound, then hand off to the
 * six-argument version, which resizes with resizeBitmap and compresses through a buffered stream.
 * Each save returns true once compress, flush and close finish without an exception, and any
 * exception is swallowed. compressPic decodes a local file through Universal Image Loader and
 * writes it as JPEG under a new name in the upload directory.
 */
package com.pelrano.ciq.qiniu;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap 相关的工具类
 */
public class BitmapUtil {

	/**
	 * 按最大的宽、高的尺寸缩放
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap != null) {
			int pWidth = 0;
			int pHeight = 0;
			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			// Width is tested first and only one bound applies per call. With bounds 720x1080, a
			// 1440x900 bitmap becomes 720x(720*900/1440) = 720x450, while a 600x1600 bitmap passes
			// the width test and becomes (1080*600/1600)x1080 = 405x1080.
			if (bWidth > maxWidth) {
				pWidth = maxWidth;
				pHeight = maxWidth * bHeight / bWidth;
				// 等比例缩放出宽为maxWidth,高为pHeight的新图片
				Bitmap p = Bitmap.createScaledBitmap(bitmap, pWidth, pHeight, false);
				// 原图回收
				bitmap.recycle();
				// The input was recycled just above, so callers must switch to the returned
				// bitmap.
				return p;
			}
			else if (bHeight > maxHeight) {
				pHeight = maxHeight;
				pWidth = maxHeight * bWidth / bHeight;
				// 等比例缩放出高为maxHeight,宽为pWidth的新图片
				Bitmap p = Bitmap.createScaledBitmap(bitmap, pWidth, pHeight, false);
				// 原图回收
				bitmap.recycle();
				return p;
			}
		}
		// Reached for a null input or for one already within both bounds; the same object comes
		// back unrecycled.
		return bitmap;
	}

	/**
	 * 压缩后图转成文件
	 * 
	 * @param bmp
	 * @param filePath
	 * @return
	 */
	public static boolean saveBitmapToFile(Bitmap bmp, String filePath) {
	    return saveBitmapToFile(bmp, filePath, 75, Bitmap.CompressFormat.JPEG);
	}
	
	public static boolean saveBitmapToImgFile(Bitmap bmp, String filePath, Bitmap.CompressFormat imgType) {
        return saveBitmapToFile(bmp, filePath, 85, imgType);
    }

	/**
	 * 压缩后图转成文件
	 * 
	 * @param bmp
	 * @param filePath
	 * @param quality
	 * @return
	 */
	public static boolean saveBitmapToFile(Bitmap bmp, String filePath, int quality, Bitmap.CompressFormat imgType) {
		int maxWidth = 720;
		int maxHeight = 1080;
		return saveBitmapToFile(bmp, filePath, quality, maxWidth, maxHeight, imgType);
	}

	/**
	 * 压缩后图转成文件,支持按宽高等比例缩放图片
	 * 
	 * @param bitmap
	 * @param filePath
	 * @param quality
	 * @return
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, String filePath, int quality, int maxWidth, int maxHeight, Bitmap.CompressFormat imgType) {
		boolean result = false;
		FileOutputStream fileOutStr = null;

		try {

			fileOutStr = new FileOutputStream(filePath);
			BufferedOutputStream bufOutStr = new BufferedOutputStream(fileOutStr);

			// resizeBitmap recycles the caller's bitmap when it exceeds the bounds, so that bitmap
			// must not be drawn after this call.
			resizeBitmap(bitmap, maxWidth, maxHeight).compress(imgType, quality, bufOutStr);

			bufOutStr.flush();
			bufOutStr.close();

			result = true;
		} catch (Exception e) {
		} finally {
			// Closes the file stream even when an exception skipped bufOutStr.close; errors from
			// closing are ignored.
			closeQuietly(fileOutStr);
		}
		return result;
	}

    /**
     * Saves at quality 100 with no resizing, and deletes an existing file at the path first.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String filePath, Bitmap.CompressFormat imgType) {
        boolean result = false;
        FileOutputStream fileOutStr = null;
        try {

            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
            fileOutStr = new FileOutputStream(filePath);
            BufferedOutputStream bufOutStr = new BufferedOutputStream(fileOutStr);
            bitmap.compress(imgType, 100, bufOutStr);
            bufOutStr.flush();
            bufOutStr.close();

            result = true;
        } catch (Exception e) {
        } finally {
            closeQuietly(fileOutStr);
        }
        return result;
    }

	/**
	 * 压缩图片
	 * 
	 * @param imageUrl 被压缩图片的本地路径
	 * @return 图片的压缩后本地地址
	 */
	public static String compressPic(Context context, String imageUrl) {

		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(false)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

		Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + imageUrl, displayImageOptions);
		if (bitmap == null) {
			return null;
		}

		// The name is the MD5 of the current time in milliseconds and has no extension.
		String picName = Utils.md5(System.currentTimeMillis() + "");
		String picPath = AppFileHelper.getUploadPicPath(context) + "/" + picName;

		FileOutputStream fileOutStr = null;
		try {
			fileOutStr = new FileOutputStream(picPath);
			BufferedOutputStream bufOutStr = new BufferedOutputStream(fileOutStr);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bufOutStr);
			bufOutStr.flush();
			bufOutStr.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A write failure makes the method return null instead of the path.
			picPath = null;
		} finally {
			closeQuietly(fileOutStr);
		}

		return picPath;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

}
