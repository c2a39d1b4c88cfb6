package com.pelrano.ciq.helper.uploadpic;

/**
 * 用于上传文件的界面需要实现的接口
 */
public interface UploadPicActivityInterface {

    /**
     * 启动图片上传控件并设置回调接口
     */
    void startChoosePic(ChoosePicCallBack choosePicCallBack);
}
