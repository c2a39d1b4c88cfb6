/*
 * Manages the signed-in user's session against the server and keeps it in three places at once:
 * static fields on MBApplication, values persisted through ConfigUtil, and user rows in the local
 * database. Manual login sends the username, an MD5 of the password and a JSON device description.
 * handlerLoginResult then stores the returned user id, company id and session id. Auto-login
 * replays the stored credentials on a blocking client. Both login paths share a five-second
 * throttle that is keyed on the last auto-login time. Logout clears the memory and stored session,
 * notifies the server, stops downloads and restarts at the login screen.
 */
package com.mb.ciq.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrano.ciq.R;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mb.ciq.MBApplication;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.common.LoginHistoryDaoHelper;
import com.mb.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.mb.ciq.db.entities.common.LoginHistoryEntity;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.entities.ClientDataEntity;
import com.mb.ciq.ui.login.LoginActivity;
import com.mb.ciq.ui.main.SyncDataActivity;
import com.mb.ciq.utils.AppManager;
import com.mb.ciq.utils.ConfigUtil;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.NetWorkUtil;
import com.mb.ciq.utils.PkUtil;
import com.mb.ciq.utils.Utils;
import com.mb.ciq.utils.downloader.DownLoadService;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IAutoGetToken;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;
import com.mb.ciq.utils.http.MBHttpResponseHandler;
import com.tencent.android.tpush.XGPushManager;

/**
 * Stateless static helpers; all shared state lives in MBApplication's static fields and in
 * ConfigUtil, so callers on any thread see the same current user and session id.
 */
public class UserHelper {
    /**
     * Minimum gap, in milliseconds, between a finished auto-login and the next login attempt;
     * ifCanLogin requires the elapsed time to be strictly greater than this value.
     */
    public static final long MIN_AUTO_LOGIN_TIME_INTERVAL = 5*1000;
    public static void loginOnline(final Context context, final String userName, final String passWord, final IHttpRequestCallback requestCallback) {
        ConfigUtil configUtil = new ConfigUtil(context);
        // Throttled by the same timestamp that autoLogin writes in onFinish, so a manual login
        // right after an auto-login is refused rather than sent.
        if(ifCanLogin(configUtil)){
            RequestParams requestParams = new RequestParams();
            requestParams.add("username", userName);
            // The password is hashed only for the request; callers keep the plain text, which
            // handlerLoginResult later stores for auto-login to hash again.
            requestParams.add("password", Utils.md5(passWord));
            String clientData = getClientData();
            requestParams.add("clientData", clientData);
            // Asynchronous; the server result reaches requestCallback, and that callback is
            // expected to call handlerLoginResult on success.
            MBAsyncHttpClient.getInstance().post(context, WebApi.User.getLoginUrl(), requestParams, requestCallback);
        }
        else {
            // A throttled attempt is reported as status 0 with the network-unavailable text, so
            // callers cannot tell it apart from a real connectivity failure.
            try {
                requestCallback.onFailure(0, context.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Kept outside the try so onFinish still runs even when onFailure throws.
            requestCallback.onFinish();
        }

    }

    /**
     * * 参数名称 参数说明 是否必需
     * <p/>
     * clientData->buildModel 设备型号 否
     * clientData->resolution 分辨率 否
     * clientData->networkType 网络类型 否
     * clientData->versionSoftware 版本 否
     *
     * @return
     */
    private static String getClientData() {
       // Collects the device model, screen resolution, current network info and OS version into
       // one entity, then serialises it with Gson into the JSON string sent as the clientData
       // parameter.
       ClientDataEntity dataEntity = new ClientDataEntity();
        dataEntity.setBuildModel(Utils.getPhoneModel());
        dataEntity.setResolution(Utils.getPhoneResolution());
        dataEntity.setNetworkType(NetWorkUtil.getNetworkInfo());
        dataEntity.setVersionSoftware(Utils.getAndroidVersion());

        Gson gson = new Gson();
        return gson.toJson(dataEntity);
    }

    public static void handlerLoginResult(Context context, String userName, String passWord, HttpResult httpResult) {
        // Fields are read from the response's Data payload; the returned values are stored as
        // given, without any check.
        int uid = JSONUtils.getInt(httpResult.Data, "userId");
        int companyId = JSONUtils.getInt(httpResult.Data, "companyId");
        String sessionId = JSONUtils.getString(httpResult.Data, "sessionId");
        String companyName = JSONUtils.getString(httpResult.Data, "companyEnName");

        ConfigUtil configUtil = new ConfigUtil(context);
        configUtil.setCurrentUid(uid);
        configUtil.setCurrentCid(companyId);
        // Sets the session id both in MBApplication.USER_SESSION_ID and in persistent config, so
        // getSessionId finds it after a restart.
        saveSessionId(configUtil,sessionId);
        configUtil.setCurrentUserName(userName);
        // Stores the password exactly as passed in; autoLogin reads it back and applies md5
        // itself, so this must be the plain-text password and not a hash.
        configUtil.setCurrentUserPassword(passWord);
        EventsStatisticsHelper.identify(context, uid);
        // Only id, company id and company name are overwritten; any other fields already on a
        // cached entity stay as they were until handlerCurrentUserInfoResult replaces the whole
        // object.
        if (MBApplication.currentUserEntity == null){
            MBApplication.currentUserEntity = new UserEntity();
        }
        MBApplication.currentUserEntity.setId((long) uid);
        MBApplication.currentUserEntity.setCompanyId(companyId);
        MBApplication.currentUserEntity.setCompanyEnName(companyName);
        EventsStatisticsHelper.loginEvent(context,""+companyId,companyName,""+uid);
    }

    public static void autoLogin(Context context, IAutoGetToken callBack) {
        autoLogin(context,false,callBack);
    }

    /**
     * Synchronized and backed by SyncHttpClient, so the login request blocks the calling thread
     * until it completes, and concurrent callers run one after another instead of each sending a
     * request at the same time.
     */
    public static synchronized void autoLogin(final Context context,boolean ifUserClick, final IAutoGetToken callBack) {
        final ConfigUtil configUtil = new ConfigUtil(context);
        // A user-initiated call bypasses the throttle; an automatic call made within five seconds
        // of the last one gets onHaveNotGet and no request is sent.
        if(!ifUserClick && !ifCanLogin(configUtil)){
            LogUtil.i("onHaveNotGet");
            callBack.onHaveNotGet();
        }
        else {
            LogUtil.i("onAutoLogin");
            final String userName = configUtil.getCurrentUserAccount();
            final String passWord = configUtil.getCurrentUserPassword();

            // With no stored account or password, nothing is sent and the caller gets
            // onGetTokenFailed straight away.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
                RequestParams requestParams = new RequestParams();
                requestParams.add("username", userName);
                requestParams.add("password", Utils.md5(passWord));
                String clientData = getClientData();
                requestParams.add("clientData", clientData);
                SyncHttpClient httpClient = new SyncHttpClient();
                // The blocking client is built for this call, so the app's common headers have to
                // be added to it here.
                AppHelper.initHeaders(context, httpClient);
                httpClient.post(WebApi.User.getLoginUrl(), requestParams, new MBHttpResponseHandler(context) {
                    @Override
                    public void onNeedRetry() {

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
                    public Object onPreSuccess(HttpResult result) {
                        // Login data is stored from here; it returns null because onSuccess below
                        // ignores its entity and only tells the callback the token was obtained.
                        handlerLoginResult(context, userName, passWord, result);
                        return null;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Records the finish time for either outcome, which starts the five-second
                        // window checked by ifCanLogin for both login paths.
                        configUtil.setLastAutoLoginTime(System.currentTimeMillis());
                    }
                });
            } else {
                callBack.onGetTokenFailed();
            }
        }
    }

    private static boolean ifCanLogin(ConfigUtil configUtil) {
        // Example: last auto-login at 10,000 ms; at 14,000 the gap is 4,000, so the result is
        // false; at exactly 15,000 the gap equals 5,000 and is still false; at 15,001 it is true.
        long currentTime = System.currentTimeMillis();
        long lastAutoLoginTime = configUtil.getLastAutoLoginTime();
        return (currentTime - lastAutoLoginTime) > MIN_AUTO_LOGIN_TIME_INTERVAL;
    }

    /**
     * 保存服务器分配的SessionId
     */
    public static void saveSessionId(ConfigUtil configUtil, String sessionId){
        MBApplication.USER_SESSION_ID = sessionId;
        configUtil.setSessionId(sessionId);

    }
    /**
     * Memory first; when the static value is empty, the persisted id is loaded and cached. When
     * both are empty, the empty in-memory value is returned unchanged.
     */
    public static String getSessionId(ConfigUtil configUtil){
        if(TextUtils.isEmpty(MBApplication.USER_SESSION_ID)){
            String sessionId = configUtil.getSessionId();
            if(!TextUtils.isEmpty(sessionId)){
                MBApplication.USER_SESSION_ID = sessionId;
                return MBApplication.USER_SESSION_ID;
            }
        }
        return MBApplication.USER_SESSION_ID;
    }
    /**
     * 获取保存的UserSessionId，如果内存中没有，则从本地读取并缓存到内存
     * @param context 上下文
     * @return
     */
    public static String getSessionId(Context context){
        // Same lookup as the ConfigUtil overload; a ConfigUtil is created only when the in-memory
        // value is empty.
        if(TextUtils.isEmpty(MBApplication.USER_SESSION_ID)){
            ConfigUtil configUtil= new ConfigUtil(context);
            String sessionId = configUtil.getSessionId();
            if(!TextUtils.isEmpty(sessionId)){
                MBApplication.USER_SESSION_ID = sessionId;
                return MBApplication.USER_SESSION_ID;
            }
        }
        return MBApplication.USER_SESSION_ID;

    }

    /**
     * 获取当前的User信息
     *
     * @return UserEntity
     */
    public static UserEntity getCurrentUserEntity(Context context) {
        return getCurrentUserEntity(context,false);
    }

    /**
     * 获取当前的User信息
     *
     * @return UserEntity
     */
    public static UserEntity getCurrentUserEntity(Context context,boolean needRefresh) {
        // With needRefresh, or with nothing cached, the user row for the stored uid is loaded from
        // the database and becomes the cached entity.
        if (MBApplication.currentUserEntity == null || needRefresh) {
            ConfigUtil configUtil = new ConfigUtil(context);
            int uid = configUtil.getCurrentUid();

            UserEntity userEntity = new UserEntityDaoHelper(context).getDataById(uid);
            if (userEntity == null) {
                // A missing row returns null but leaves any previously cached entity in place, so
                // a refresh that fails does not clear the cache.
                return null;
            } else {
                MBApplication.currentUserEntity = userEntity;
            }
        }
        return MBApplication.currentUserEntity;

    }
    /**
     * 获取当前的Uid
     *
     * @return int
     */
    public static int getCurrentUid(Context context) {
        int uid = -1;
        // A cached entity with id 0 counts as absent, and the uid is read from config instead;
        // logOut writes -1 there.
        if (MBApplication.currentUserEntity != null && MBApplication.currentUserEntity.getId() != 0) {
            uid = MBApplication.currentUserEntity.getId().intValue();
        } else {
            ConfigUtil configUtil = new ConfigUtil(context);
            uid = configUtil.getCurrentUid();
        }
        return uid;

    }
    /**
     * 获取当前的companyId
     *
     * @return int
     */
    public static int getCurrentCid(Context context) {
        int uid = -1;
        // The cached company id is used whenever the cached user has a nonzero user id, even if
        // that company id itself is 0. The variable named uid holds the company id here.
        if (MBApplication.currentUserEntity != null && MBApplication.currentUserEntity.getId() != 0) {
            uid = MBApplication.currentUserEntity.getCompanyId();
        } else {
            ConfigUtil configUtil = new ConfigUtil(context);
            uid = configUtil.getCurrentCid();
        }
        return uid;

    }

    /**
     * 退出当前用户账号
     *
     */
    public static void logOut(Context context,Boolean isKicked) {
        //退出时上传统计信息
        EventsStatisticsHelper.flush(context);
        // Push-service errors are swallowed so that logout continues regardless.
        try{
            XGPushManager.unregisterPush(context);
            // Runs before currentUserEntity is cleared, so getCurrentCid can still read the
            // company id from the cached user when the tag name is built.
            XGPushManager.deleteTag(context, "company_tag:" + getCurrentCid(context));
        }catch (Exception e){
            e.printStackTrace();
        }
        MBApplication.GLOBAL_LOGIN_STATUS = 0;
        MBApplication.currentUserEntity = null;
        MBApplication.USER_SESSION_ID = "";
        ConfigUtil configUtil = new ConfigUtil(context);
        // Only uid, password and session id are reset; the stored account name and company id are
        // left in config.
        configUtil.setCurrentUid(-1);
        configUtil.setCurrentUserPassword("");
        configUtil.setSessionId(""); //清除本地保存的SessionID

        PkUtil.disconnectPk(context);   //断开Pk Socket
        // Fire-and-forget; the reply is only logged, and the local logout goes ahead no matter how
        // the server answers.
        requestLogOut(context);
        if(DownLoadService.getDownLoadManager() != null){
            DownLoadService.getDownLoadManager().stopAllTask();
        }
        MBApplication.getInstance().stopDownloadService();	//关闭DownLoadService
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // LoginActivity gets the kicked flag, so it can tell a forced logout from a voluntary one.
        intent.putExtra("kicked", isKicked);
        context.startActivity(intent);
        // The login screen is started first and the rest of the app is closed afterwards, so the
        // new activity is already queued when the exit runs.
        AppManager.getAppManager().AppExit(context);
    }

    public static void logOut(Context context) {
        logOut(context,false);
    }

    /**
     * 跳入需要重新同步数据页面
     *
     * @param context
     */
    public static void needResync(Context context) {
        // Same start-then-exit sequence as logOut, but it leaves the session intact and opens the
        // data-sync screen.
        Intent intent = new Intent();
        intent.setClass(context, SyncDataActivity.class);
        context.startActivity(intent);
        AppManager.getAppManager().AppExit(context);
    }

    public static RequestHandle requestLogOut(Context context) {

        // No parameters are sent; success is only logged, and failure is passed to the base
        // callback and then logged with its status.
        return MBAsyncHttpClient.getInstance().post(context,
                WebApi.User.getLogOutUrl(), null, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object entity) {
                        LogUtil.d("调用退出登录接口成功!");
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        super.onFailure(status, msg);
                        LogUtil.d("调用退出登录接口失败! status = " + status);
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        // nothing to do;
                        return null;
                    }
                });
    }
    public static void getUserInfo(Context context, IHttpRequestCallback requestCallback) {

        RequestParams requestParams = new RequestParams();
        // Posts an empty parameter set; the reply is meant for handlerCurrentUserInfoResult.
        MBAsyncHttpClient.getInstance().post(context, WebApi.User.getUserInfoUrl(), requestParams, requestCallback);
    }
    public static UserEntity handlerCurrentUserInfoResult(Context context, HttpResult httpResult) {

        // A fresh entity replaces the cached one completely, with its id taken from getCurrentUid
        // rather than from the response.
        UserEntity userEntity = new UserEntity();
        userEntity.setId((long) getCurrentUid(context));

        String realName = JSONUtils.getString(httpResult.Data, "name");
        // The name is set only when the response carries a non-empty one; every other field is
        // copied as read, empty or not.
        if (!TextUtils.isEmpty(realName)) {
            userEntity.setName(realName);
        }

        userEntity.setEmployeeId(JSONUtils.getString(httpResult.Data, "employeeId"));
        userEntity.setAvatar(JSONUtils.getString(httpResult.Data, "avatar"));
        userEntity.setLevel(JSONUtils.getInt(httpResult.Data, "level"));
        userEntity.setGoldsum(JSONUtils.getInt(httpResult.Data, "golds"));
        userEntity.setStarsum(JSONUtils.getInt(httpResult.Data, "stars"));
        userEntity.setDiamondsum(JSONUtils.getInt(httpResult.Data, "diamonds"));
        userEntity.setExperience(JSONUtils.getLong(httpResult.Data, "experience"));
        userEntity.setCompanyId(JSONUtils.getInt(httpResult.Data, "companyId"));
        userEntity.setCompanyEnName(JSONUtils.getString(httpResult.Data, "companyEnName"));
        userEntity.setPhone(JSONUtils.getString(httpResult.Data, "phone"));
        userEntity.setGender(JSONUtils.getInt(httpResult.Data, "gender"));
        userEntity.setBirthday(JSONUtils.getString(httpResult.Data, "birthday"));
        userEntity.setSignature(JSONUtils.getString(httpResult.Data, "signature"));
        userEntity.setSecretQuestion(JSONUtils.getInt(httpResult.Data, "secretQuestion"));
        userEntity.setIdNumber(JSONUtils.getString(httpResult.Data, "mbIdNumber"));
        userEntity.setWechat(JSONUtils.getString(httpResult.Data, "wechat"));
        userEntity.setQq(JSONUtils.getString(httpResult.Data, "qq"));
        userEntity.setIsAllowStrangerMsg(JSONUtils.getInt(httpResult.Data, "isAllowStrangerMsg"));
        userEntity.setStatus(JSONUtils.getInt(httpResult.Data, "status"));
        userEntity.setLifePoint(JSONUtils.getInt(httpResult.Data, "lifePoint"));
        userEntity.setAddress(JSONUtils.getString(httpResult.Data, "address"));
        userEntity.setCityId(JSONUtils.getInt(httpResult.Data, "cityId"));
        userEntity.setEmail(JSONUtils.getString(httpResult.Data, "email"));
        userEntity.setHobby(JSONUtils.getString(httpResult.Data, "hobby"));
        userEntity.setStudyTime(JSONUtils.getInt(httpResult.Data, "studyTime"));
        userEntity.setStudyExperience(JSONUtils.getInt(httpResult.Data, "studyExperience"));
        userEntity.setCourseQuizRightNum(JSONUtils.getInt(httpResult.Data, "courseQuizRightNum"));
        userEntity.setCourseQuizExperience(JSONUtils.getInt(httpResult.Data, "courseQuizExperience"));
        userEntity.setQuizMapRightNum(JSONUtils.getInt(httpResult.Data, "quizMapRightNum"));
        userEntity.setQuizMapExperience(JSONUtils.getInt(httpResult.Data, "quizMapExperience"));
        userEntity.setPkNum(JSONUtils.getInt(httpResult.Data, "pkNum"));
        userEntity.setPkWinNum(JSONUtils.getInt(httpResult.Data, "pkWinNum"));
        userEntity.setTaskAwardNum(JSONUtils.getInt(httpResult.Data, "taskAwardNum"));
        userEntity.setAchievementPoint(JSONUtils.getInt(httpResult.Data, "achievementPoint"));
        // Saved to the database before it is cached, so a later getCurrentUserEntity(context,
        // true) loads the same row.
        new UserEntityDaoHelper(context).addData(userEntity);
        MBApplication.currentUserEntity = userEntity;
        ConfigUtil configUtil = new ConfigUtil(context);

        // An empty avatar is written as the empty string, so a previous user's avatar is never
        // left behind in config.
        if (!TextUtils.isEmpty(userEntity.getAvatar())) {
            configUtil.setCurrentUserAvatar(userEntity.getAvatar());
        } else {
            configUtil.setCurrentUserAvatar("");
        }
        // Each successful user-info load adds one login-history row with the stored account name,
        // this avatar and the current time.
        LoginHistoryEntity historyEntity = new LoginHistoryEntity();
        String account = configUtil.getCurrentUserAccount();
        historyEntity.setUserAccount(account);
        historyEntity.setAvatar(userEntity.getAvatar());
        historyEntity.setLoginTime(System.currentTimeMillis());
        new LoginHistoryDaoHelper(context).addData(historyEntity);
        EventsStatisticsHelper.identify(context,userEntity);
        return userEntity;
    }
    /**
     * 修改密码
     *
     * @param context
     * @param oldPwd
     * @param newPwd
     * @param callback
     */
    public static RequestHandle changePassword(Context context, String oldPwd, String newPwd, IHttpRequestCallback callback) {
        // Both passwords are hashed for the request; after the server accepts the change, the
        // caller should pass the plain new password to updateLocalPwd so auto-login keeps working.
        String newPasswordMd5 = Utils.md5(newPwd);
        String oldPasswordMd5 = Utils.md5(oldPwd);

        RequestParams requestParams = new RequestParams();
        requestParams.add("password", oldPasswordMd5);
        requestParams.add("new_password", newPasswordMd5);

        return MBAsyncHttpClient.getInstance().post(context,
                WebApi.User.getUpdatePwdUrl(), requestParams, callback);
    }
    public static void updateLocalPwd(Context context, String newPwd) {
        ConfigUtil configUtil = new ConfigUtil(context);
        // Expects plain text, since autoLogin applies md5 to whatever is stored here.
        configUtil.setCurrentUserPassword(newPwd);
    }

    /**
     * 请求忘记密码验证码
     *
     * @param context
     * @param username
     * @param callback
     * @return
     */
    public static RequestHandle getForgetPwdVerifyCode(Context context, String username, IHttpRequestCallback callback) {
        RequestParams requestParams = new RequestParams();
        // Only the username is sent; the server's reply is read by handlerGetForgetCodeData.
        requestParams.add("username", username);

        return MBAsyncHttpClient.getInstance().post(context,
                WebApi.User.getForgetCodeUrl(), requestParams, callback);
    }

    public static String handlerGetForgetCodeData(HttpResult httpResult) {
        // Returns the phoneInfo string from the reply, or whatever JSONUtils gives back when that
        // key is absent.
        String phoneNum = JSONUtils.getString(httpResult.Data, "phoneInfo");
        return phoneNum;
    }

    /**
     * 验证忘记密码时的验证码
     *
     * @param context
     * @param username
     * @param verifyCode
     * @param callback
     * @return
     */
    public static RequestHandle verifyForgetPwdCode(Context context, String username, String verifyCode,
                                                    IHttpRequestCallback callback) {
        RequestParams requestParams = new RequestParams();
        // The username is sent under the phone key, together with the code the user received.
        requestParams.add("phone", username);
        requestParams.add("verify_code", verifyCode);

        return MBAsyncHttpClient.getInstance().post(context,
                WebApi.User.getVerifyForgetCodeUrl(), requestParams, callback);
    }

    /**
     * 忘记密码重置密码
     *
     * @param context
     * @param username
     * @param newPassword
     * @param verifyCode
     * @param callback
     * @return
     */
    public static RequestHandle forgetPwdResetPwd(Context context, String username, String newPassword,
                                                  String verifyCode, IHttpRequestCallback callback) {
        // Only the new password is hashed; the phone value and the verification code are sent as
        // given, just as in verifyForgetPwdCode.
        String newPasswordMd5 = Utils.md5(newPassword);

        RequestParams requestParams = new RequestParams();
        requestParams.add("phone", username);
        requestParams.add("new_password", newPasswordMd5);
        requestParams.add("verify_code", verifyCode);

        return MBAsyncHttpClient.getInstance().post(context,
                WebApi.User.getForgetPwdResetPwdUrl(), requestParams, callback);
    }
}
