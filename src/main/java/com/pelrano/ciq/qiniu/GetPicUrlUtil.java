/*
 * Builds Qiniu imageView2 thumbnail URLs, and fills an ImageInfo's thumbnail URL and size from its
 * original dimensions. The shorter overloads pass null for format and interlace, and the full
 * version then leaves those out.
 */
package com.pelrano.ciq.qiniu;

import android.text.TextUtils;

/**
 * 七牛支持获取，指定尺寸的图片，避免生成的原图，以及缩略图（头像）时所用的工具类
 */
public class GetPicUrlUtil {

    /**
     * @param imgUrl    原图图片的地址
     * @param mode      缩略图的模式
     * @param w         缩略图显示的最大宽度，如果没有，就不设置（自动计算等比例）
     * @param h         缩略图显示的最大高度，如果没有，就不设置（自动计算等比例）
     * @param format    缩略图生成的格式；不设置默认时原图格式输出
     * @param interlace 缩略图的 interlace 参数
     * @return 缩略图的Url
     */
    public static String getTargetImgUrl(String imgUrl, int mode, int w, int h, String format, String interlace) {
        // Segments are appended in a fixed order and zero or empty values are skipped, so ("u", 2,
        // 200, 0) gives "u?imageView2/2/w/200". The '?' is always added.
        imgUrl += "?imageView2/" + mode;
        if (w > 0) {
            imgUrl += "/w/" + w;
        }
        if (h > 0) {
            imgUrl += "/h/" + h;
        }
        if (!TextUtils.isEmpty(format)) {
            imgUrl += "/format/" + format;
        }
        if (!TextUtils.isEmpty(interlace)) {
            imgUrl += "/interlace/" + interlace;
        }

        return imgUrl;
    }

    public static String getTargetImgUrl(String imgUrl, int mode, int w, int h, String format) {
        return getTargetImgUrl(imgUrl, mode, w, h, format, null);
    }

    public static String getTargetImgUrl(String imgUrl, int mode, int w, int h) {
        return getTargetImgUrl(imgUrl, mode, w, h, null, null);
    }

    /**
     * The shorter side is fixed at maxSizePx in mode 0 and the other side is scaled with integer
     * math: a 1600x900 origin with 300 gives a /h/300 URL and a 533x300 thumb. Both origin sizes
     * must be nonzero. The passed object is changed and returned.
     */
    public static ImageInfo getTargetImageInfo(ImageInfo imageInfo, int maxSizePx) {
        int wPx = imageInfo.getOriginWidth();
        int hPx = imageInfo.getOriginHeight();
        if (wPx > hPx) {  //原图的宽 大于 高
            imageInfo.setThumbUrl(GetPicUrlUtil.getTargetImgUrl(imageInfo.getOriginUrl(), 0, 0, maxSizePx));
            imageInfo.setThumbWidth(maxSizePx * wPx / hPx);
            imageInfo.setThumbHeight(maxSizePx);
        } else {
            imageInfo.setThumbUrl(GetPicUrlUtil.getTargetImgUrl(imageInfo.getOriginUrl(), 0, maxSizePx, 0));
            imageInfo.setThumbWidth(maxSizePx);
            imageInfo.setThumbHeight(maxSizePx * hPx / wPx);
        }
        return imageInfo;
    }

}
