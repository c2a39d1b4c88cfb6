/*
 * Builds thumbnail URLs by appending an imageView2 suffix with mode, size, format and interlace
 * segments to an image URL. It also fills an ImageInfo with a thumbnail URL and a size scaled from
 * the original dimensions. The shorter overloads pass null for format and interlace, which leaves
 * those segments out.
 */
package com.mb.ciq.qiniu;

import android.text.TextUtils;

public class GetPicUrlUtil {

    /***
     * @param imgUrl     图片url
     * @param mode       缩略模式（1-5：1等比缩放最短边，2等比缩放最长边，3等比缩放，限定在mxn矩形内，4等比缩放，限定在mxn矩形外）
     * @param w          目标宽度
     * @param h          目标高度
     * @param format     目标格式(jpg/png)
     * @param interlace  是否支持渐进显示（0 不支持； 非0 支持）
     * @return string
     */
    public static String getTargetImgUrl(String imgUrl, int mode, int w, int h, String format , String interlace){
        // The mode is always appended. Width and height are added only when above zero, and format
        // and interlace only when non-empty. For example, ("u", 0, 0, 300) gives
        // u?imageView2/0/h/300.
        String targetImgUrl  = imgUrl + "?imageView2/" + mode;
        if(w > 0){
            targetImgUrl += "/w/" + w;
        }
        if(h > 0){
            targetImgUrl += "/h/" + h;
        }
        if(!TextUtils.isEmpty(format)){
            targetImgUrl += "/format/" + format;
        }
        if(!TextUtils.isEmpty(interlace)){
            targetImgUrl += "/interlace/" + interlace;
        }
        return targetImgUrl;
    }

    public static String getTargetImgUrl(String imgUrl, int mode, int w, int h, String format){
        return getTargetImgUrl(imgUrl,mode,w,h,format,null);
    }

    public static String getTargetImgUrl(String imgUrl, int mode, int w, int h){
        return getTargetImgUrl(imgUrl,mode,w,h,null,null);
    }

    /***
     * 根据原始图片信息及需求尺寸获取应用的缩略图片url
     * @param imgInfo
     * @param targetSize
     * @return
     */
    public static ImageInfo getTargetImageInfo(ImageInfo imgInfo, int targetSize){
        int originW = imgInfo.getOriginWidth();
        int originH = imgInfo.getOriginHeight();

        // The side that is not fixed is scaled by integer division, which truncates. A 1000x600
        // original with targetSize 300 gets width 1000*300/600 = 500 and height 300. Square images
        // take the else branch. The ImageInfo passed in is changed in place and returned.
        if(originW > originH){
            imgInfo.setThumbUrl(GetPicUrlUtil.getTargetImgUrl(imgInfo.getOriginUrl(), 0, 0, targetSize));
            //横向图片，设定高度为目标尺寸，按比例计算宽度
            imgInfo.setThumbWidth(originW * targetSize / originH);
            imgInfo.setThumbHeight(targetSize);
        }else {
            imgInfo.setThumbUrl(GetPicUrlUtil.getTargetImgUrl(imgInfo.getOriginUrl(), 0, targetSize, 0));
            //纵向图片，设定宽度为目标尺寸，按比例计算高度
            imgInfo.setThumbWidth(targetSize);
            imgInfo.setThumbHeight(originH * targetSize / originW);
        }
        return imgInfo;

    }
}
