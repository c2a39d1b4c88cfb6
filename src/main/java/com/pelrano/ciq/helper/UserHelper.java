/*
 * Manages the signed-in user's session. It caches the session id and user record in static fields
 * of the application class, backed by saved config, and performs throttled automatic re-login with
 * stored credentials. Logout runs in a fixed order: a login-status guard, unbinding the push tag
 * and account, clearing saved user data and cookies, closing activities, and finally opening the
 * login screen with extras that say why. Other helpers build a JSON device description, open the
 * login or data-sync screens, and read the current user and company ids.
 */
package com.pelrano.ciq.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.bean.ClientDataEntity;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.alipush.AliPushHelper;
import com.pelrano.ciq.ui.login.PhoneLoginStep1Activity;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.ui.sync.SyncDataActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.MyActivityManager;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.webapi.LogOutApi;
import com.pelrano.ciq.webapi.LoginApi;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;

public class UserHelper {



    /**
     * Collects phone model, resolution, network type and Android version into one entity and
     * serialises it with Gson.
     */
    public static String getClientData() {
        ClientDataEntity entity = new ClientDataEntity();
        entity.setBuildModel(Utils.getPhoneModel());
        entity.setResolution(Utils.getPhoneResolution());
        entity.setNetworkType(NetWorkUtil.getNetworkInfo());
        entity.setVersionSoftware(Utils.getAndroidVersion());
        return new Gson().toJson(entity);
    }


    /**
     * 距上次自动登录超过5秒才允许登录
     */
    public static boolean ifCanLogin(ConfigUtil baseConfigUtil) {
        // For example, a last attempt at 10000 ms with now at 14000 ms gives 4000, which is not
        // above 5000, so login is refused; a gap of exactly 5000 is refused too.
        long currentTime = System.currentTimeMillis();
        long lastTime = baseConfigUtil.getLastAutoLoginTime();
        return currentTime - lastTime > 5 * 1000;
    }


    public static void saveSessionId(ConfigUtil baseConfigUtil, String sessionID) {
        // Kept both in memory and in config so the id survives a process restart.
        MBApplication.USER_SESSION_ID = sessionID;
        baseConfigUtil.setSessionId(sessionID);
    }


    public static String getSessionId(Context context) {
        // An empty cached id is refilled from config; if config is empty too, the cached value is
        // returned as it is.
        if (TextUtils.isEmpty(MBApplication.USER_SESSION_ID)) {
            String sessionId = new ConfigUtil(context).getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                MBApplication.USER_SESSION_ID = sessionId;
                return sessionId;
            }
        }
        return MBApplication.USER_SESSION_ID;
    }

    public static UserEntity getCurrentUserEntity(Context context){
        return getCurrentUserEntity(context,false);
    }

    public static UserEntity getCurrentUserEntity(Context context, boolean synch) {
        // Passing true forces a reload from the database even when a cached entity exists.
        if(MBApplication.currentUserEntity == null || synch) {
            int uid = new ConfigUtil(context).getCurrentUid();
            MBApplication.currentUserEntity = new UserEntityDaoHelper(context).getDataById(uid);
            return MBApplication.currentUserEntity;
        }else {
            return MBApplication.currentUserEntity;
        }
    }

    public static int getCurrentUid(Context context){
        // A missing entity or an id of 0 means the cache is not usable, so the saved uid is read
        // instead.
        if(MBApplication.currentUserEntity==null|| MBApplication.currentUserEntity.getId() == 0){
            return new ConfigUtil(context).getCurrentUid();
        }else {
            return MBApplication.currentUserEntity.getId().intValue();
        }
    }

    public static int getCurrentCid(Context context){
        // Uses the user id, not the company id, to decide whether the cached entity is usable.
        if(MBApplication.currentUserEntity==null|| MBApplication.currentUserEntity.getId() == 0){
            return new ConfigUtil(context).getCurrentCid();
        }else {
            return MBApplication.currentUserEntity.getCompanyId();
        }
    }


    /**
     * 账号密码登录
     */
    public static void loginOnline(Context context, String userName, String password, IHttpRequestCallback callback) {
        LoginApi.normalLogin(context, new ConfigUtil(context), userName, password, callback);
    }

    /**
     * 处理账号密码登录的结果
     */
    public static void handlerLoginResult(Context context, String userName, String password, HttpResult result) {
        // The password is saved only after the result is handled, so that auto-login can use it
        // later.
        LoginApi.handleLoginResult(context, 0, userName, result);
        new ConfigUtil(context).setCurrentUserPassword(password);
    }

    /**
     * 用保存的账号密码重新登录，换取新的session
     */
    public static void autoLogin(final Context context, final com.pelrano.ciq.utils.http.asynchttpclient.IAutoGetToken callBack) {
        final ConfigUtil configUtil = new ConfigUtil(context);
        // Within five seconds of the last attempt the caller gets onHaveNotGet, which differs from
        // the failure callback used for missing credentials or a failed request.
        if (!ifCanLogin(configUtil)) {
            callBack.onHaveNotGet();
            return;
        }
        final String userName = configUtil.getCurrentUserAccount();
        final String passWord = configUtil.getCurrentUserPassword();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
            callBack.onGetTokenFailed();
            return;
        }
        loginOnline(context, userName, passWord, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // Handles the login response and saves the password in this pre-success step.
                handlerLoginResult(context, userName, passWord, result);
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                callBack.onGetTokenSuccess();
            }

            @Override
            public void onFailure(int status, String msg) {
                callBack.onGetTokenFailed();
            }

            @Override
            public void onFinish() {
                // Stamped in onFinish, so the five-second throttle counts from the end of the last
                // attempt.
                configUtil.setLastAutoLoginTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * 退出登录
     */
    public static void logOut(Context context) {
        logOut(context,false,null);
    }

    /**
     *  切换账号
     */
    public static void logOut(Context context,String nextAccount) {
        logOut(context,false,nextAccount);
    }
    /**
     * 账号被踢
     */
    public static void logOut(Context context,boolean isKicked) {
        logOut(context,isKicked,null);
    }

    public static void logOut(final Context context,final Boolean isKicked, final String nextAccount) {
        LogUtil.d("User logOut", "logOut");
        // Only the logged-in state (1) starts logout; it is set to 0 at once, so repeated calls
        // made while push unbinding is still running do nothing.
        if (MBApplication.GLOBAL_LOGIN_STATUS == 1) {
            LogUtil.d("User logOut", "logOut Start");
            MBApplication.GLOBAL_LOGIN_STATUS = 0;
            // Data clearing waits until both push unbind steps have reported back.
            clearAliPush(context, new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    logOutAndCleanData(context,isKicked,nextAccount);
                    return false;
                }
            });

        }
    }

    /**
     * 用户退出登录
     */
    public static void logOutAndCleanData(Context context,Boolean isKicked,String nextAccount) {
        LogUtil.d("message:user logout");
        stopDownloadService();
        boolean loginStatus = false;
        // Read before the data is cleared, because the old id is passed on below when switching
        // accounts.
        String userSessionId = getSessionId(context);
        if (!TextUtils.isEmpty(userSessionId)) {
            // The server logout request is sent only for a plain logout; a kick or an account
            // switch skips it.
            if(TextUtils.isEmpty(nextAccount)&&(!isKicked)) {
                LogOutApi.requestLogOut(context);
            }
            loginStatus = true;
        } else {
            loginStatus = false;
        }
        // 未登陆状态不用处理
        if (!loginStatus) {
            return;
        }
        clearUserDataForLogout(context);
        Utils.clearWebviewCookie(context);
        // 关销所有Activity
        MyActivityManager.getInstance().finishAllActivity();
        // MainActivity's own instance is finished as well, after the tracked activities.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().finish();
        }
        //切换账号时后面传递的字段
        Intent intent = new Intent();
        intent.setClass(context, PhoneLoginStep1Activity.class);
        // NEW_TASK is needed because the context may not be an activity, and all activities were
        // just finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("kicked",isKicked);
        // For an account switch, the login screen also gets the next account and the old session
        // id.
        if(!TextUtils.isEmpty(nextAccount)) {
            intent.putExtra("nextAccount",nextAccount);
            intent.putExtra("sessionId",userSessionId);
        }
        ConfigUtil baseConfigUtil = new ConfigUtil(context);
        // Resets the read-phone-state opt-out for the next user.
        baseConfigUtil.setDisableReadPhoneState(false);
        context.startActivity(intent);
    }


    public static void gotoLoginPage(Context context){
        Intent intent = new Intent();
        intent.setClass(context, PhoneLoginStep1Activity.class);
        // NEW_TASK lets this start from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void stopDownloadService() {
        MBApplication.getInstance().stopDownloadService();
    }

    /**
     * 清除用户相关数据
     */
    public static void clearUserDataForLogout(Context context) {
        // Blanks memory and config alike: sync time 0, uid -1, and an empty password, session and
        // keys; the saved account name is left as it is.
        new SyncDataTimeConfigUtil(context).setLastSyncDataTime(0);
        MBApplication.GLOBAL_LOGIN_STATUS = 0;
        MBApplication.currentUserEntity = null;
        MBApplication.USER_SESSION_ID = "";
        ConfigUtil configUtil = new ConfigUtil(context);
        configUtil.setCurrentUid(-1);
        configUtil.setCurrentUserPassword("");
        configUtil.setSessionId("");
        configUtil.setCurrentActiveAccountKey("");
        configUtil.setCurrentSecretKey("");
    }

    public static void clearAliPush(final Context context,final Handler.Callback commonCallback) {
        // Steps run in sequence: unbind the tag, then unbind the account, then drop the push
        // helper instance, then call back with a null message.
        AliPushHelper.getInstance().unBindPushTag(context, new AliPushHelper.AliPushOperationCallback() {
            @Override
            public void onFinish() {
                AliPushHelper.getInstance().unBindAccount(context, new AliPushHelper.AliPushOperationCallback() {
                    @Override
                    public void onFinish() {
                        AliPushHelper.getInstance().cleanInstance();
                        commonCallback.handleMessage(null);
                    }
                });
            }
        });
    }

    /**
     * 重新同步数据
     */
    public static void needResync(Context context) {
        Intent intent = new Intent();
        // Starts the sync screen, then calls AppExit on the activity manager.
        intent.setClass(context, SyncDataActivity.class);
        context.startActivity(intent);
        MyActivityManager.getInstance().AppExit(context);
    }
}
