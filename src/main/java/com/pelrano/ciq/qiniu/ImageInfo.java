package com.pelrano.ciq.qiniu;

public class ImageInfo {
}
