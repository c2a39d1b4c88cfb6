/*
 * Builds image-processing URLs by appending an "imageView2" query to an original image URL. From
 * an image's original size it also works out a thumbnail URL and dimensions that keep the aspect
 * ratio.
 */
package com.cyririo.widget.qiniu;

import android.text.TextUtils;

public class GetPicUrlUtil {

	/**
	 * @param originUrl   原图地址
	 * @param mode        缩放模式
	 * @param width       目标宽度  自适应传0
	 * @param height      目标高度  自适应传0
	 * @param format      输出格式
	 * @param interlace   不为空为是否支持渐进显示 1为支持
	 * @return   缩略图地址
	 */
	public static String getTargetImgUrl(String originUrl, int mode, int width, int height,String format,String interlace){
		// Parts are appended in a fixed order, e.g. mode 2, width 200, height 0 and format "webp"
		// give originUrl + "?imageView2/2/w/200/format/webp".
		String result = originUrl + "?imageView2/" +mode;
		if (width > 0) {
			result += "/w/"+width;
		}
		if (height > 0) {
			result += "/h/"+height;
		}
		if (!TextUtils.isEmpty(format)) {
			result += "/format/"+format;
		}
		if (!TextUtils.isEmpty(interlace)) {
			result += "/interlace/" + interlace;
		}
		return result;
	}
	
	
	
	public static String getTargetImgUrl(String originUrl, int mode, int width, int height,String format) {
		return getTargetImgUrl(originUrl, mode, width, height,format,null);
	}
	
	public static String getTargetImgUrl(String originUrl, int mode, int width, int height ) {
		return getTargetImgUrl(originUrl, mode, width, height,null,null);
	}
	
	/**
	 * 根据长短边限制计算缩略图url
	 * @param imageInfo    原图信息
	 * @param size         长短边限制尺寸
	 * @return  
	 */
	public static ImageInfo getTargetImageInfo(ImageInfo imageInfo,int size) {
		int originWidth = imageInfo.getOriginWidth();
		int originHeight = imageInfo.getOriginHeight();
		//长图
		if (originWidth > originHeight) {
			imageInfo.setThumbUrl(getTargetImgUrl(imageInfo.getOriginUrl(), 0, 0, size));
			imageInfo.setThumbWidth(originWidth*size/originHeight);
			imageInfo.setThumbHeight(size);
		}else {
			imageInfo.setThumbUrl(getTargetImgUrl(imageInfo.getOriginUrl(), 0, size, 0));
			imageInfo.setThumbWidth(size);
			imageInfo.setThumbHeight(originHeight*size/originWidth);

		}
		return imageInfo;
	}
}
