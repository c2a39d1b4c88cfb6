/*
 * Runs the login flows for one Activity: username and password, WeChat and QQ. Third-party logins
 * first verify with the SDK helper behind a loading dialog, then send the open id to the server
 * through thirdPartyLogin. Server results are stored in onPreSuccess, and the LoginListener is
 * told of start, success, failure and finish. A 420 response opens CompanyBindActivity instead of
 * failing. The host activity must forward its results to onActivityResultData, both for the QQ
 * helper and to report a finished bind as success.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Intent;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.dialog.LoadingDialog;
import com.pelrano.ciq.sdk.qqapi.QQTokenEntity;
import com.pelrano.ciq.sdk.qqapi.QQVerifyCallback;
import com.pelrano.ciq.sdk.qqapi.QQVerifyHelper;
import com.pelrano.ciq.ui.login.CompanyBindActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.LoginApi;
import com.pelrano.ciq.wxapi.WXTokenEntity;
import com.pelrano.ciq.wxapi.WXVerifyHelper;
import com.pelrano.ciq.wxapi.WxVerifyCallback;

public class LoginHelper {

    /**
     * Used for strings, dialogs, SDK helpers and starting the bind screen, so it must outlive the
     * pending requests.
     */
    public Activity activity;
    public LoginListener loginListener;
    public ConfigUtil configUtil;
    /**
     * Set for the duration of a normalLogin request, from the call to onFinish; thirdPartyLogin
     * does not check or set it.
     */
    public boolean logging;

    /**
     * Both helpers are created lazily on first login and then reused with the same callback.
     */
    public WXVerifyHelper wxVerifyHelper;
    public QQVerifyHelper qqVerifyHelper;

    /**
     * Resolved once in the constructor, so the callbacks can show it without touching resources
     * again.
     */
    public String verifyFailedString;
    public LoadingDialog loadingDialog;


    public LoginHelper(Activity activity, ConfigUtil configUtil, LoginListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        this.configUtil = configUtil;
        verifyFailedString = activity.getString(R.string.verify_failed);
    }


    /**
     * Created lazily so a dialog exists only if a login is actually started.
     */
    public final LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        return loadingDialog;
    }

    /**
     * Skipped on a finishing activity so no dialog is attached to a window that is going away.
     */
    public final void showLoadingDialog() {
        if (!activity.isFinishing()) {
            getLoadingDialog().show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is hidden, so each verify callback can call
     * it unconditionally.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 微信登录
     */
    public void wxLogin() {
        // Shown before verify; each of the three callbacks below dismisses it.
        showLoadingDialog();
        if (wxVerifyHelper == null) {
            wxVerifyHelper = new WXVerifyHelper(activity, new WxVerifyCallback() {
                @Override
                public void onWXVerifySuccess(WXTokenEntity tokenEntity) {
                    dismissLoadingDialog();
                    // Type 3 marks WeChat; the token entity is passed and the access token is
                    // null.
                    thirdPartyLogin(tokenEntity.getOpenid(), 3, null, tokenEntity);
                }

                @Override
                public void onWXVerifyFailed() {
                    dismissLoadingDialog();
                    PageUtil.DisplayToast(verifyFailedString);
                }

                @Override
                public void onWXVerifyCancel() {
                    dismissLoadingDialog();
                }
            });
        }
        wxVerifyHelper.verify();
    }

    /**
     * QQ登录
     */
    public void qqLogin() {
        showLoadingDialog();
        if (qqVerifyHelper == null) {
            qqVerifyHelper = new QQVerifyHelper(activity, new QQVerifyCallback() {
                @Override
                public void onQQVerifySuccess(QQTokenEntity entity) {
                    dismissLoadingDialog();
                    // Type 2 marks QQ; the access token is passed, but thirdPartyLogin only uses
                    // it if the server asks for company binding.
                    thirdPartyLogin(entity.getOpenId(), 2, entity.getAccessToken(), null);
                }

                @Override
                public void onQQVerifyFailed() {
                    dismissLoadingDialog();
                    PageUtil.DisplayToast(verifyFailedString);
                }

                @Override
                public void onQQVerifyCancel() {
                    dismissLoadingDialog();
                }
            });
        }
        qqVerifyHelper.verify();
    }

    public void normalLogin(final String username, String password) {
        // A second call while a request is in flight is dropped without notifying the listener.
        if (logging) {
            return;
        }
        logging = true;
        LoginApi.normalLogin(activity, configUtil, username, password, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                loginListener.onLoginStart();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Stores the login result through UserHelper with the credentials; returning null
                // means onSuccess receives null.
                UserHelper.handlerLoginResult(activity, username, password, result);
                return null;
            }

            @Override
            public void onSuccess(Object object) {
                // Success is posted to the main handler so listener UI work runs on the main
                // thread.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.onLoginSuccess();
                    }
                });
            }

            @Override
            public void onFailure(int status, String msg) {
                // Unlike thirdPartyLogin, failure is reported directly rather than posted.
                loginListener.onLoginFailed(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared before notifying, so the listener may start another login from
                // onLoginFinish.
                logging = false;
                loginListener.onLoginFinish();
            }
        });

    }

    public final void thirdPartyLogin(final String openId, final int type, final String accessToken, final WXTokenEntity wxTokenEntity) {
        LoginApi.thirdPartyLogin(activity, configUtil, openId, type, wxTokenEntity, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                loginListener.onLoginStart();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Chooses the QQ or WeChat result handler by type; any other type stores nothing.
                if (type == 2) {
                    LoginApi.handleQQLoginResult(activity, openId, result);
                } else if (type == 3) {
                    LoginApi.handleWXLoginResult(activity, openId, result);
                }
                return null;
            }

            @Override
            public void onSuccess(Object object) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.onLoginSuccess();
                    }
                });
            }

            @Override
            public void onFailure(final int status, final String msg) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 420 opens the bind screen and skips onLoginFailed; every other
                        // status is a failure.
                        if (status == 420) {
                            goCompanyBind(activity, openId, type, accessToken, wxTokenEntity);
                        } else {
                            loginListener.onLoginFailed(msg);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Posted to the same handler as failure, so if onFailure runs first its bind or
                // failure step reaches the listener before onLoginFinish.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.onLoginFinish();
                    }
                });
            }
        });
    }

    /**
     * Always adds KEY and TYPE; type 2 adds ACCESS_TOKEN and type 3 adds WX_TOKEN_ENTITY. Request
     * code 213 is the one onActivityResultData treats as a finished bind when the result is 222.
     */
    public static void goCompanyBind(Activity activity, String openId, int type, String accessToken, WXTokenEntity entity) {
        Intent intent = new Intent(activity, CompanyBindActivity.class);
        intent.putExtra("KEY", openId);
        intent.putExtra("TYPE", type);
        if (type == 2) {
            intent.putExtra("ACCESS_TOKEN", accessToken);
        }
        if (type == 3) {
            intent.putExtra("WX_TOKEN_ENTITY", entity);
        }
        activity.startActivityForResult(intent, 213);
    }


    /**
     * The QQ helper sees every result first. Request codes 211, 213 or 214 with result 222 count
     * as success; 211 and 214 are not started in this class.
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        if (qqVerifyHelper != null) {
            qqVerifyHelper.onActivityResultData(requestCode, resultCode, data);
        }
        if (requestCode == 211 && resultCode == 222) {
            loginListener.onLoginSuccess();
        }
        if (requestCode == 213 && resultCode == 222) {
            loginListener.onLoginSuccess();
        }
        if (requestCode == 214 && resultCode == 222) {
            loginListener.onLoginSuccess();
        }
    }


    /**
     * normalLogin calls onLoginFailed from the request callback directly, while thirdPartyLogin
     * posts failure and finish to the main handler.
     */
    public interface LoginListener {
        void onLoginStart();

        void onLoginSuccess();

        void onLoginFailed(String msg);

        void onLoginFinish();
    }
}
