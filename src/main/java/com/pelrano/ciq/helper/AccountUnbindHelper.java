/*
 * Drives unbinding a user's QQ, WeChat, phone or internal-platform account and reports each
 * outcome to one OnManageAccountListener. QQ and WeChat take two steps: the matching verify helper
 * authenticates, its success callback sends the token's open id to BindAccountApi, and a
 * successful server reply deletes the local account row keyed by that open id before
 * onUnbindSuccess fires. Phone and employee unbinding instead open a bind screen for result, so
 * the host activity must forward onActivityResult to onActivityResultData. The QQ and WeChat paths
 * share one loading dialog, and every show or dismiss is routed through the UI thread.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Intent;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.AccountDaoHelper;
import com.pelrano.ciq.dialog.LoadingDialog;
import com.pelrano.ciq.sdk.qqapi.QQTokenEntity;
import com.pelrano.ciq.sdk.qqapi.QQVerifyHelper;
import com.pelrano.ciq.ui.settting.BindEmployeeActivity;
import com.pelrano.ciq.ui.settting.BindPhoneActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.BindAccountApi;
import com.pelrano.ciq.wxapi.WXTokenEntity;
import com.pelrano.ciq.wxapi.WXVerifyHelper;
import com.pelrano.ciq.wxapi.WxVerifyCallback;

/**
 * 用户解绑
 * */
public class AccountUnbindHelper implements WxVerifyCallback {

    /**
     * Request and result codes share a value for each flow, and a result counts as an unbind only
     * when the screen returns exactly that pair: 12 and 12 for phone, 14 and 14 for employee.
     */
    public static final int REQUEST_CODE_FOR_UNBIND_PHONE = 12;
    public static final int RESULT_CODE_FOR_UNBIND_PHONE = 12;
    public static final int REQUEST_CODE_FOR_UNBIND_EMPLOYEE = 14;
    public static final int RESULT_CODE_FOR_UNBIND_EMPLOYEE = 14;

    public Activity activity;
    public QQVerifyHelper qqVerifyHelper;
    // 数据库操作
    public AccountDaoHelper accountDaoHelper;
    // 微信
    public WXVerifyHelper wxVerifyHelper;
    /**
     * Every outcome callback checks this for null, so while it is unset, outcomes are silently
     * dropped.
     */
    public AccountManageHelper.OnManageAccountListener onUnbindListener;
    /**
     * Read once from resources in the constructor and used as the message when QQ or WeChat
     * verification fails; server failures pass the server's own message instead.
     */
    public String unbindFailedString;
    // 显示loadingdialog
    public LoadingDialog loadingDialog;

    public AccountUnbindHelper(Activity activity, QQVerifyHelper qqVerifyHelper, AccountDaoHelper accountDaoHelper) {
        this.activity = activity;
        this.accountDaoHelper = accountDaoHelper;
        this.qqVerifyHelper = qqVerifyHelper;
        // The WeChat helper is given this object as its WxVerifyCallback, so its results arrive in
        // the onWX methods below.
        this.wxVerifyHelper = new WXVerifyHelper(activity, this);
        this.unbindFailedString = activity.getString(R.string.unlink_failed);
    }

    /**
     * Created lazily on the first show; dismissLoadingDialog relies on its null check to do
     * nothing when no dialog was ever created.
     */
    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        return loadingDialog;
    }

    private void showLoadingDialog() {
        // Callbacks may arrive off the main thread, so showing is posted to the UI thread and
        // skipped once the activity is finishing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    getLoadingDialog().show();
                }
            }
        });
    }

    private void dismissLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void setOnUnbindListener(AccountManageHelper.OnManageAccountListener onUnbindListener) {
        this.onUnbindListener = onUnbindListener;
    }

    /*************************************************
     ******************* 解绑QQ用户 *******************
     *************************************************/
    public void unbindQQ() {
        // The dialog appears before QQ verification starts and stays up until a QQ callback or the
        // server request closes it.
        showLoadingDialog();
        qqVerifyHelper.verify();
    }

    /*************************************************
     ******************* 解绑WX用户 *******************
     *************************************************/
    public void unbindWx() {
        // Unlike QQ, no dialog is shown here; it first appears when the server request starts in
        // unbindWXToMB.
        wxVerifyHelper.verify();
    }
    /*************************************************
     ******************* 解绑“手机”账号 *******************
     *************************************************/
    public void unbindPhone(String phone) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        // ACTION 1 marks this launch as an unbind; the phone number travels in the PHONE extra.
        intent.putExtra("ACTION", 1);// 表示解绑操作
        intent.putExtra("PHONE", phone);
        activity.startActivityForResult(intent, REQUEST_CODE_FOR_UNBIND_PHONE);
    }
    /*************************************************
     ******************* 解绑“内网平台”账号 *******************
     *************************************************/
    public void unbindEmployee(String employee) {
        Intent intent = new Intent(activity, BindEmployeeActivity.class);
        // Same ACTION 1 convention as the phone flow, with the employee account in the EMPLOYEE
        // extra.
        intent.putExtra("ACTION", 1);
        intent.putExtra("EMPLOYEE", employee);
        activity.startActivityForResult(intent, REQUEST_CODE_FOR_UNBIND_EMPLOYEE);
    }

    /*************************************************
     ******************* QQ回调处理 *******************
     *************************************************/
    public void onQQVerifySuccess(QQTokenEntity qqTokenEntity) {
        // A verified QQ token goes straight to the server unbind, and the dialog shown in unbindQQ
        // stays up meanwhile.
        unbindQQToMB(qqTokenEntity);
    }

    /**
     * Failure reports the generic unbind-failed text and cancel reports onUnbindCancel; both close
     * the dialog opened by unbindQQ.
     */
    public void onQQVerifyFailed() {
        if (onUnbindListener != null) {
            onUnbindListener.onUnbindFailed(unbindFailedString);
        }
        dismissLoadingDialog();
    }

    public void onQQVerifyCancel() {
        if (onUnbindListener != null) {
            onUnbindListener.onUnbindCancel();
        }
        dismissLoadingDialog();
    }

    /*************************************************
     ******************* 微信回调处理 *******************
     *************************************************/
    @Override
    public void onWXVerifySuccess(WXTokenEntity wxTokenEntity) {
        unbindWXToMB(wxTokenEntity);
    }

    @Override
    public void onWXVerifyFailed() {
        // WeChat failure and cancel leave the dialog alone, because none is shown before the
        // server request.
        if (onUnbindListener != null) {
            onUnbindListener.onUnbindFailed(unbindFailedString);
        }
    }

    @Override
    public void onWXVerifyCancel() {
        if (onUnbindListener != null) {
            onUnbindListener.onUnbindCancel();
        }
    }

    /*************************************************
     ******************* 解绑账号信息到后台 ***********
     *************************************************/
    // QQ
    public final void unbindQQToMB(final QQTokenEntity qqTokenEntity) {
        // Unbinds by the QQ open id. onPreSuccess passes the raw HttpResult through, which is why
        // onSuccess can cast entity to HttpResult and read its Message for the toast.
        BindAccountApi.unbindQQ(activity, qqTokenEntity.getOpenId(), new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                // Success is posted to the main handler, so the toast, the database delete and the
                // listener run on the main thread; the local row is deleted only after the server
                // confirms.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        PageUtil.DisplayToast(((HttpResult) entity).Message);
                        accountDaoHelper.deleteData(qqTokenEntity.getOpenId());
                        if (onUnbindListener != null) {
                            onUnbindListener.onUnbindSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The listener is called on whichever thread delivers onFailure, while the
                // dismissal is routed to the UI thread.
                if (onUnbindListener != null) {
                    onUnbindListener.onUnbindFailed(message);
                }
                dismissLoadingDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return result;
            }
        });
    }

    // 微信
    public final void unbindWXToMB(final WXTokenEntity wxTokenEntity) {
        // Mirrors unbindQQToMB with the WeChat open id; on success the local row keyed by that
        // open id is removed.
        BindAccountApi.unbindWx(activity, wxTokenEntity.getOpenid(), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        PageUtil.DisplayToast(((HttpResult) entity).Message);
                        accountDaoHelper.deleteData(wxTokenEntity.getOpenid());
                        if (onUnbindListener != null) {
                            onUnbindListener.onUnbindSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (onUnbindListener != null) {
                    onUnbindListener.onUnbindFailed(message);
                }
                dismissLoadingDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return result;
            }
        });
    }

    /*************************************************
     **************** Activity回调Event *************
     *************************************************/
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        // Both handlers see every result, and each acts only on its own code pair, so unrelated
        // results pass through with no effect.
        handleBindPhoneActivityResult(requestCode, resultCode, data);
        handleBindEmployeeActivityResult(requestCode, resultCode, data);
    }

    private void handleBindPhoneActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_UNBIND_PHONE &&
                resultCode == RESULT_CODE_FOR_UNBIND_PHONE) {
            if (onUnbindListener != null) {
                onUnbindListener.onUnbindSuccess();
            }
        }
    }

    private void handleBindEmployeeActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_UNBIND_EMPLOYEE &&
                resultCode == RESULT_CODE_FOR_UNBIND_EMPLOYEE) {
            if (onUnbindListener != null) {
                onUnbindListener.onUnbindSuccess();
            }
        }
    }
    // 取消订阅
    public void onWxUnSubscribe(){
        // Forwards to the unSubscribe of the WeChat helper created in the constructor; nothing
        // else is cleared here.
        wxVerifyHelper.unSubscribe();
    }
}
