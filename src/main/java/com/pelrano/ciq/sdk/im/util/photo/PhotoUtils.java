package com.pelrano.ciq.sdk.im.util.photo;

/**
 * 头像选取工具; 选图现由 utils/imageselect/ChoosePicHelper 完成, CreateGroupActivity 只保留了这个字段.
 */
public class PhotoUtils {
}
