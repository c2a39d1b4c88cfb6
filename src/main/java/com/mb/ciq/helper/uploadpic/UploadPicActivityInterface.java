/*
 * Lets an Activity begin photo choosing for a caller-supplied ChoosePicCallBack.
 */
package com.mb.ciq.helper.uploadpic;

public interface UploadPicActivityInterface {

    void startChoosePic(ChoosePicCallBack callBack);
}
