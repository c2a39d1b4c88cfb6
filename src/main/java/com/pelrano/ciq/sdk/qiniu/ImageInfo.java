/*
 * Lombok @Data generates the accessors, equals, hashCode and toString; the original and the
 * thumbnail each carry a url and pixel dimensions.
 */
package com.pelrano.ciq.sdk.qiniu;

import lombok.Data;

/**
 * 上传到七牛的图片
 */
@Data
public class ImageInfo {

    private String localPath;
    private String originUrl;
    private int originWidth;
    private int originHeight;
    private int size;
    private String thumbUrl;
    private int thumbWidth;
    private int thumbHeight;
}
