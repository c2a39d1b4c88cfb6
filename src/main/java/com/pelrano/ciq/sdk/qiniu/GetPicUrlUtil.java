/*
 * Builds Qiniu imageView2 processing URLs by appending parameters to an image URL. It uses them to
 * fill an ImageInfo with a thumbnail URL and the thumbnail size implied by the original
 * dimensions.
 */
package com.pelrano.ciq.sdk.qiniu;

import android.text.TextUtils;

public class GetPicUrlUtil {

    /**
     * 生成七牛 imageView2 目标图URL
     *
     * @param url 原始图的 URL
     * @param mode 缩略模式
     * @param width 目标宽度，大于0时生效
     * @param height 目标高度，大于0时生效
     * @param format 目标图片格式
     * @param interlace 目标图是否支持渐进显示
     * @return String
     */
    public static String getTargetImgUrl(String url, int mode, int width, int height,
        String format, String interlace) {
        // Example: ("u", 2, 100, 0, "jpg", null) gives "u?imageView2/2/w/100/format/jpg"; a width
        // or height of 0 or less, or an empty format or interlace, leaves that segment out.
        String path = url + "?imageView2/" + mode;
        if (width > 0) {
            path += "/w/" + width;
        }
        if (height > 0) {
            path += "/h/" + height;
        }
        if (!TextUtils.isEmpty(format)) {
            path += "/format/" + format;
        }
        if (!TextUtils.isEmpty(interlace)) {
            path += "/interlace/" + interlace;
        }
        return path;
    }

    public static String getTargetImgUrl(String url, int mode, int width, int height, String format) {
        return getTargetImgUrl(url, mode, width, height, format, null);
    }

    public static String getTargetImgUrl(String url, int mode, int width, int height) {
        return getTargetImgUrl(url, mode, width, height, null, null);
    }

    /**
     * 缩略图：较短的一边缩到 maxSizePx，另一边按比例
     */
    public static ImageInfo getTargetImageInfo(ImageInfo imageInfo, int maxSizePx) {
        int wPx = imageInfo.getOriginWidth();
        int hPx = imageInfo.getOriginHeight();
        // Landscape images are limited by height and all others by width. Example with max 200:
        // 1200x800 gives URL h/200 and width 200*1200/800 = 300; 600x900 gives w/200 and height
        // 300. Square images take the else branch.
        if (wPx > hPx) {
            imageInfo.setThumbUrl(getTargetImgUrl(imageInfo.getOriginUrl(), 0, 0, maxSizePx));
            imageInfo.setThumbWidth(maxSizePx * wPx / hPx);
            imageInfo.setThumbHeight(maxSizePx);
        } else {
            imageInfo.setThumbUrl(getTargetImgUrl(imageInfo.getOriginUrl(), 0, maxSizePx, 0));
            imageInfo.setThumbWidth(maxSizePx);
            // Math.max keeps a width of 0 from dividing by zero here; integer division truncates
            // the result.
            imageInfo.setThumbHeight(maxSizePx * hPx / Math.max(wPx, 1));
        }
        return imageInfo;
    }
}
