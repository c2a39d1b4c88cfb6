package com.pelrano.ciq.sdk.qiniu;

public class ImageInfo {
}
