/*
 * Builds login requests for third-party, account-password and phone-code sign-in, and stores the
 * session that a login response returns. Each request method first checks UserHelper.ifCanLogin.
 * When the check passes, the parameters and client data are posted through the shared
 * MBHttpClient; when it fails, the callback gets an immediate failure and onFinish without any
 * network call. The caller then passes the HttpResult to one of the handle methods. Those write
 * the user id, company id, secret key, session id and login type into ConfigUtil and set the
 * in-memory current user.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;
import android.text.TextUtils;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.wxapi.WXTokenEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginApi {

    /**
     * 第三方登录
     *
     * @param context     上下文
     * @param configUtil  配置
     * @param openid      id
     * @param type        类型
     * @param wxTokenInfo 如果是微信登录，需要传递微信token实体，其它的不需要
     * @param callback    回调
     */
    public static void thirdPartyLogin(Context context, ConfigUtil configUtil, String openid, int type, WXTokenEntity wxTokenInfo, IHttpRequestCallback callback) {
        if (UserHelper.ifCanLogin(configUtil)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("openId", openid);
            params.put("type", type);
            // 3 为微信登录
            if (type == 3) {
                params.put("nickName", wxTokenInfo.getNickName());
                params.put("unionId", wxTokenInfo.getUnionid());
            }
            params.put("clientData", UserHelper.getClientData());
            MBHttpClient.getInstance().asyncPost(context, MBApiInterface.openUser.getThirdPartyLoginUrl(), params, callback);
        } else {
            try {
                // The failure is reported synchronously, with code 0 and the network-unavailable
                // text. The try block keeps an exception from onFailure from skipping onFinish.
                callback.onFailure(0, context.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
        }
    }

    /**
     * 普通账号 / pc扫码登录
     *
     * @param context    上下文
     * @param configUtil 获取动态url帮忙类
     * @param account    账号名
     * @param password   密码
     * @param callback   回调接口
     */
    public static void normalLogin(Context context, ConfigUtil configUtil, String account, String password, IHttpRequestCallback callback) {
        if (UserHelper.ifCanLogin(configUtil)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("username", account);
            // The password is sent as the Utils.md5 hash of the input, not the raw text.
            String pwdStr = Utils.md5(password);
            params.put("password", pwdStr);
            params.put("clientData", UserHelper.getClientData());
            //提交请求
            MBHttpClient.getInstance().asyncPost(context, MBApiInterface.openUser.getUserNameLoginUrl(), params, callback);
        } else {
            try {
                callback.onFailure(0, context.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
        }
    }

    /**
     * 手机登录
     *
     * @param context    上下文
     * @param configUtil 获取动态url帮忙类
     * @param phone      手机号
     * @param code       验证码
     * @param callback   回调接口
     */
    public static void phoneLogin(Context context, ConfigUtil configUtil, String phone, String code, IHttpRequestCallback callback) {
        if (UserHelper.ifCanLogin(configUtil)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("phone", phone);
            // The verification code is sent under the key verify_code.
            params.put("verify_code", code);
            params.put("clientData", UserHelper.getClientData());
            // 提交请求
            MBHttpClient.getInstance().asyncPost(context, MBApiInterface.openUser.getPhoneLoginUrl(), params, callback);
        } else {
            try {
                callback.onFailure(0, context.getString(R.string.network_unavailable));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
        }
    }


    /**
     * 只针对手机号的进行的操作
     *
     * @param context    上下文
     * @param phone      手机号
     * @param loginResult 返回对象
     */
    public static void handlePhoneLoginResult(Context context,String phone,HttpResult loginResult) {
        // Flag 1 marks a phone login. The QQ and WeChat wrappers pass 2 and 3, and 3 matches the
        // WeChat type used in thirdPartyLogin.
        handleLoginResult(context, 1,phone, loginResult);
    }

    public static void handleQQLoginResult(Context context, String phone, HttpResult loginResult) {
        handleLoginResult(context, 2, phone,loginResult);
    }

    public static void handleWXLoginResult(Context context, String phone, HttpResult loginResult) {
        handleLoginResult(context, 3, phone,loginResult);
    }

    /**
     * 进行是否切换用户
     *
     * @param context     上下文
     * @param loginFlag   登录类型
     * @param phone       手机号
     * @param loginResult 返回对象
     * @return 是否与当前登录用户不同
     */
    public static boolean handleLoginResult(Context context, int loginFlag, String phone, HttpResult loginResult) {
        // Stays false when the response has no Data, and in that case nothing is stored.
        boolean ifChangeUser = false;
        JSONObject loginData = loginResult.Data;
        if (loginData != null) {
            int userId = JSONUtils.getInt(loginData, "userId");
            // 首先判断是否与当前登录用户是否相同
            ifChangeUser = userId != UserHelper.getCurrentUid(context);
            Integer companyid = JSONUtils.getInt(loginResult.Data, "companyId");
            String sessionID = JSONUtils.getString(loginResult.Data, "sessionId");
            String companyEnName = JSONUtils.getString(loginResult.Data, "companyEnName");
            String secretkey = JSONUtils.getString(loginResult.Data, "secretKey");
            String userName = JSONUtils.getString(loginResult.Data, "name");//用于登陆时保留登陆账号
            // -1 is the default when the response has no type; it triggers the fallback to
            // loginFlag below.
            int loginType = JSONUtils.getInt(loginResult.Data, "type", -1);
            LogUtil.d("SESSION = " + sessionID);
            ConfigUtil configUtil = new ConfigUtil(context);
            configUtil.setCurrentUid(userId);
            configUtil.setCurrentCid(companyid);
            configUtil.setCurrentSecretKey(secretkey);
            // The active account key prefers the server's name field and falls back to the phone
            // passed in.
            if (TextUtils.isEmpty(userName)) {
                configUtil.setCurrentActiveAccountKey(phone);
            } else {
                configUtil.setCurrentActiveAccountKey(userName);
            }

            UserHelper.saveSessionId(configUtil, sessionID);

            // Only flag 0 stores phone as the saved user account; the three wrappers here pass 1
            // to 3, so they never do.
            if (loginFlag == 0) {
                configUtil.setCurrentUserAccount(phone);
            }
            // A type sent by the server wins. For example, loginFlag 2 with type 5 stores 5, while
            // loginFlag 2 with no type stores 2.
            if (loginType != -1) {
                configUtil.setLoginType(loginType);
            } else {
                configUtil.setLoginType(loginFlag);
            }

            // 记录当前用户信息
            UserEntity userEntity = UserHelper.getCurrentUserEntity(context);
            if (userEntity == null) {
                userEntity = new UserEntity();
            }
            userEntity.setId((long) userId);
            userEntity.setCompanyId(companyid);
            userEntity.setCompanyEnName(companyEnName);
            // Publishes the entity as the application-wide current user.
            MBApplication.currentUserEntity = userEntity;

            // 埋点统计
            EventsStatisticsHelper.loginEvent(context, companyid + "", companyEnName, "" + userId);
            // Webview cookies are cleared after each login response that carried Data.
            Utils.clearWebviewCookie(context);
        }
        return ifChangeUser;
    }


    public static void getWXToken(Context context, String code, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Posts the code to the WeChat token endpoint, without the ifCanLogin check the login
        // methods use.
        params.put("code", code);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.openUser.getWXTokenUrl(), params, callback);
    }


}
