/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these fields.
 */
package com.pelrano.ciq.sdk.qiniu;

import lombok.Data;

/**
 * 上传到七牛的文件
 */
@Data
public class FileInfo {

    private String fileName;
    private String originUrl;
    private int size;
}
