/*
 * Runs a QQ login for an activity and turns the result into one of three calls on a
 * QQVerifyCallback. verify creates the listener once and starts the login through QQApi. The
 * hosting activity must then pass its onActivityResult arguments to onActivityResultData, so the
 * Tencent SDK can deliver the outcome to that same listener. On completion the listener stores the
 * token and open id on the shared Tencent instance before it reports success.
 */
package com.pelrano.ciq.qqapi;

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

    private Activity activity;
    private QQVerifyCallback callback;

    private QQListener qqListener;

    public QQVerifyHelper(Activity activity, QQVerifyCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void verify() {
        // The listener is kept so that later calls to onActivityResultData reach the same instance
        // that started the login.
        if (qqListener == null) {
            qqListener = new QQListener();
        }
        QQApi.qqLogin(activity, qqListener);
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    class QQListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // A payload that is not a JSONObject, or any missing key, lands in the catch and is
            // reported as a failure instead of a success.
            try {
                JSONObject jsonObject = (JSONObject) o;
                String accessToken = jsonObject.getString("access_token");
                String expiresIn = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");

                Tencent mTencent = QQApi.getTencent(activity);
                mTencent.setAccessToken(accessToken, expiresIn);
                mTencent.setOpenId(openId);

                // The entity carries only the open id and the token; expires_in is applied to the
                // Tencent instance alone.
                QQTokenEntity qqTokenEntity = new QQTokenEntity();
                qqTokenEntity.setOpenId(openId);
                qqTokenEntity.setAccessToken(accessToken);
                callback.onQQVerifySuccess(qqTokenEntity);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onQQVerifyFailed();
            }
        }

        @Override
        // 登录失败
        public void onError(UiError uiError) {
            LogUtil.d("BIND_QQ_FAILED,ErrorCode = " + uiError.errorCode);
            PageUtil.DisplayToast(R.string.link_failed);
            callback.onQQVerifyFailed();
        }

        @Override
        // 登录取消
        public void onCancel() {
            LogUtil.d("BIND_QQ_CANCELED");
            callback.onQQVerifyCancel();
        }
    }
}
