/*
 * Gives one entry point for binding and unbinding QQ, WeChat, phone and employee accounts,
 * delegating to the bind and unbind helpers it builds. Both helpers share one AccountDaoHelper and
 * one QQVerifyHelper. QQ callbacks come here and are routed by currentRequestType, so bindQQ and
 * unbindQQ set that type before starting. Activity results and the WeChat unsubscribe are passed
 * on to every part.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Intent;

import com.pelrano.ciq.db.daohelper.user.AccountDaoHelper;
import com.pelrano.ciq.sdk.qqapi.QQTokenEntity;
import com.pelrano.ciq.sdk.qqapi.QQVerifyCallback;
import com.pelrano.ciq.sdk.qqapi.QQVerifyHelper;

public class AccountManageHelper implements QQVerifyCallback {

    /**
     * Static, so it is shared by all instances. Any value other than BIND, including null and
     * LOGIN, sends QQ results to the unbind helper.
     */
    public static RequestType currentRequestType;

    public Activity activity;
    public AccountBindHelper bindHelper;
    public AccountUnbindHelper unbindHelper;
    public QQVerifyHelper qqVerifyHelper;
    public AccountDaoHelper accountDaoHelper;

    public AccountManageHelper(Activity activity) {
        this.activity = activity;
        accountDaoHelper = new AccountDaoHelper(activity);
        // Registered with this object as its callback, so QQ results can be split between the two
        // helpers below.
        qqVerifyHelper = new QQVerifyHelper(activity, this);
        bindHelper = new AccountBindHelper(activity, qqVerifyHelper, accountDaoHelper);
        unbindHelper = new AccountUnbindHelper(activity, qqVerifyHelper, accountDaoHelper);
    }

    @Override
    public void onQQVerifySuccess(QQTokenEntity qqTokenEntity) {
        if (currentRequestType == RequestType.BIND) {
            bindHelper.onQQVerifySuccess(qqTokenEntity);
        } else {
            unbindHelper.onQQVerifySuccess(qqTokenEntity);
        }
    }

    @Override
    public void onQQVerifyFailed() {
        if (currentRequestType == RequestType.BIND) {
            bindHelper.onQQVerifyFailed();
        } else {
            unbindHelper.onQQVerifyFailed();
        }
    }

    @Override
    public void onQQVerifyCancel() {
        if (currentRequestType == RequestType.BIND) {
            bindHelper.onQQVerifyCancel();
        } else {
            unbindHelper.onQQVerifyCancel();
        }
    }

    /**
     * The same listener is handed to both helpers, so one implementation receives both bind and
     * unbind outcomes.
     */
    public void setOnManageAccountListener(OnManageAccountListener onManageAccountListener) {
        bindHelper.setOnBindListener(onManageAccountListener);
        unbindHelper.setOnUnbindListener(onManageAccountListener);
    }

    /**
     * bindEmployee and bindPhone leave currentRequestType unchanged. The bind helper finishes them
     * through activity results, not QQ callbacks.
     */
    public void bindEmployee() {
        bindHelper.bindEmployee();
    }

    public void unbindEmployee(String id) {
        unbindHelper.unbindEmployee(id);
    }

    public void bindPhone() {
        bindHelper.bindPhone();
    }

    public void unbindPhone(String id) {
        unbindHelper.unbindPhone(id);
    }

    public void bindWx() {
        // The type is set for WeChat too, although the bind helper gets its WeChat callbacks
        // straight from its own WXVerifyHelper.
        currentRequestType = RequestType.BIND;
        bindHelper.bindWx();
    }

    public void unbindWx() {
        currentRequestType = RequestType.UNBIND;
        unbindHelper.unbindWx();
    }

    public void bindQQ() {
        currentRequestType = RequestType.BIND;
        bindHelper.bindQQ();
    }

    public void unbindQQ() {
        currentRequestType = RequestType.UNBIND;
        unbindHelper.unbindQQ();
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        // QQ verification sees the result first, then each helper checks the request code against
        // its own screens.
        qqVerifyHelper.onActivityResultData(requestCode, resultCode, data);
        bindHelper.onActivityResultData(requestCode, resultCode, data);
        unbindHelper.onActivityResultData(requestCode, resultCode, data);
    }

    public void onWxUnSubscribe() {
        bindHelper.onWxUnSubscribe();
        unbindHelper.onWxUnSubscribe();
    }

    /**
     * 账号管理的请求类型
     */
    public enum RequestType {
        BIND(0),
        UNBIND(1),
        LOGIN(2);

        /**
         * Numeric code for each type, read through getValue.
         */
        public int value;

        RequestType(int type) {
            value = type;
        }

        public int getValue() {
            return value;
        }
    }

    public interface OnManageAccountListener {
        void onBindSuccess();

        void onBindFailed();

        void onBindCancel();

        void onUnbindSuccess();

        void onUnbindFailed(String message);

        void onUnbindCancel();
    }
}
