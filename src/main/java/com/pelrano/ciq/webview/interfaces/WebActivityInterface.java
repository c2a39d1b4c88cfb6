package com.pelrano.ciq.webview.interfaces;

import com.pelrano.ciq.helper.uploadpic.ImageUploadCallBack;

/**
 * What a web page's JS bridge asks of the activity that shows it (see BaseWebActivity).
 */
public interface WebActivityInterface {

    void startChoosePic(String uploadType, ImageUploadCallBack uploadPicCallBack);

    void startChooseContact(ChooseUserCallBack chooseUserCallBack);

    void onJsAuth(String url);

    boolean isJsAuthSuccess(String url);

    void setOnScanResultListener(OnScanResultListener onScanResultListener);

    void startLocation(String callBack);
}
