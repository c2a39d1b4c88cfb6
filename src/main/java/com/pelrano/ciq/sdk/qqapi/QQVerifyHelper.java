/*
 * Runs a QQ login for one activity and turns the SDK's listener events into QQVerifyCallback
 * calls. verify() creates one QQListener on first use and starts the login. The host activity must
 * pass its activity result to onActivityResultData so the SDK can deliver the result to that same
 * listener. On success, the listener stores the token and open id on a Tencent instance and hands
 * a QQTokenEntity carrying both to the callback.
 */
package com.pelrano.ciq.sdk.qqapi;

import android.app.Activity;
import android.content.Intent;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQVerifyHelper {

    public Activity activity;

    public QQVerifyCallback callback;

    public QQVerifyHelper.QQListener qqListener;

    public QQVerifyHelper(Activity activity, QQVerifyCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void verify() {
        // The listener is created once and reused, so later logins report to the same object that
        // onActivityResultData passes to the SDK.
        if (null == qqListener) {
            qqListener = new QQVerifyHelper.QQListener();
        }
        QQApi.qqLogin(activity, qqListener);
    }

    public void onActivityResultData(int requestCode ,int resultCode ,Intent data){
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    public class QQListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            try {
                // A result that is not a JSONObject, or one missing any of the three keys, throws;
                // the catch turns this into onQQVerifyFailed.
                JSONObject json = (JSONObject) o;
                String token = json.getString("access_token");
                String expires = json.getString("expires_in");
                String openId = json.getString("openid");
                Tencent tencent = QQApi.getTencent(activity);
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
                QQTokenEntity tokenEntity = new QQTokenEntity();
                tokenEntity.setOpenId(openId);
                tokenEntity.setAccessToken(token);
                callback.onQQVerifySuccess(tokenEntity);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onQQVerifyFailed();
            }
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.d("BIND_QQ_FAILED,ErrorCode = " + uiError.errorCode);
            PageUtil.DisplayToast(R.string.link_failed);
            callback.onQQVerifyFailed();
        }

        @Override
        public void onCancel() {
            LogUtil.d("BIND_QQ_CANCELED");
            callback.onQQVerifyCancel();
        }

        @Override
        public void onWarning(int i) {

        }
    }
}
