/*
 * Callbacks through which a photo upload reports its start, uploaded URL, failure or cancellation.
 */
package com.mb.ciq.helper.uploadpic;

public interface ChoosePicCallBack {

    /***
     * 开始上传图片
     */
    void onStartUploadPic();
    /***
     * 上传图片成功
     */
    void updatePicSuccess(String photeUrl);
    /***
     * 上传图片失败
     */
    void updatePicFailed();

    /***
     * 取消
     */
    void cancel();
}
