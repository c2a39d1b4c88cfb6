/*
 * Links an extra QQ, WeChat, phone or employee account to the user. QQ and WeChat first go through
 * their verify helpers, whose callbacks land here. A successful verification then sends the token
 * to the server through BindAccountApi, saves an AccountEntity locally, toasts the server message
 * and tells onBindListener. Phone and employee binding run in separate activities started for a
 * result, and the host must pass its result data to onActivityResultData to finish them. One
 * lazily built LoadingDialog covers the network steps and is shown and dismissed on the UI thread.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Intent;

import com.pelrano.ciq.db.daohelper.user.AccountDaoHelper;
import com.pelrano.ciq.db.entities.user.AccountEntity;
import com.pelrano.ciq.dialog.LoadingDialog;
import com.pelrano.ciq.sdk.qqapi.QQTokenEntity;
import com.pelrano.ciq.sdk.qqapi.QQVerifyCallback;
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

public class AccountBindHelper implements QQVerifyCallback, WxVerifyCallback {

    /**
     * Each request code equals the result code its bind screen is checked for. The handlers at the
     * end compare both numbers of a pair.
     */
    public final static int REQUEST_CODE_FOR_BIND_PHONE = 11;
    public final static int RESULT_CODE_FOR_BIND_PHONE = 11;
    public final static int REQUEST_CODE_FOR_BIND_EMPLOYEE = 13;
    public final static int RESULT_CODE_FOR_BIND_EMPLOYEE = 13;
    public Activity activity;
    public AccountDaoHelper accountDaoHelper;
    public QQVerifyHelper qqVerifyHelper;
    public WXVerifyHelper wxVerifyHelper;
    /**
     * Optional. Every call on it is null-checked, so without a listener the flows still run and
     * only the notification is skipped.
     */
    public AccountManageHelper.OnManageAccountListener onBindListener;
    public LoadingDialog loadingDialog;

    public AccountBindHelper(Activity activity, QQVerifyHelper qqVerifyHelper, AccountDaoHelper accountDaoHelper) {
        this.activity = activity;
        this.accountDaoHelper = accountDaoHelper;
        this.qqVerifyHelper = qqVerifyHelper;
        wxVerifyHelper = new WXVerifyHelper(activity, this);
    }

    public void setOnBindListener(AccountManageHelper.OnManageAccountListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    /**
     * Built on first use and then reused, so show and dismiss act on the same dialog.
     */
    public final LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        return loadingDialog;
    }

    public final void showLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips showing while the activity is finishing, since adding a dialog to a
                // finishing activity's window can throw.
                if (!activity.isFinishing()) {
                    getLoadingDialog().show();
                }
            }
        });
    }

    public final void dismissLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check lets dismiss run before any show without creating a dialog.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * For QQ the dialog goes up before verification, which is why the QQ failure and cancel
     * callbacks must dismiss it.
     */
    public void bindQQ() {
        showLoadingDialog();
        qqVerifyHelper.verify();
    }

    /**
     * Unlike QQ, no dialog is shown here. The WeChat request shows it in onStart, so the WeChat
     * verify failure and cancel callbacks have nothing to close.
     */
    public void bindWx() {
        wxVerifyHelper.verify();
    }

    public void bindPhone() {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("ACTION", 0);
        activity.startActivityForResult(intent, REQUEST_CODE_FOR_BIND_PHONE);
    }

    public void bindEmployee() {
        Intent intent = new Intent(activity, BindEmployeeActivity.class);
        intent.putExtra("ACTION", 0);
        activity.startActivityForResult(intent, REQUEST_CODE_FOR_BIND_EMPLOYEE);
    }

    @Override
    public void onQQVerifySuccess(final QQTokenEntity qqTokenEntity) {
        bindQQToMB(qqTokenEntity);
    }

    @Override
    public void onQQVerifyFailed() {
        if (onBindListener != null) {
            onBindListener.onBindFailed();
        }
        dismissLoadingDialog();
    }

    @Override
    public void onQQVerifyCancel() {
        if (onBindListener != null) {
            onBindListener.onBindCancel();
        }
        dismissLoadingDialog();
    }

    public final void bindQQToMB(final QQTokenEntity qqTokenEntity) {
        // Sends the open id and access token. onPreSuccess reads the nickname from the reply and
        // stores the account with type 2, keyed by the open id. It then returns the server
        // message, which reaches onSuccess as its entity.
        BindAccountApi.bindQQ(activity, qqTokenEntity.getOpenId(), qqTokenEntity.getAccessToken(), new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                String nickName = BindAccountApi.handleBindQQData(result);
                //入本地库
                AccountEntity accountEntity = new AccountEntity();
                accountEntity.setType(2);
                accountEntity.setKey(qqTokenEntity.getOpenId());
                accountEntity.setNickName(nickName);
                accountEntity.setAvatar("");
                accountEntity.setBindTime(result.ServerTime);
                accountDaoHelper.addData(accountEntity);
                return result.Message;
            }

            @Override
            public void onSuccess(Object entity) {
                final String message = (String) entity;
                // The toast and listener are run through the shared mainHandler, not on the thread
                // that calls onSuccess.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(message);
                        if (onBindListener != null) {
                            onBindListener.onBindSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                if (onBindListener != null) {
                    onBindListener.onBindFailed();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onWXVerifySuccess(final WXTokenEntity wxTokenEntity) {
        bindWXToMB(wxTokenEntity);
    }

    @Override
    public void onWXVerifyFailed() {
        if (onBindListener != null) {
            onBindListener.onBindFailed();
        }
    }

    @Override
    public void onWXVerifyCancel() {
        if (onBindListener != null) {
            onBindListener.onBindCancel();
        }
    }

    public final void bindWXToMB(final WXTokenEntity wxTokenEntity) {
        // Same flow as QQ, except that the request also carries the WeChat nickname and union id,
        // and the stored account gets type 3.
        BindAccountApi.bindWx(activity, wxTokenEntity.getOpenid(), wxTokenEntity.getNickName(), wxTokenEntity.getUnionid(), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                String nickName = BindAccountApi.handleBindWxData(result);
                AccountEntity accountEntity = new AccountEntity();
                accountEntity.setType(3);
                accountEntity.setKey(wxTokenEntity.getOpenid());
                accountEntity.setNickName(nickName);
                accountEntity.setAvatar("");
                accountEntity.setBindTime(result.ServerTime);
                accountDaoHelper.addData(accountEntity);
                return result.Message;
            }

            @Override
            public void onSuccess(Object entity) {
                final String message = (String) entity;
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(message);
                        if (onBindListener != null) {
                            onBindListener.onBindSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                if (onBindListener != null) {
                    onBindListener.onBindFailed();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Passes the unsubscribe on to the WeChat verify helper created in the constructor.
     */
    public void onWxUnSubscribe() {
        wxVerifyHelper.unSubscribe();
    }

    /**
     * Both handlers test the request code, so only the one matching the finished screen acts.
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        handleBindPhoneActivityResult(requestCode, resultCode, data);
        handleBindEmployeeActivityResult(requestCode, resultCode, data);
    }

    public final void handleBindPhoneActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_BIND_PHONE && resultCode == RESULT_CODE_FOR_BIND_PHONE) {
            // Forwards the phone result code to whatever started the host activity. The employee
            // branch does not do this.
            activity.setResult(RESULT_CODE_FOR_BIND_PHONE);
            if (onBindListener != null) {
                onBindListener.onBindSuccess();
            }
        }
    }

    public final void handleBindEmployeeActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_BIND_EMPLOYEE && resultCode == RESULT_CODE_FOR_BIND_EMPLOYEE) {
            if (onBindListener != null) {
                onBindListener.onBindSuccess();
            }
        }
    }

}
